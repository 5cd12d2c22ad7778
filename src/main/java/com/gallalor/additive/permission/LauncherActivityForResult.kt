package com.gallalor.additive.permission

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.additive.utils.startContractForResultOnce

object LauncherActivityForResult {

    /** Starts the intent for a result and hands that result to the callback once. */
    fun launch(activity: AppCompatActivity, intent: Intent, callback: (ActivityResult) -> Unit) {
        activity.startContractForResultOnce(ActivityResultContracts.StartActivityForResult(), callback)
            .launch(intent)
    }
}
