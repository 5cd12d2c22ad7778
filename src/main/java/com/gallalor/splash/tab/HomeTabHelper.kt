/*
 * Converts a list of TabBean entries into TabData for the tab bar, keeping only ids 60, 61 and 62.
 * Each kept entry gets its own navigation id, its own icon drawable and a new WebHomeFragment
 * built from the entry's path.
 */
package com.gallalor.splash.tab

import androidx.fragment.app.Fragment
import com.gallalor.splash.R
import com.gallalor.splash.fragment.WebHomeFragment
import com.garrilix.common.bean.TabBean
import com.garrilix.common.bean.TabData

object HomeTabHelper {

    fun createTabDataList(tabList: List<TabBean>): List<TabData> {
        // mapNotNull drops any bean whose id has no branch, so the result can be shorter than the
        // input; ids [60, 5, 62] give two tabs, in input order.
        return tabList.mapNotNull { tabBean ->
            createTabData(tabBean)
        }
    }

    private fun createTabData(tabBean: TabBean): TabData? {
        return when (tabBean.id) {
            // A null path becomes an empty string, and all three tabs pass false as the second
            // fragment argument.
            60 -> mapToTabData(
                tabBean,
                R.id.navigation_sy,
                WebHomeFragment(tabBean.path ?: "", false),
                R.drawable.bottom_navigation_sy
            )

            61 -> mapToTabData(
                tabBean,
                R.id.navigation_lxgh,
                WebHomeFragment(tabBean.path ?: "", false),
                R.drawable.bottom_navigation_xlgh
            )

            62 -> mapToTabData(
                tabBean,
                R.id.navigation_wd,
                WebHomeFragment(tabBean.path ?: "", false),
                R.drawable.bottom_navigation_wd
            )

            else -> null
        }
    }

    private fun mapToTabData(
        tabBean: TabBean,
        navId: Int,
        contentFragment: Fragment,
        iconRes: Int
    ): TabData {
        // The bean's id is passed as the second constructor argument next to navId, and apply then
        // fills in title, content and icon.
        return TabData(navId, tabBean.id).apply {
            title = tabBean.name
            content = contentFragment
            icon = iconRes
        }
    }

}
