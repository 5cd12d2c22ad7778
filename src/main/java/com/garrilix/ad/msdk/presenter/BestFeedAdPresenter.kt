/*
 * Selects and shows cached feed ads for an ad scene, comparing a primary ad id with an optional
 * mix id. Public calls look up a scene name through AdScenePool. Cache checks and preloads then go
 * to the shared feedAdCachePool. showAd hands the show either to AdActionHook or to a show task
 * launched on mainScope. getBestAd runs the two eCPM lookups at the same time in that scope and
 * takes the ad from whichever side scores higher.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup

import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.hook.AdActionHook
import com.garrilix.ad.msdk.presenter.pool.FeedCachePool
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.fenmevan.httplibrary.utils.LogUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object BestFeedAdPresenter {

    const val FEED_TYPE_IMAGE_TEXT = 2
    const val FEED_TYPE_BANNER = 1
    const val FEED_TYPE_SMALL = 0
    const val FEED_TYPE_NORMAL = -1
    const val FEED_TYPE_WIDTH = 3

    private val TAG = "Msdk_${javaClass.simpleName}"

    /**
     * Shared by every method here and visible across the module; it is created on first use.
     */
    internal val feedAdCachePool: FeedCachePool by lazy { FeedCachePool(10 * 60 * 1000L) }
    private val defaultCallback by lazy { BestFeedAdPresenterDefaultCallback() }

    /**
     * Backs both the showAd launches and the async lookups in getBestAd, all on the IO dispatcher.
     */
    private val mainScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * 是否存在缓存
     *
     * @param isCacheAd 是否缓存
     */
    fun hasCache(sceneId:String,activity: Activity?, isCacheAd: Boolean = true): Boolean {
        val adScene = AdScenePool.getAdScene(sceneId)?:return false
        return hasCache(adScene,activity,isCacheAd)
    }

    /**
     * 是否存在缓存
     *
     * @param isCacheAd 是否缓存
     */
    fun hasCache(adScene: AdScene,activity: Activity?, isCacheAd: Boolean = true): Boolean {
        val pool = feedAdCachePool.hasCache(adScene.idFromType)
        // When the scene is not mixed, the mix side counts as present, so only the primary id
        // decides the result.
        val mix = if(adScene.mix == "1"){feedAdCachePool.hasCache(adScene.mixIdFromType)}else{true}
        val has = pool && mix

        // The result is taken before this forced preload, so a miss still returns false while a
        // refill is requested; a null activity skips the preload.
        if(isCacheAd && activity != null){cacheAd(adScene,activity, true) }
        return has
    }

    /**
     * 缓存广告
     */
    fun cacheAd(sceneId:String,activity: Activity, isForceCache: Boolean = false){
        val adScene = AdScenePool.getAdScene(sceneId)?:return
        cacheAd(adScene,activity,isForceCache)
    }

    /**
     * 缓存广告
     */
    fun cacheAd(adScene: AdScene,activity: Activity, isForceCache: Boolean = false){
        if(adScene.preload =="1" || isForceCache){ feedAdCachePool.cacheAd(adScene.idFromType, activity)}
        // && binds tighter than ||, so a forced call caches the mix id even for a scene that is
        // not mixed.
        if(adScene.mix =="1" && adScene.mix_preload =="1" || isForceCache){ feedAdCachePool.cacheAd(adScene.mixIdFromType, activity)}
    }

    /**
     * 展示广告
     */
    fun showAd(sceneId:String,adContainer: ViewGroup,activity: Activity) {
        showAd(sceneId,FEED_TYPE_NORMAL,adContainer,activity,defaultCallback)
    }

    /**
     * 展示广告
     */
    fun showAd(sceneId:String,adContainer: ViewGroup,activity: Activity, callBack: IBestAdCallback = defaultCallback) {
        showAd(sceneId,FEED_TYPE_NORMAL,adContainer,activity,callBack)
    }

    /**
     * 展示广告
     */
    fun showAd(sceneId:String,smallType: Int,adContainer: ViewGroup,activity: Activity, callBack: IBestAdCallback = defaultCallback) {
        val adScene = AdScenePool.getAdScene(sceneId)
        if(adScene == null){
            // Code 0 reports a scene name that AdScenePool does not know.
            callBack.failed(0)
            return
        }
        showAd(adScene,smallType,adContainer,activity,callBack)
    }

    /**
     * 展示广告
     */
    fun showAd(adScene: AdScene,adContainer: ViewGroup,activity: Activity, callBack: IBestAdCallback = defaultCallback) {
        showAd(adScene,FEED_TYPE_NORMAL,adContainer,activity,callBack)
    }

    /**
     * 展示广告
     */
    fun showAd(adScene: AdScene,smallType: Int,adContainer: ViewGroup,activity: Activity, callBack: IBestAdCallback = defaultCallback) {
        logd("showAd() called with: activity = $activity, adScene = $adScene, callback = $callBack adContainer = $adContainer")
        // When the hook returns true, it takes over the show and receives a listener holding every
        // argument, and no task is launched.
        if (AdActionHook.onHook(activity, BestFeedAdPresenterShowAdListener( adScene,smallType,adContainer,activity,callBack))) {
            return
        }
        mainScope.launch(Dispatchers.IO) {
            BestFeedAdPresenterShowAdTask( adScene,activity,adContainer, smallType,callBack).invoke(this)
        }
    }

    /**
     * 获取最佳缓存广告
     */
    internal suspend fun getBestAd(adScene: AdScene, activity: Activity): BaseAdShower?{
        val ecpmDeferred = mainScope.async {
            BestFeedAdPresenterGetBestAdAdEcpmAsync( adScene,activity).invoke(this)
        }
        val mixEcpmDeferred = mainScope.async {
            BestFeedAdPresenterGetBestAdMixAdEcpmAsync( adScene,activity).invoke(this)
        }
        // Both lookups are started before either is awaited, so they run in parallel.
        val ecpmDouble = ecpmDeferred.await()
        val mixEcpmDouble = mixEcpmDeferred.await()

        // Checked after the suspension, since the activity may have finished while waiting; in
        // that case nothing is taken from the pool.
        if(activity.isFinishing || activity.isDestroyed){return null}
        // Ties go to the primary id: eCPMs of 2.5 and 2.5 take adScene.idFromType.
        return if (ecpmDouble >= mixEcpmDouble) {
            feedAdCachePool.takeAd(adScene.idFromType, activity)
        } else {
            feedAdCachePool.takeAd(adScene.mixIdFromType, activity)
        }
    }

    private fun logd(msg: String) {
        LogUtil.d(TAG, msg)
    }

    private fun loge(msg: String) {
        LogUtil.e(TAG, msg)
    }

    /**
     * Both methods have empty bodies, so implementers override only the events they need.
     */
    interface CallBack{
        //失败
        fun failed(type:Int){

        }
        //成功
        fun success(type: Int,ecpm:String){

        }
    }

}
