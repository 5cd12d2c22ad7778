package com.gallalor.splash.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.splash.R
import com.garrilix.common.app.ActivityUtils
import com.garrilix.mvvm.utils.data.MMKVUtils

/**
 * 首次启动的用户协议页
 */
class AgreementActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.agreement_activity)

        // Agreeing ends the first start: the splash runs its normal flow from now on.
        findViewById<View>(R.id.agreement_agree_btn).setOnClickListener {
            MMKVUtils.put("KEY_SHOW_GUIDE", false)
            startActivity(Intent(this, HomeSplashActivity::class.java))
            finish()
        }
        findViewById<View>(R.id.agreement_disagree_btn).setOnClickListener {
            finish()
            ActivityUtils.getInstance().finishAllActivity()
        }
    }
}
