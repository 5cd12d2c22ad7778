/*
 * Holds one ad scene's settings as nullable strings that default to empty. The ids for the main
 * and mix ad types are not stored: they are computed on each read by passing the type, or an empty
 * string when the type is null, to AdCodeIdsUtil.getIdForType. newAdScene returns a separate copy,
 * and toString logs the computed ids.
 */
package com.garrilix.ad.bean

import com.garrilix.ad.AdCodeIdsUtil

class AdScene {
    var scene_id: String? = ""
    var scene_name: String? = ""
    var ad_type: String? = ""
    var ad_type_name: String? = ""
    var ad_show_num: String? = ""
    var preload: String? = ""
    var mix: String? = ""
    var mix_preload: String? = ""
    var aid: String? = ""
    var mix_aid: String? = ""
    var mix_ad_type: String? = ""
    var mix_ad_type_name: String? = ""

    /**
     * This is computed on every read from ad_type, and the stored aid field is never consulted.
     */
    val idFromType: String
        get() = AdCodeIdsUtil.getIdForType(ad_type ?: "")

    val mixIdFromType: String
        get() = AdCodeIdsUtil.getIdForType(mix_ad_type ?: "")

    /**
     * This assigns all twelve stored fields one by one, so a field added to the class but not
     * listed here keeps its empty default in the copy.
     */
    fun newAdScene(): AdScene {
        val adScene = AdScene()
        adScene.scene_id = scene_id
        adScene.scene_name = scene_name
        adScene.ad_type = ad_type
        adScene.ad_type_name = ad_type_name
        adScene.ad_show_num = ad_show_num
        adScene.preload = preload
        adScene.mix = mix
        adScene.mix_preload = mix_preload
        adScene.aid = aid
        adScene.mix_aid = mix_aid
        adScene.mix_ad_type = mix_ad_type
        adScene.mix_ad_type_name = mix_ad_type_name
        return adScene
    }

    /**
     * The aid and mix_aid entries print the computed ids, not the stored fields, and ad_type,
     * preload, mix and mix_preload are left out.
     */
    override fun toString(): String {
        return "{" +
                "scene_id=${scene_id}; " +
                "scene_name=${scene_name}; " +
                "ad_show_num=${ad_show_num}; " +
                "aid=${idFromType}; " +
                "ad_type_name=${ad_type_name}; " +
                "mix_aid=${mixIdFromType}; " +
                "mix_ad_type_name=${mix_ad_type_name}; " +
                "}"
    }

    companion object {
        val TYPE_FEED_SCENE = "1"
        val TYPE_SPLASH_SCENE = "3"
        val TYPE_REWARD_SCENE = "5"
        val TYPE_INTER_SCENE = "10"
    }
}
