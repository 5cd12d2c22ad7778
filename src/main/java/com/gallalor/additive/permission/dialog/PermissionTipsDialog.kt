package com.gallalor.additive.permission.dialog

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import com.gallalor.additive.databinding.DialogAdditivePermissionTipsBinding
import com.garrilix.mvvm.base.BaseDbCenterDialog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

/**
 * Explains why a permission is asked for; it stays at the top of the screen while the system
 * prompt is up and is closed by whoever showed it.
 */
class PermissionTipsDialog(
    activity: Activity,
    private val title: String,
    private val content: String
) : BaseDbCenterDialog<DialogAdditivePermissionTipsBinding>(activity) {

    override fun addInnerContent() {
        super.addInnerContent()
        (centerPopupContainer.layoutParams as FrameLayout.LayoutParams).gravity =
            Gravity.TOP or Gravity.CENTER_HORIZONTAL
    }

    override fun onCreate() {
        super.onCreate()
        mDatabind.title.text = title
        mDatabind.content.text = content
    }

    companion object {
        fun show(activity: Activity, title: String, content: String): BasePopupView {
            return XPopup.Builder(activity)
                .dismissOnTouchOutside(false)
                .asCustom(PermissionTipsDialog(activity, title, content))
                .show()
        }
    }
}
