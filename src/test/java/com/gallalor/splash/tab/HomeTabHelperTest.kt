/*
 * Checks that HomeTabHelper.createTabDataList turns configured TabBeans into tab data in input
 * order. Each known id gets its navigation id, icon, title, and a WebHomeFragment built for the
 * tab's path, while ids it doesn't know are dropped.
 */
package com.gallalor.splash.tab

import com.gallalor.app.AppTestBase
import com.gallalor.splash.R
import com.gallalor.splash.fragment.WebHomeFragment
import com.garrilix.common.bean.TabBean
import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTabHelperTest : AppTestBase() {

    private fun tab(id: Int) = TabBean().apply { this.id = id; name = "tab$id"; path = "https://h/$id" }

    /**
     * Reads WebHomeFragment's private url field through reflection, to see which path each content
     * page was built with.
     */
    private fun pageUrl(page: Any?) =
        WebHomeFragment::class.java.getDeclaredField("url").apply { isAccessible = true }.get(page)

    @Test
    fun turnsTheConfiguredTabsIntoTabDataInOrder() {
        val data = HomeTabHelper.createTabDataList(listOf(tab(62), tab(60), tab(61)))
        assertEquals(listOf(62, 60, 61), data.map { it.id })
        assertEquals(listOf(R.id.navigation_wd, R.id.navigation_sy, R.id.navigation_lxgh), data.map { it.navId })
        assertEquals(listOf(R.drawable.bottom_navigation_wd, R.drawable.bottom_navigation_sy,
            R.drawable.bottom_navigation_xlgh), data.map { it.icon })
        assertEquals(listOf("tab62", "tab60", "tab61"), data.map { it.title })
        // Each content page holds the path of its own tab, in input order.
        assertEquals(listOf("https://h/62", "https://h/60", "https://h/61"), data.map { pageUrl(it.content) })
    }

    @Test
    fun unknownTabIdsAreDropped() {
        // Of 0, 61 and 63, only 61 becomes a tab.
        assertEquals(listOf(61), HomeTabHelper.createTabDataList(listOf(tab(0), tab(61), tab(63))).map { it.id })
    }
}
