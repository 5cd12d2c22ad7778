/*
 * Converts pixels to dp, rounded to nearest: 30 px at density 2 gives 15.5, then 15.
 */
package com.garrilix.mvvm.utils.calculate

import android.content.Context

object DensityUtils {
    fun px2dip(context: Context, pxValue: Int): Int {
        return (pxValue / context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
