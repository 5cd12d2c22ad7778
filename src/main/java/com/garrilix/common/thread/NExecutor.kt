package com.garrilix.common.thread

import android.os.Handler
import android.os.Looper

object NExecutor {
    /**
     * Runs the task on the main thread after delayMs.
     */
    fun postUIDelay(task: NTask, delayMs: Long) {
        // Uses a new Handler on each call, so a posted task can't be cancelled through this
        // object.
        Handler(Looper.getMainLooper()).postDelayed(task, delayMs)
    }
}
