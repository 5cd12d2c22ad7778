package com.gallalor.additive.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import java.util.concurrent.atomic.AtomicInteger

private val onceKeyCounter = AtomicInteger()

/**
 * Registers the contract on the activity's result registry under a key of its own, so it can be
 * called after the activity has started. The registration ends with the first result, which is
 * handed to the callback.
 */
fun <I, O> AppCompatActivity.startContractForResultOnce(
    contract: ActivityResultContract<I, O>,
    callback: (O) -> Unit
): ActivityResultLauncher<I> {
    val key = "startContractForResultOnce_" + onceKeyCounter.getAndIncrement()
    lateinit var launcher: ActivityResultLauncher<I>
    launcher = activityResultRegistry.register(key, contract) { result ->
        launcher.unregister()
        callback(result)
    }
    return launcher
}
