/*
 * Picks the highest-eCPM cached ad across the ad scenes that a mix type code selects, and keeps
 * four type-specific cache pools filled. getAdSceneList turns the code into AdScene entries, and
 * each scene gives a primary slot (ad_type, idFromType) plus, when mix is "1", a second slot
 * (mix_ad_type, mixIdFromType). Every helper routes a slot to the feed, splash, reward or
 * inter-full pool by its type string, and unknown types fall through to null, false or no action.
 * takeAd queries all slots in parallel on mainScope and takes the winner from its pool, then
 * updates lossTimesMap, which reloads slots that keep losing.
 */
package com.garrilix.ad.msdk.presenter.mix

import android.app.Activity
import android.text.TextUtils
import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.msdk.presenter.AdScenePool
import com.garrilix.ad.msdk.presenter.pool.FeedCachePool
import com.garrilix.ad.msdk.presenter.pool.InterFullCachePool
import com.garrilix.ad.msdk.presenter.pool.RewardCachePool
import com.garrilix.ad.msdk.presenter.pool.SplashCachePool
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

object MixAdCachePool {
    /**
     * Cache lifetime in milliseconds: 10 * 60 * 1000 = 600000, ten minutes. Each pool reads it
     * only when first touched through its lazy delegate, so changing it later does not affect
     * pools already built.
     */
    internal var maxCacheTime = 10 * 60 * 1000L
    private var maxLoadingTime = 30 * 1000L
    /**
     * Consecutive losses allowed per code id; countLossTimes reloads a slot on the loss after this
     * many, the 4th in a row with the value 3.
     */
    private var maxLossTimes = 3

    /**
     * Consecutive loss count keyed by code id only, so slots sharing an id share a count; touched
     * only inside the synchronized countLossTimes.
     */
    private val lossTimesMap: MutableMap<String, Int> = mutableMapOf()

    private val splashAdPool: SplashCachePool by lazy {
        SplashCachePool(maxCacheTime)
    }

    private val rewardAdPool: RewardCachePool by lazy {
        RewardCachePool(maxCacheTime)
    }

    private val interFullAdPool: InterFullCachePool by lazy {
        InterFullCachePool(maxCacheTime)
    }

    private val feedAdPool: FeedCachePool by lazy {
        FeedCachePool(maxCacheTime)
    }

    /**
     * Every coroutine this object launches runs here on the IO dispatcher, under one parent Job
     * that the shown code never cancels.
     */
    private val mainScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * 判断场景状态并获取广告
     */
    suspend fun takeAd(
        mixType: String,
        loadingTimeOut: Long = -1,
        activity: Activity
    ): BaseAdShower? {
        // Negative or default timeouts clamp to 0, which selects the no-wait eCPM lookup and skips
        // the timer; the default -1 becomes 0.
        val waitingTime = Math.max(0, loadingTimeOut)

        var bestAdType = ""
        var bestAdId = ""
        // Starting at 0.0 means a slot reporting -1.0 can never win.
        var bestEcpm = 0.0

        val adSceneList = getAdSceneList(mixType)

        val jobList = mutableListOf<Job>()

        // Guards the three best values as one unit so the winning type, id and eCPM always come
        // from the same slot while jobs run on several IO threads.
        val lockObj = Any()

        adSceneList.forEach {
            val checkBestEcpm = mainScope.launch {
                val adEcpm = if (waitingTime <= 0) {
                    // A null eCPM, from an empty pool or an unknown type, becomes -1.0 so it
                    // always loses.
                    getAdEcpm(it.ad_type.orEmpty(), it.idFromType, activity) ?: -1.0
                } else {
                    getAdEcpmIfNeedWait(
                        it.ad_type.orEmpty(),
                        it.idFromType,
                        activity
                    ) ?: -1.0
                }
                synchronized(lockObj) {
                    // Primary slots win ties with >=, mix slots need a strict >: a primary 5.0 and
                    // a mix 5.0 end with the primary whichever finishes first, while between two
                    // primary slots the later finisher takes the tie.
                    if (adEcpm >= bestEcpm) {
                        bestEcpm = adEcpm
                        bestAdId = it.idFromType
                        bestAdType = it.ad_type.orEmpty()
                    }
                }
            }
            jobList.add(checkBestEcpm)
            if (it.mix == "1") {
                val checkMixBestEcpm = mainScope.launch {
                    val mixAdEcpm = if (waitingTime <= 0) {
                        getAdEcpm(it.mix_ad_type.orEmpty(), it.mixIdFromType, activity) ?: -1.0
                    } else {
                        getAdEcpmIfNeedWait(
                            it.mix_ad_type.orEmpty(),
                            it.mixIdFromType,
                            activity
                        ) ?: -1.0
                    }
                    synchronized(lockObj) {
                        // Because of the strict comparison, a mix slot reporting exactly 0.0 never
                        // beats the initial value and cannot win.
                        if (mixAdEcpm > bestEcpm) {
                            bestEcpm = mixAdEcpm
                            bestAdId = it.mixIdFromType
                            bestAdType = it.mix_ad_type.orEmpty()
                        }
                    }
                }
                jobList.add(checkMixBestEcpm)
            }
        }
        var finishWork = false
        // With a positive timeout this timer cancels every slot job after waitingTime ms; a job
        // cancelled while still waiting in its pool never reaches the comparison, so late slots
        // drop out of the auction.
        var waitJob: Job? = if (waitingTime > 0) {
            mainScope.launch {
                delay(waitingTime)
                if (!finishWork) {
                    finishWork = true
                    jobList.forEach { job ->
                        job.cancel()
                    }
                }
            }
        } else {
            // No timer exists, so the flag is set now and the check after joining does nothing.
            finishWork = true
            null
        }
        // Blocks the calling thread until each slot job has finished or been cancelled by the
        // timer.
        runBlocking {
            jobList.forEach {
                it.join()
            }
        }
        // All jobs ended before the deadline, so the pending timer is cancelled rather than left
        // to fire.
        if (!finishWork) {
            waitJob?.cancel()
            finishWork = true
        }
        val winAdType = bestAdType
        val winAdId = bestAdId
        // Empty when no slot gave a usable eCPM, for example all slots null or an empty scene list
        // from an unknown mixType; loss counting is then skipped too.
        if (TextUtils.isEmpty(winAdType) || TextUtils.isEmpty(winAdId)) return null
        // The result can still be null, as it comes straight from the pool's takeAd.
        val winAd = getAd(winAdType, winAdId, activity)
        // Loss counting runs after the winner is returned and compares each slot's code id with
        // winAdId, which was taken from idFromType and mixIdFromType.
        mainScope.launch {
            // A slot counts as a win whenever its id equals winAdId, whatever its type; mix slots
            // count only when mix is "1", as in the auction.
            adSceneList.forEach {
                countLossTimes(it.idFromType == winAdId, it.ad_type.orEmpty(), it.idFromType, activity)
                if (it.mix == "1") {
                    countLossTimes(it.mixIdFromType == winAdId, it.mix_ad_type.orEmpty(), it.mixIdFromType, activity)
                }
            }
        }
        return winAd
    }

    /**
     * 缓存全场景Allad
     */
    fun cacheAllAd(activity: Activity) {
        // Unlike cacheAd, primary slots are cached here regardless of their preload flag; null
        // scene entries are skipped.
        AdScenePool.getAllAdScenes().forEach {
            it ?: return@forEach
            internalCacheAd(it.ad_type.orEmpty(), it.idFromType.orEmpty(), activity)
            if (it.mix == "1" && it.mix_preload == "1") {
                internalCacheAd(it.mix_ad_type.orEmpty(), it.mixIdFromType.orEmpty(), activity)
            }
        }
    }

    /**
     * 缓存Scene场景Allad
     */
    fun cacheAd(mixType: String, activity: Activity, isForceCache: Boolean = false) {
        getAdSceneList(mixType).forEach {
            // isForceCache caches both slots of every scene, including the mix slot of scenes
            // whose mix flag is not "1".
            if (it.preload == "1" || isForceCache) {
                internalCacheAd(it.ad_type.orEmpty(), it.idFromType, activity)
            }
            if ((it.mix == "1" && it.mix_preload == "1") || isForceCache) {
                internalCacheAd(it.mix_ad_type.orEmpty(), it.mixIdFromType, activity)
            }
        }
    }

    /**
     * 判断场景是否有广告缓存
     */
    fun hasCache(mixType: String, activity: Activity?, isCacheAd: Boolean = true): Boolean {
        // True if any listed scene is cached; an unknown mixType gives an empty list and so false.
        val hasCache = getAdSceneList(mixType).any {
            hasAdCache(it, activity)
        }
        // Caching starts after the check, so the returned value is the state before this call's
        // cacheAd.
        if (isCacheAd && activity != null) {
            cacheAd(mixType, activity)
        }
        return hasCache
    }

    /**
     * 判断广告Scene是否有广告缓存
     */
    private fun hasAdCache(adScene: AdScene, activity: Activity?): Boolean {
        val hasCache = hasAdCache(adScene.ad_type.orEmpty(), adScene.idFromType, activity)
        // A mix scene counts as cached only when both its primary and mix slots are cached.
        if (adScene.mix == "1") {
            val mixHasCache = hasAdCache(
                adScene.mix_ad_type.orEmpty(),
                adScene.mixIdFromType,
                activity
            )
            return hasCache && mixHasCache
        }
        return hasCache
    }

    /**
     * 获取广告类型对应广告的ecpm，需要等待加载时使用
     */
    private suspend fun getAdEcpmIfNeedWait(adType: String, adId: String, activity: Activity): Double? {
        // Suspends in the pool's wait variant; takeAd's timer cancels this call once the timeout
        // passes. Unknown types give null.
        return when (adType) {
            AdScene.TYPE_FEED_SCENE -> feedAdPool.takeAdEcpmIfNeedWait(adId, activity)
            AdScene.TYPE_SPLASH_SCENE -> splashAdPool.takeAdEcpmIfNeedWait(adId, activity)
            AdScene.TYPE_REWARD_SCENE -> rewardAdPool.takeAdEcpmIfNeedWait(adId, activity)
            AdScene.TYPE_INTER_SCENE -> interFullAdPool.takeAdEcpmIfNeedWait(adId, activity)
            else -> null
        }
    }

    /**
     * 获取广告类型对应广告的ecpm，无需等待加载时使用
     */
    private fun getAdEcpm(adType: String, adId: String, activity: Activity): Double? {
        // Unknown types give null, which takeAd turns into a losing -1.0.
        return when (adType) {
            AdScene.TYPE_FEED_SCENE -> feedAdPool.takeAdEcpm(adId, activity)
            AdScene.TYPE_SPLASH_SCENE -> splashAdPool.takeAdEcpm(adId, activity)
            AdScene.TYPE_REWARD_SCENE -> rewardAdPool.takeAdEcpm(adId, activity)
            AdScene.TYPE_INTER_SCENE -> interFullAdPool.takeAdEcpm(adId, activity)
            else -> null
        }
    }

    /**
     * 获取广告类型对应Pool缓存的广告
     */
    private fun getAd(adType: String, adId: String, activity: Activity): BaseAdShower? {
        return when (adType) {
            AdScene.TYPE_FEED_SCENE -> feedAdPool.takeAd(adId, activity)
            AdScene.TYPE_SPLASH_SCENE -> splashAdPool.takeAd(adId, activity)
            AdScene.TYPE_REWARD_SCENE -> rewardAdPool.takeAd(adId, activity)
            AdScene.TYPE_INTER_SCENE -> interFullAdPool.takeAd(adId, activity)
            else -> null
        }
    }

    /**
     * 记录广告失败的次数，达到阈值后更新缓存
     */
    @Synchronized
    private fun countLossTimes(isWin: Boolean, adType: String, aid: String, activity: Activity) {
        // A win resets the streak to 0.
        if (isWin) {
            lossTimesMap[aid] = 0
        } else {
            var lossTimes = lossTimesMap[aid] ?: 0
            lossTimes++
            if (lossTimes <= maxLossTimes) {
                lossTimesMap[aid] = lossTimes
            } else {
                // The counter restarts, the slot's current ad is taken from its pool and
                // destroyed, and a new load starts for the same id.
                lossTimesMap[aid] = 0
                val adShower = when (adType) {
                    AdScene.TYPE_FEED_SCENE -> feedAdPool.takeAd(aid, activity)
                    AdScene.TYPE_SPLASH_SCENE -> splashAdPool.takeAd(aid, activity)
                    AdScene.TYPE_REWARD_SCENE -> rewardAdPool.takeAd(aid, activity)
                    AdScene.TYPE_INTER_SCENE -> interFullAdPool.takeAd(aid, activity)
                    else -> null
                }
                adShower?.destroyAd()
                internalCacheAd(adType, aid, activity)
            }
        }
    }

    /**
     * 判断指定Pool是否有广告缓存
     */
    private fun hasAdCache(adType: String, adId: String, activity: Activity?): Boolean {
        // Unknown types report no cache.
        val hasCache = when (adType) {
            AdScene.TYPE_FEED_SCENE -> feedAdPool.hasCache(adId)
            AdScene.TYPE_SPLASH_SCENE -> splashAdPool.hasCache(adId)
            AdScene.TYPE_REWARD_SCENE -> rewardAdPool.hasCache(adId)
            AdScene.TYPE_INTER_SCENE -> interFullAdPool.hasCache(adId)
            else -> false
        }
        return hasCache
    }

    /**
     * 缓存对应类型对应Pool的ad
     */
    private fun internalCacheAd(adType: String, adId: String, activity: Activity) {
        // Unknown types are ignored without any action.
        when (adType) {
            AdScene.TYPE_FEED_SCENE -> feedAdPool.cacheAd(adId, activity)
            AdScene.TYPE_SPLASH_SCENE -> splashAdPool.cacheAd(adId, activity)
            AdScene.TYPE_REWARD_SCENE -> rewardAdPool.cacheAd(adId, activity)
            AdScene.TYPE_INTER_SCENE -> interFullAdPool.cacheAd(adId, activity)
        }
    }

    /**
     * 根据scene获取广告的配置列表
     */
    private fun getAdSceneList(mixType: String): List<AdScene> {
        // Fixed mapping from mixType code to scene names; "3" gives inter then reward, and any
        // code outside "1" to "8" gives an empty list.
        val sceneModels = when (mixType) {
            "1" -> {
                listOf(
                    AdScenePool.SPLASH_SCENE_NAME,
                    AdScenePool.INTER_SCENE_NAME,
                    AdScenePool.REWARD_SCENE_NAME
                )
            }
            "2" -> {
                listOf(
                    AdScenePool.SPLASH_SCENE_NAME,
                    AdScenePool.INTER_SCENE_NAME
                )
            }
            "3" -> {
                listOf(
                    AdScenePool.INTER_SCENE_NAME,
                    AdScenePool.REWARD_SCENE_NAME
                )
            }
            "4" -> {
                listOf(
                    AdScenePool.SPLASH_SCENE_NAME,
                    AdScenePool.REWARD_SCENE_NAME
                )
            }
            "5" -> {
                listOf(
                    AdScenePool.SPLASH_SCENE_NAME
                )
            }
            "6" -> {
                listOf(
                    AdScenePool.INTER_SCENE_NAME
                )
            }
            "7" -> {
                listOf(
                    AdScenePool.REWARD_SCENE_NAME
                )
            }
            "8" -> {
                listOf(
                    AdScenePool.FEED_SCENE_NAME
                )
            }
            else -> {
                listOf<String>()
            }
        }
        val sceneList = mutableListOf<AdScene>()
        // Names with no scene in AdScenePool are skipped; each kept entry is the result of
        // newAdScene(), not the pooled AdScene itself.
        sceneModels.forEach { scene ->
            AdScenePool.getAdScene(scene)?.newAdScene()?.let { bean ->
                sceneList.add(bean)
            }
        }
        return sceneList.toList()
    }
}
