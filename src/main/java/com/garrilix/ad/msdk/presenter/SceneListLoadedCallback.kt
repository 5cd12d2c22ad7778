/*
 * Resets AdScenePool when the scene list arrives: it clears the loading flag, rebuilds the scene
 * map with four fixed scenes, and then posts the received bean.
 */
package com.garrilix.ad.msdk.presenter

import com.garrilix.ad.bean.AdIdsBean
import com.garrilix.ad.bean.AdScene

object SceneListLoadedCallback : (AdIdsBean) -> Unit {
    override fun invoke(bean: AdIdsBean) {
        AdScenePool.apply {
            isLoading = false
            // The map is rebuilt from fixed names and types, not from the bean, and it is filled
            // before the bean is posted, so readers reacting to the post find the new scenes.
            adSceneMap.clear()
            adSceneMap[FEED_SCENE_NAME] = createAdScene(FEED_SCENE_NAME, AdScene.TYPE_FEED_SCENE, "")
            adSceneMap[SPLASH_SCENE_NAME] = createAdScene(SPLASH_SCENE_NAME, AdScene.TYPE_SPLASH_SCENE, "")
            adSceneMap[REWARD_SCENE_NAME] = createAdScene(REWARD_SCENE_NAME, AdScene.TYPE_REWARD_SCENE, "")
            adSceneMap[INTER_SCENE_NAME] = createAdScene(INTER_SCENE_NAME, AdScene.TYPE_INTER_SCENE, "")
            liveAdScene.postValue(bean)
        }
    }
}
