/*
 * Reads the SIM state from the telephony system service, as one of TelephonyManager's SIM_STATE
 * constants.
 */
package com.garrilix.mvvm.utils.phone

import android.content.Context
import android.telephony.TelephonyManager

object SIMCardUtils {
    /**
     * The SIM state (TelephonyManager.SIM_STATE_*).
     */
    fun getStatus(context: Context): Int {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        return manager.simState
    }
}
