package com.garrilix.ad.hook

import android.app.Activity

/**
 * Lets something hold back an ad show: a hook that returns true has taken the request and runs the
 * given listener when the show may go on.
 */
object AdActionHook {
    /**
     * A hook that returns false must not also run the listener, because the caller then shows at
     * once.
     */
    var hook: ((Activity, () -> Unit) -> Boolean)? = null

    /**
     * False (the show goes on at once) unless a hook is set and takes the request.
     */
    fun onHook(activity: Activity, listener: () -> Unit): Boolean {
        return hook?.invoke(activity, listener) ?: false
    }
}
