package com.garrilix.ad.util

import android.app.Activity
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo

/**
 * True when the activity can no longer show anything: finishing or destroyed.
 */
fun Activity.isInvalid(): Boolean = isFinishing || isDestroyed

/**
 * A null receiver gives "null" instead of throwing, so it can be logged directly.
 */
fun MediationAdEcpmInfo?.toLogString(): String {
    if (this == null) return "null"
    return "{slotId=$slotId; ecpm=$ecpm}"
}
