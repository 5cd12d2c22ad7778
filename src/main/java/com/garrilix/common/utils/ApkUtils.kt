/*
 * Loads this app's own label and icon from its application info via the package manager.
 */
package com.garrilix.common.utils

import android.content.Context
import android.graphics.drawable.Drawable

object ApkUtils {
    fun obtainAppName(context: Context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun obtainAppIcon(context: Context): Drawable? {
        return context.applicationInfo.loadIcon(context.packageManager)
    }
}
