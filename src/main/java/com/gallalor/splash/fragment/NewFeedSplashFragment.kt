package com.gallalor.splash.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.gallalor.splash.R
import com.garrilix.common.tool.base.ISplashFragment

/**
 * 开屏页内容：应用图标、名称、进度条和进度文字
 */
class NewFeedSplashFragment : Fragment(R.layout.new_feed_splash_fragment), ISplashFragment {

    /**
     * The setters may run before the view exists, so the values are kept and applied when it is
     * created.
     */
    private var appName: String? = null
    private var appIcon: Drawable? = null
    private var descText: String? = null
    private var progress = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyValues()
    }

    override fun setAppName(name: String) {
        appName = name
        applyValues()
    }

    override fun setAppIcon(icon: Drawable) {
        appIcon = icon
        applyValues()
    }

    override fun setDescText(text: String) {
        descText = text
        applyValues()
    }

    override fun setProgress(progress: Int) {
        this.progress = progress
        applyValues()
    }

    private fun applyValues() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.splash_app_name_tv).text = appName
        appIcon?.let { root.findViewById<ImageView>(R.id.splash_app_icon_iv).setImageDrawable(it) }
        root.findViewById<TextView>(R.id.splash_desc_tv).text = descText
        root.findViewById<ProgressBar>(R.id.splash_progress_bar).progress = progress
    }
}
