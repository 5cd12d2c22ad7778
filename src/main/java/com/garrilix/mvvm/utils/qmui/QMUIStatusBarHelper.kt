package com.garrilix.mvvm.utils.qmui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object QMUIStatusBarHelper {

    /**
     * Height of the status bar in pixels, 0 when the system does not say.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    fun getStatusbarHeight(context: Context): Int {
        // The framework dimension is looked up by name; 0 means it was not found.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * Transparent status bar with the content drawn below it.
     */
    fun translucent(activity: Activity) {
        val window = activity.window
        // The translucent flag would override statusBarColor. DRAWS_SYSTEM_BAR_BACKGROUNDS is
        // needed for the colour to apply.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Or-ing keeps the flags already set. LAYOUT_FULLSCREEN draws content under the status
        // bar, and LAYOUT_STABLE keeps the insets steady.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Light (white) status bar icons, for dark content.
     */
    fun setStatusBarDarkMode(activity: Activity) {
        // The light status bar flag exists from API 23; below that nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = activity.window.decorView
            // Only the light flag is cleared; every other visibility flag is kept.
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
