package com.gallalor.splash.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * 进度条计时：每隔 intervalTime 从 range 起点走到终点，共用 delayTime 毫秒
 */
class ProgressHandler(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())

    private var range: IntRange = 0..100
    private var delayTime = 0L
    private var intervalTime = 100L
    private var updateCallback: ((Int) -> Unit)? = null
    private var overCallback: (() -> Unit)? = null

    private var startTime = 0L

    /**
     * The progress runs linearly from baseValue at baseElapsed to range.last at delayTime; a
     * resetDelayTime moves this base to the current point, so the bar never jumps.
     */
    private var baseValue = 0
    private var baseElapsed = 0L

    private val tick = object : Runnable {
        override fun run() {
            // Ticks stop with the activity, so no callback reaches a finished page.
            if (activity.isFinishing || activity.isDestroyed) {
                stop()
                return
            }
            val elapsed = SystemClock.uptimeMillis() - startTime
            if (elapsed >= delayTime) {
                stop()
                updateCallback?.invoke(range.last)
                overCallback?.invoke()
                return
            }
            updateCallback?.invoke(currentValue(elapsed))
            handler.postDelayed(this, intervalTime)
        }
    }

    private fun currentValue(elapsed: Long): Int {
        val rest = delayTime - baseElapsed
        if (rest <= 0) return range.last
        return (baseValue + (range.last - baseValue) * (elapsed - baseElapsed) / rest).toInt()
    }

    fun setRange(range: IntRange) {
        this.range = range
    }

    fun setDelayTime(delayTime: Long) {
        this.delayTime = delayTime
    }

    fun setIntervalTime(intervalTime: Long) {
        this.intervalTime = intervalTime
    }

    fun setUpdateCallback(callback: (Int) -> Unit) {
        updateCallback = callback
    }

    fun setOverCallback(callback: () -> Unit) {
        overCallback = callback
    }

    fun getDelayTime(): Long = delayTime

    fun getIntervalTime(): Long = intervalTime

    fun start() {
        handler.removeCallbacks(tick)
        startTime = SystemClock.uptimeMillis()
        baseValue = range.first
        baseElapsed = 0L
        handler.postDelayed(tick, intervalTime)
    }

    fun stop() {
        handler.removeCallbacks(tick)
    }

    /**
     * Sets a new total delay (counted from start); the progress goes on from its current value and
     * reaches the end when the new delay is over.
     */
    fun resetDelayTime(delayTime: Long) {
        val elapsed = SystemClock.uptimeMillis() - startTime
        baseValue = currentValue(elapsed).coerceIn(range.first, range.last)
        baseElapsed = elapsed
        this.delayTime = delayTime
    }
}
