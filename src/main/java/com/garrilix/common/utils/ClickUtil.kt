package com.garrilix.common.utils

import android.os.SystemClock

object ClickUtil {
    /**
     * Keys are never removed. Not synchronized, so use it from one thread.
     */
    private val lastClickTimes = HashMap<String, Long>()

    /**
     * True when no click under this key was accepted within the last intervalMs; an accepted
     * click starts a new interval.
     */
    fun enableClick(key: String, intervalMs: Long): Boolean {
        // Uses elapsedRealtime, so changing the wall clock can't shorten or stretch the interval.
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[key]
        if (last != null && now - last < intervalMs) {
            return false
        }
        lastClickTimes[key] = now
        return true
    }
}
