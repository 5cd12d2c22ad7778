package com.garrilix.ad.msdk.presenter

import androidx.lifecycle.MutableLiveData
import com.garrilix.ad.bean.AdIdsBean
import com.garrilix.ad.bean.AdScene
import java.util.concurrent.ConcurrentHashMap

/**
 * The ad scenes in use, by scene name (the names the web page sends as adType).
 */
object AdScenePool {
    const val FEED_SCENE_NAME = "feed_ad"
    const val SPLASH_SCENE_NAME = "splash_ad"
    const val REWARD_SCENE_NAME = "reward_ad"
    const val INTER_SCENE_NAME = "inter_ad"

    /**
     * True while the ad ids and scenes are being loaded.
     */
    @Volatile
    var isLoading = false

    /**
     * Concurrent, so shows can read scenes while they are being rebuilt without a lock.
     */
    val adSceneMap = ConcurrentHashMap<String, AdScene>()

    /**
     * The ad ids, posted each time the scenes have been rebuilt.
     */
    val liveAdScene = MutableLiveData<AdIdsBean>()

    /**
     * The server's settings per scene (Ad/getAdScene), the base of createAdScene.
     */
    @Volatile
    var serverScenes: List<AdScene> = emptyList()

    /**
     * The scene of that name from the server's settings for it (preload "1", mix "0" when the
     * server has none), with the given ad type and aid.
     */
    fun createAdScene(name: String, type: String, aid: String): AdScene {
        // The first server scene with this name wins. A later duplicate name in the list is never
        // used.
        val adScene = serverScenes.firstOrNull { it.scene_name == name }?.newAdScene()
            ?: AdScene().apply {
                scene_name = name
                preload = "1"
                mix = "0"
            }
        // Type and aid always come from the caller and override what the server scene held.
        adScene.ad_type = type
        adScene.aid = aid
        return adScene
    }

    fun getAdScene(name: String): AdScene? = adSceneMap[name]

    /**
     * A snapshot: later changes to the map do not appear in the returned list.
     */
    fun getAllAdScenes(): List<AdScene> = adSceneMap.values.toList()
}
