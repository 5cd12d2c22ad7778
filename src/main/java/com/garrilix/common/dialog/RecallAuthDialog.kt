package com.garrilix.common.dialog

import android.app.Activity
import android.app.AlertDialog
import com.garrilix.common.app.ActivityUtils
import com.garrilix.common.uid.UidUtil
import com.garrilix.mvvm.utils.data.MMKVUtils

/**
 * Asks to withdraw the privacy consent. Confirming clears the uid and all stored data, so the next
 * start is a first start again, and closes every activity.
 */
object RecallAuthDialog {

    /**
     * Callable from any thread (the page calls it through its script bridge).
     */
    fun show(activity: Activity) {
        activity.runOnUiThread {
            // Checked inside the posted block, because the activity may finish between the call
            // and the run.
            if (activity.isFinishing || activity.isDestroyed) {
                return@runOnUiThread
            }
            AlertDialog.Builder(activity)
                .setTitle("撤回授权")
                .setMessage("撤回授权后，将清除本应用在本机保存的数据并退出应用，下次打开需重新同意用户协议和隐私政策。确定撤回吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定") { _, _ ->
                    UidUtil.getInstance().cleanUid()
                    // Wipes everything in MMKV after the uid.
                    MMKVUtils.clear()
                    // Only finishes activities. The process and its in-memory state, such as JlApp
                    // fields, stay.
                    ActivityUtils.getInstance().finishAllActivity()
                }
                .show()
        }
    }
}
