package com.garrilix.common.bean

import androidx.fragment.app.Fragment

/**
 * A bottom tab ready to show: navigation item id, tab id, title, page and icon resource.
 */
class TabData(val navId: Int, val id: Int) {
    /**
     * Filled in after construction. icon stays 0, not a valid resource id, until set.
     */
    var title: String? = null
    var content: Fragment? = null
    var icon: Int = 0
}
