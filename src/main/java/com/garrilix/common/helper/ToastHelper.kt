/*
 * Short toasts with the application context, callable from any thread.
 */
package com.garrilix.common.helper

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.garrilix.common.app.JlApp

object ToastHelper {
    /**
     * A short toast, shown on the main thread.
     */
    fun show(msg: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(JlApp.mApp, msg, Toast.LENGTH_SHORT).show()
        } else {
            // Off the main thread the toast is posted to the main looper and appears later.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(JlApp.mApp, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
