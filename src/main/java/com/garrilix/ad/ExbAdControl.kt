/*
 * Gates each ad placement by a same-day stop record, then fetches its settings from the server and
 * passes them to ExbMixAdPresenter. showAd checks stopAdMap, calls showAdByServer, validates the
 * reply and converts its string fields to numbers before handing off. Every refusal reports
 * failed(0) to the one callback, so callers cannot tell the reasons apart by code.
 */
package com.garrilix.ad

import android.app.Activity
import android.widget.FrameLayout
import com.blankj.utilcode.util.TimeUtils
import com.garrilix.ad.bean.AdSwitchBean
import com.garrilix.ad.msdk.presenter.IBestAdCallback
import com.garrilix.ad.msdk.presenter.mix.ExbMixAdPresenter
import com.garrilix.ad.net.AdRequest
import com.garrilix.common.ConstantsApp
import com.garrilix.common.network.BBZRequest

object ExbAdControl {
    private val adRequest: AdRequest by lazy {
        AdRequest()
    }

    /**
     * Maps identification to the millisecond time the server last sent is_continue "0"; it lives
     * only in memory, so it is empty again when the process restarts.
     */
    internal val stopAdMap by lazy {
        HashMap<String, Long>()
    }

    /**
     * 展示广告
     */
    fun showAd(
        identification: String,
        activity: Activity,
        callback: IBestAdCallback,
        adContainer: FrameLayout? = null
    ) {
        // An absent key yields 0, the epoch, which isToday rejects, so unknown placements go
        // ahead; a stamp from an earlier day is removed in the else branch.
        val lastAdStopTimestamp = stopAdMap.getOrDefault(identification, 0)
        val todayIsStopAd = TimeUtils.isToday(lastAdStopTimestamp)
        if (todayIsStopAd) {
            callback.failed(0)
            return
        } else {
            stopAdMap.remove(identification)
        }

        val adVersion = ConstantsApp.AD_VERSION
        val groupCodeVersion = ConstantsApp.APP_CODE_VERSION

        showAdByServer(identification, adVersion, groupCodeVersion) { bean ->
            if (bean == null) {
                callback.failed(0)
                return@showAdByServer
            }

            val isContinue = bean.is_continue
            // The stop is recorded, but this reply still goes on to show an ad; only later calls
            // on the same day are refused.
            if (isContinue == "0") {
                // 当日不展示广告
                stopAdMap[identification] = System.currentTimeMillis()
            }

            if (bean.ad_type.isNullOrBlank() || bean.module_type.isNullOrBlank() || bean.ad_num.isNullOrBlank()) {
                callback.failed(0)
                return@showAdByServer
            }

            val adType = bean.ad_type
            if (adType == "0") {
                callback.failed(0)
                return@showAdByServer
            }
            val adTypes = adType ?: "0"
            val moduleType = bean.module_type ?: ""
            // A non-numeric count such as "3a" becomes 0, as does a missing or non-numeric
            // timeout_period.
            val adNum = bean.ad_num?.toIntOrNull() ?: 0
            val timeoutPeriod = bean.timeout_period?.toIntOrNull() ?: 0

            ExbMixAdPresenter.showMixAd(
                adTypes,
                moduleType,
                adNum,
                timeoutPeriod,
                adContainer,
                activity,
                callback
            )
        }
    }

    private fun showAdByServer(
        identification: String,
        adVersion: String,
        groupCodeVersion: String,
        adBeanCallback: (AdSwitchBean?) -> Unit
    ) {
        adRequest.requestAdSwitch(
            identification,
            adVersion,
            groupCodeVersion,
            object : BBZRequest.IRequestCallback<AdSwitchBean> {
                override fun onSuccess(data: AdSwitchBean?, status: Int, msg: String?) {
                    adBeanCallback(data)
                }

                // Server and network errors both become null, which showAd reports as failed(0).
                override fun onFailed(serverError: Boolean, errCode: Int, errMsg: String?) {
                    adBeanCallback(null)
                }
            })
    }
}
