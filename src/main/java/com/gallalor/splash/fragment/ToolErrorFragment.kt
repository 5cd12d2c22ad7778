package com.gallalor.splash.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gallalor.splash.R

/**
 * 显示错误信息
 */
class ToolErrorFragment : Fragment(R.layout.tool_error_fragment) {

    companion object {
        private var errorMsg: String? = null

        /**
         * The message the next error page shows.
         */
        fun setErrorMsg(msg: String?) {
            errorMsg = msg
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tool_error_msg_tv).text = errorMsg
    }
}
