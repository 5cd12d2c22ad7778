/*
 * Shows a centred popup with a spinning loading icon and gives up after 30 seconds. show builds
 * the popup through XPopup and returns the shown view. onCreate starts the rotation and a timeout
 * coroutine. onDismiss stops both, so a dismissal before the timeout produces no late toast and no
 * second dismiss.
 */
package com.garrilix.ad.dialog

import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.garrilix.ad.msdk.R
import com.garrilix.common.helper.ToastHelper
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdLoadingDialog(private val activity: Activity) : CenterPopupView(activity) {

    private var rotateAnimator: ObjectAnimator? = null
    private var job: Job? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_ad_loading
    }

    override fun onCreate() {
        super.onCreate()
        // The icon turns one full circle per second and restarts forever until onDismiss cancels
        // the animation.
        rotateAnimator = ObjectAnimator.ofFloat(findViewById<View>(R.id.loadingIv), "rotation", 0f, 360f)
        rotateAnimator?.duration = 1000
        rotateAnimator?.repeatCount = ObjectAnimator.INFINITE
        rotateAnimator?.repeatMode = ObjectAnimator.RESTART
        rotateAnimator?.start()
        // Give up after 30 seconds: show a hint and close the loading dialog
        job = lifecycleScope.launch(Dispatchers.IO) {
            delay(30 * 1000L)
            // This skips the toast and the dismiss if the activity was destroyed during the wait.
            if (activity.isDestroyed) {
                return@launch
            }
            // The toast and dismiss touch the UI, so they switch from the IO dispatcher to the
            // main thread.
            withContext(Dispatchers.Main) {
                ToastHelper.show("系统异常，请反馈在线客服")
                dismiss()
            }
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        rotateAnimator?.cancel()
        // Cancelling the job stops the pending 30-second timeout.
        job?.cancel()
    }

    companion object {
        fun show(mActivity: Activity): BasePopupView {
            // Tapping outside does not close the popup, and its width is capped at the full screen
            // width.
            return XPopup.Builder(mActivity)
                .dismissOnTouchOutside(false)
                .maxWidth(mActivity.resources.displayMetrics.widthPixels)
                .asCustom(AdLoadingDialog(mActivity))
                .show()
        }
    }
}
