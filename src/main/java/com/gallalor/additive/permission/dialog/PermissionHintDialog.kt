package com.gallalor.additive.permission.dialog

import android.app.Activity
import com.gallalor.additive.databinding.DialogAdditivePermissionHintBinding
import com.garrilix.mvvm.base.BaseDbCenterDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * Asks the user to confirm: the confirm button answers true, the cancel button false; either one
 * closes the dialog.
 */
class PermissionHintDialog(
    activity: Activity,
    private val content: String,
    private val ok: String,
    private val cancel: String,
    private val callback: (Boolean) -> Unit
) : BaseDbCenterDialog<DialogAdditivePermissionHintBinding>(activity) {

    override fun onCreate() {
        super.onCreate()
        mDatabind.titleTv.text = content
        mDatabind.tvOpen.text = ok
        mDatabind.ivClose.text = cancel
        mDatabind.tvOpen.setOnClickListener {
            dismiss()
            callback(true)
        }
        mDatabind.ivClose.setOnClickListener {
            dismiss()
            callback(false)
        }
    }

    companion object {
        fun show(
            activity: Activity,
            content: String,
            ok: String,
            cancel: String,
            callback: (Boolean) -> Unit
        ): BasePopupView {
            return XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(PermissionHintDialog(activity, content, ok, cancel, callback))
                .show()
        }
    }
}
