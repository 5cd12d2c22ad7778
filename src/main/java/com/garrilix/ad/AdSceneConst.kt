/*
 * Holds two string keys, each equal to its own constant name.
 */
package com.garrilix.ad

object AdSceneConst {
    const val home_page_click_code_cqp_ad = "home_page_click_code_cqp_ad"
    const val is_kp_2_ad = "is_kp_2_ad"
}
