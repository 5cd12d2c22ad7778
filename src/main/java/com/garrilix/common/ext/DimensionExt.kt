package com.garrilix.common.ext

import android.content.res.Resources

/**
 * This many dp in pixels of the screen.
 */
val Int.dpToPx: Int
    get() = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
