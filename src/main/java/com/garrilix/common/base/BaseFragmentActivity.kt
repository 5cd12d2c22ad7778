package com.garrilix.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after super.onCreate, so an override runs before the rest of a subclass's
        // onCreate.
        initImmersionBar()
    }

    /**
     * Status and navigation bar styling; subclasses set their own.
     */
    open fun initImmersionBar() {
    }
}
