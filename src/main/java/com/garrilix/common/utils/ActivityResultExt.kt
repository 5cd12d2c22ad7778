package com.garrilix.common.utils

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.util.concurrent.atomic.AtomicInteger

/**
 * A process-wide counter, so each registration gets a key that no other call reuses.
 */
private val resultKeyCounter = AtomicInteger()

/**
 * Registers the contract on the activity's result registry under a key of its own. Unlike
 * registerForActivityResult this works after the activity has started. The registration ends
 * when the activity is destroyed.
 */
fun <I, O> AppCompatActivity.startContractForResult(
    contract: ActivityResultContract<I, O>,
    callback: ActivityResultCallback<O>
): ActivityResultLauncher<I> {
    val key = "startContractForResult_" + resultKeyCounter.getAndIncrement()
    // Registering on the registry directly avoids the check that forbids registerForActivityResult
    // once the activity has started.
    val launcher = activityResultRegistry.register(key, contract, callback)
    // Without this observer, the registration would outlive the activity and keep its callback.
    lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            launcher.unregister()
        }
    })
    return launcher
}
