package com.gallalor.additive.utils

import android.net.Uri
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

/**
 * Lets the user pick one image through the system chooser (ACTION_GET_CONTENT, any image type,
 * openable). Each call registers its own one-shot launcher.
 */
class DefaultOnceFileChooser(private val activity: AppCompatActivity) {

    /** Hands back the chosen image's Uri in a list, or an empty list when nothing was chosen. */
    fun chooseFile(callback: (List<Uri>) -> Unit) {
        activity.startContractForResultOnce(ActivityResultContracts.GetContent()) { uri ->
            callback(listOfNotNull(uri))
        }.launch("image/*")
    }
}
