/*
 * Long toasts from any thread using the application context.
 */
package com.garrilix.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.garrilix.common.app.JlApp

object ToastUtils {
    /**
     * A long toast, callable from any thread; null shows nothing.
     */
    fun showLongSafe(msg: String?) {
        msg ?: return
        // On the main thread it shows at once; elsewhere it is posted to the main looper and shows
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(JlApp.mApp, msg, Toast.LENGTH_LONG).show()
        } else {
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(JlApp.mApp, msg, Toast.LENGTH_LONG).show()
            }
        }
    }
}
