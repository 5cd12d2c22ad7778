/*
 * Gives a fragment a data-binding view and a ViewModel, set up over three lifecycle calls:
 * onAttach keeps the host activity, onCreateView inflates mDatabind through ViewBindExt and
 * returns its root, and onViewCreated gets mViewModel before calling initView. Each property is
 * lateinit, so reading one before its step throws, and initView is the first point where all three
 * are set.
 */
package com.garrilix.mvvm.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilix.mvvm.ext.ViewBindExt
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * Fragment whose view is the data binding of the second type argument, with a ViewModel of the
 * first. It must be shown in an AppCompatActivity.
 */
abstract class BaseDbFragment<VM : BaseViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mActivity: AppCompatActivity

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mDatabind = ViewBindExt.anyInflateBindingWithGeneric(this, 1, inflater, container, false)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getVmClazz returns the first type argument of the nearest generic superclass, which is
        // VM for a direct subclass.
        mViewModel = ViewModelProvider(this).get(getVmClazz<VM>(this))
        initView(savedInstanceState)
    }
}
