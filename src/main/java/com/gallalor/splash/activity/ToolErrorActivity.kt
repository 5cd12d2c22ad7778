package com.gallalor.splash.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.splash.R
import com.gallalor.splash.fragment.ToolErrorFragment

/**
 * 工具不可用时的错误页
 */
class ToolErrorActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tool_error_activity)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.tool_error_content, ToolErrorFragment())
                .commit()
        }
    }
}
