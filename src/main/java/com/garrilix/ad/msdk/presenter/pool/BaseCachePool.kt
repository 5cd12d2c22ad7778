package com.garrilix.ad.msdk.presenter.pool

import android.app.Activity
import android.os.SystemClock
import com.garrilix.ad.AdCodeIdsUtil
import com.garrilix.ad.msdk.presenter.loader.BaseAdLoader
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import com.fenmevan.httplibrary.utils.LogUtil
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentHashMap

/**
 * One cached ad per code id, loaded by that id's loader. An ad older than maxCacheTime (ms) or no
 * longer ready is dropped and doesn't count.
 */
abstract class BaseCachePool<T>(private val maxCacheTime: Long) {
    private val TAG = "Msdk_" + javaClass.simpleName

    /**
     * cacheTime is elapsedRealtime, so wall-clock changes do not affect the age, and it keeps
     * counting through sleep.
     */
    private class CachedAd(val shower: BaseAdShower, val cacheTime: Long)

    private val cachedAds = ConcurrentHashMap<String, CachedAd>()
    private val loaders = ConcurrentHashMap<String, BaseAdLoader<T>>()

    /**
     * Ids whose load has not reported yet: a loader clears its loading flag before it reports.
     */
    private val pending = ConcurrentHashMap.newKeySet<String>()

    protected abstract fun createLoader(adId: String): BaseAdLoader<T>

    protected abstract fun createShower(ad: T): BaseAdShower

    fun hasCache(adId: String): Boolean = validAd(adId) != null

    /**
     * Starts a load for the id unless caching is off, an ad is cached or a load is under way.
     */
    fun cacheAd(adId: String, activity: Activity) {
        if (!AdCodeIdsUtil.canCacheAd() || hasCache(adId)) return
        // One loader per id, reused. Each call sets a new listener on it, and every such listener
        // does the same for this id.
        val loader = loaders.getOrPut(adId) { createLoader(adId) }.apply {
            loaderListener = object : BaseAdLoader.LoaderListener<T> {
                override fun onAdLoadSuccess(ad: T?) {
                    // A null ad still ends the pending state but leaves nothing cached.
                    if (ad != null) cachedAds[adId] = CachedAd(createShower(ad), SystemClock.elapsedRealtime())
                    pending.remove(adId)
                }

                override fun onAdLoadFail(code: Int, msg: String?) {
                    LogUtil.e(TAG, "adId=$adId load failed $code $msg")
                    pending.remove(adId)
                }
            }
        }
        if (!loader.isLoading) {
            // Marked pending before the load starts, so a load that reports at once still clears
            // it.
            pending.add(adId)
            loader.loadAd(activity)
        }
    }

    /**
     * Takes the cached ad out of the pool.
     */
    fun takeAd(adId: String, activity: Activity): BaseAdShower? {
        val cached = validAd(adId) ?: return null
        // remove(key, value) takes only this exact entry, so two callers cannot both get the same
        // ad.
        return if (cachedAds.remove(adId, cached)) cached.shower else null
    }

    /**
     * The cached ad's eCPM, leaving it cached; with none, a load is started and null returned.
     */
    fun takeAdEcpm(adId: String, activity: Activity): Double? {
        validAd(adId)?.let { return it.shower.bestEcpm }
        cacheAd(adId, activity)
        return null
    }

    /**
     * As takeAdEcpm, but waits for a load under way (or started here) to end first.
     */
    suspend fun takeAdEcpmIfNeedWait(adId: String, activity: Activity): Double? {
        validAd(adId)?.let { return it.shower.bestEcpm }
        cacheAd(adId, activity)
        // Polls every 50 ms with no timeout. It returns only after the loader reports success or
        // failure.
        while (adId in pending) delay(50)
        return validAd(adId)?.shower?.bestEcpm
    }

    private fun validAd(adId: String): CachedAd? {
        val cached = cachedAds[adId] ?: return null
        // Example: with maxCacheTime 1800000 (30 minutes), an ad cached at 1000 ms expires once
        // elapsedRealtime passes 1801000.
        if (SystemClock.elapsedRealtime() - cached.cacheTime > maxCacheTime || !cached.shower.isReady) {
            // Only the caller whose remove succeeds destroys the ad, so it is destroyed once.
            if (cachedAds.remove(adId, cached)) cached.shower.destroyAd()
            return null
        }
        return cached
    }
}
