package com.gallalor.additive.permission

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.additive.utils.startContractForResultOnce

object RequestActivityForResult {

    /**
     * Asks for the permissions through the system prompt; the callback gets true only when every
     * one of them is granted (an interrupted request, with no answers, counts as refused).
     */
    fun launch(activity: AppCompatActivity, permissions: Array<String>, callback: (Boolean) -> Unit) {
        activity.startContractForResultOnce(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            callback(result.isNotEmpty() && result.values.all { it })
        }.launch(permissions)
    }
}
