/*
 * Asks a server whether the app has passed its check and publishes the answer through
 * isPassTrialLiveData; the shown code never writes the other LiveData fields. checkAppState builds
 * the query URL from the host, the channel and an optional uid. It fetches that URL on the IO
 * dispatcher and stores the result on the main scope.
 */
package com.garrilix.common.model

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.HostConfig
import com.garrilix.common.app.JlApp
import com.garrilix.common.bean.AppEnterBean
import com.garrilix.common.uid.UidUtil
import com.lzy.okgo.utils.IOUtils
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AndroidAppViewModel {
    const val KEY_IS_PASS_TRIAL = "KEY_IS_PASS_TRIAL"

    private val mainScope: CoroutineScope by lazy { MainScope() }

    val appEnterBean = MutableLiveData<AppEnterBean>()

    val appCertificate = MutableLiveData<String>()

    val isPassTrialLiveData = MutableLiveData<Boolean>()

    val isTTLiveData = MutableLiveData<Boolean>()

    fun checkAppState() {
        // Once an answer is stored, the check is skipped; calls made before the first request
        // finishes each start another request.
        if (isPassTrialLiveData.value != null) {
            return
        }

        val baseUrl = HostConfig.bbzHost
        val channel = JlApp.mApp.channel
        val uid = UidUtil.getInstance().readUid()
        // An empty or null uid adds nothing; otherwise a uid such as abc appends &uid=abc after
        // the channel.
        val uidParams = if (TextUtils.isEmpty(uid)) "" else "&uid=${uid}"
        val url =
            "${baseUrl}Index/appIsOverReview?app_id=81046&channel=${channel}${uidParams}"
        mainScope.launch {
            val result = withContext(Dispatchers.IO) { obtainStringData(url) }
            // Any non-empty body counts as passed, so a failed request, which returns the initial
            // result, sets false.
            isPassTrialLiveData.value = result.isNotEmpty()
        }
    }

    /**
     * Returns the body as text, or the initial value when opening or reading throws; only the
     * connect timeout is set, in milliseconds.
     */
    private suspend fun obtainStringData(url: String, connectTimeout: Int = 3000): String {
        var result = ""
        try {
            val urlConnection = (URL(url).openConnection() as HttpURLConnection).apply {
                this.connectTimeout = connectTimeout
            }
            result = IOUtils.toString(urlConnection.inputStream) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
}
