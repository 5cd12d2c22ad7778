package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.view.ViewGroup
import com.garrilix.ad.bean.AdScene
import com.garrilix.ad.msdk.presenter.shower.BaseAdShower
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The callback of a show that was given none: the results are dropped.
 */
class BestFeedAdPresenterDefaultCallback : IBestAdCallback

/**
 * Runs a show that AdActionHook held back, once the hook lets it go on.
 */
class BestFeedAdPresenterShowAdListener(
    private val adScene: AdScene,
    private val smallType: Int,
    private val adContainer: ViewGroup,
    private val activity: Activity,
    private val callBack: IBestAdCallback
) : () -> Unit {
    override fun invoke() {
        // A new IO scope for each show, tied to no lifecycle. The task switches to Main itself for
        // the view work.
        CoroutineScope(Dispatchers.IO).launch {
            BestFeedAdPresenterShowAdTask(adScene, activity, adContainer, smallType, callBack).invoke(this)
        }
    }
}

/**
 * Takes the best cached feed ad of the scene and shows it in the container; with none it starts a
 * refill and fails with 0.
 */
class BestFeedAdPresenterShowAdTask(
    private val adScene: AdScene,
    private val activity: Activity,
    private val adContainer: ViewGroup,
    private val smallType: Int,
    private val callBack: IBestAdCallback
) {
    suspend fun invoke(scope: CoroutineScope) {
        val bestShower = BestFeedAdPresenter.getBestAd(adScene, activity)
        // Showing, refilling and the callback run on Main. getBestAd has already run on the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            if (bestShower != null) {
                showBestShower(bestShower, adContainer, smallType, activity, adScene, callBack)
            } else {
                // No refill for a finishing or destroyed activity, but the callback still gets
                // failed(0) either way.
                if (!activity.isFinishing && !activity.isDestroyed) BestFeedAdPresenter.cacheAd(adScene, activity)
                callBack.failed(0)
            }
        }
    }
}

/**
 * The eCPM of the scene's main id, -1.0 when nothing is cached.
 */
class BestFeedAdPresenterGetBestAdAdEcpmAsync(private val adScene: AdScene, private val activity: Activity) {
    /**
     * scope is unused. The eCPM is read at once, and a miss starts a load without waiting for it.
     */
    fun invoke(scope: CoroutineScope): Double =
        BestFeedAdPresenter.feedAdCachePool.takeAdEcpm(adScene.idFromType, activity) ?: -1.0
}

/**
 * The eCPM of the scene's mix id, -1.0 when the scene has no mix or nothing is cached.
 */
class BestFeedAdPresenterGetBestAdMixAdEcpmAsync(private val adScene: AdScene, private val activity: Activity) {
    fun invoke(scope: CoroutineScope): Double {
        // Only mix "1" enables the mix id; any other value, null included, gives -1.0.
        if (adScene.mix != "1") return -1.0
        return BestFeedAdPresenter.feedAdCachePool.takeAdEcpm(adScene.mixIdFromType, activity) ?: -1.0
    }
}

/**
 * Passes a feed shower's events to the callback as type 4, and refills the scene once it shows.
 */
class BestFeedAdPresenterShowerListener(
    private val adScene: AdScene,
    private val activity: Activity,
    private val callBack: IBestAdCallback,
    private val shower: BaseAdShower
) : BaseAdShower.AdShowListener {
    override fun onAdShow() {
        callBack.show(4, shower.showEcpm)
        // Refilled when the ad shows rather than when it closes, so the next ad loads while this
        // one is on screen.
        BestFeedAdPresenter.cacheAd(adScene, activity)
    }

    override fun onAdClose(isComplete: Boolean) {
        // A close without completion is reported as a skip, not as a failure.
        if (isComplete) callBack.success(4, shower.showEcpm) else callBack.skip(4)
    }

    override fun onAdShowFail(code: Int, message: String) {
        callBack.failed(4)
    }
}
