package com.garrilix.common.bean

/**
 * One bottom tab as configured: its id picks the navigation item, path is the page url.
 */
class TabBean {
    var id: Int = 0
    var name: String? = null
    /**
     * Null when the config gives no path.
     */
    var path: String? = null
}
