/*
 * Builds an activity in a fixed order: content view from layoutId, then the ViewModel, then
 * initView, so initView can find views and use mViewModel. A touch listener, when set, sees each
 * touch before normal dispatch, and replaceFragment swaps a fragment into a container.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Activity with a layout resource and a ViewModel of the class given as type argument.
 */
abstract class BaseNoDbActivity<VM : BaseViewModel> : AppCompatActivity() {

    lateinit var mViewModel: VM

    private var touchEventListener: ((MotionEvent?) -> Boolean)? = null

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        // getVmClazz walks up to the nearest generic superclass and takes its first type argument,
        // which is VM for a direct subclass.
        mViewModel = ViewModelProvider(this).get(getVmClazz<VM>(this))
        initView(savedInstanceState)
    }

    fun isDestroy(): Boolean = isFinishing || isDestroyed

    fun replaceFragment(fragment: Fragment, containerId: Int) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commitAllowingStateLoss()
    }

    /**
     * The listener sees every touch first; returning true consumes it.
     */
    fun setTouchEventListener(listener: (MotionEvent?) -> Boolean) {
        touchEventListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null listener or a false answer falls through to normal dispatch.
        if (touchEventListener?.invoke(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
