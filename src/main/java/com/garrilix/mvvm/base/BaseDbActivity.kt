/*
 * Base for screens that inflate their binding and get their ViewModel from the class's type
 * arguments, then hand over to initView. onCreate fixes the order: binding and content view first,
 * ViewModel second, initView last. It also offers fragment replacement and a hook that can take
 * touches before the view tree sees them.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilix.mvvm.ext.ViewBindExt
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Activity whose content is the data binding of the second type argument, with a ViewModel of the
 * first.
 */
abstract class BaseDbActivity<VM : BaseViewModel, DB : ViewDataBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    private var touchEventListener: ((MotionEvent?) -> Boolean)? = null

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent and not attached, so setContentView can attach its root.
        mDatabind = ViewBindExt.anyInflateBindingWithGeneric(this, 1, layoutInflater, null, false)
        setContentView(mDatabind.root)
        // Scoped to this activity, so it survives configuration changes.
        mViewModel = ViewModelProvider(this).get(getVmClazz<VM>(this))
        // Runs last, so initView may use both lateinit fields; reading them before this point
        // throws.
        initView(savedInstanceState)
    }

    /**
     * True as soon as finish() was called, not only after onDestroy.
     */
    fun isDestroy(): Boolean = isFinishing || isDestroyed

    fun replaceFragment(fragment: Fragment, containerId: Int) {
        // Allowing state loss means a replace after onSaveInstanceState does not throw but may be
        // lost on recreation.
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
        // Only an explicit true consumes; false or no listener passes the event on to the views.
        if (touchEventListener?.invoke(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
