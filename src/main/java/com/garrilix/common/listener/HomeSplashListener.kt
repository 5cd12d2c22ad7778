/*
 * Callbacks for a splash: it succeeded, or its ad was dismissed.
 */
package com.garrilix.common.listener

interface HomeSplashListener {
    fun onSplashSuccess()

    fun onAdDismiss()
}
