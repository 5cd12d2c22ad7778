/*
 * Turns ad events into statistics: adReport logs the event with its module type and eCPM details,
 * then reports the event name to Umeng. The showers call it for each show and click.
 */
package com.garrilix.ad.msdk.presenter

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.garrilix.ad.util.toLogString
import com.garrilix.common.app.JlApp
import com.garrilix.common.umeng.UmengUtil
import com.fenmevan.httplibrary.utils.LogUtil

/**
 * Reports ad shows and clicks to the statistics.
 */
class AdReportWrapper {
    private val TAG = "Msdk_" + javaClass.simpleName

    /**
     * @param type "1" a show, "2" a click
     */
    fun adReport(ecpmInfo: MediationAdEcpmInfo, moduleType: String, type: String) {
        // Any type other than "1" counts as a click, so "3" would also report ad_click.
        val event = if (type == "1") "ad_show" else "ad_click"
        LogUtil.d(TAG, "adReport $event moduleType=$moduleType ${ecpmInfo.toLogString()}")
        UmengUtil.getInstance().reportToUmengByType(JlApp.mApp, event)
    }
}
