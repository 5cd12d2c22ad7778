/*
 * Holds one ad switch setting, with every value a nullable String.
 */
package com.garrilix.ad.bean

class AdSwitchBean {
    var ad_type: String? = ""
    var ad_num: String? = ""
    var is_continue: String? = ""
    var module_type: String? = ""
    var timeout_period: String? = ""
}
