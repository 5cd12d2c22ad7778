package com.garrilix.common.tool.base

import android.graphics.drawable.Drawable

/**
 * The splash screen's content: app icon and name, a progress bar and its text.
 */
interface ISplashFragment {
    fun setAppName(name: String)

    fun setAppIcon(icon: Drawable)

    fun setDescText(text: String)

    fun setProgress(progress: Int)
}
