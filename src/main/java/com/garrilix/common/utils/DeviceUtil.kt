/*
 * Screen measure helper.
 */
package com.garrilix.common.utils

import android.app.Activity

object DeviceUtil {
    /**
     * Screen width in dp.
     */
    fun getPhoneWidthDp(activity: Activity): Int {
        val metrics = activity.resources.displayMetrics
        // Pixels over density, truncated: 1080 px at density 3.0 gives 360 dp.
        return (metrics.widthPixels / metrics.density).toInt()
    }
}
