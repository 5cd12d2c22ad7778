/*
 * Provides a centre-aligned XPopup dialog base whose content view comes from the data binding
 * class given as the DB type argument, inflated by reflection in addInnerContent.
 */
package com.garrilix.mvvm.base

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.ViewDataBinding
import com.garrilix.mvvm.ext.ViewBindExt
import com.lxj.xpopup.core.CenterPopupView

open class BaseDbCenterDialog<DB: ViewDataBinding>(activity: Activity): CenterPopupView(activity) {
    /**
     * Set only once addInnerContent has run; reading it earlier throws.
     */
    lateinit var mDatabind: DB

    override fun addInnerContent() {
        val layoutInflater = LayoutInflater.from(context)
        // Index 0 picks DB, so a subclass must fix it to a concrete class, for example MyDialog :
        // BaseDbCenterDialog<MyDialogBinding>. Inflating against the container without attaching
        // gives the root that container's layout params.
        mDatabind = ViewBindExt.anyInflateBindingWithGeneric(this, 0, layoutInflater, centerPopupContainer, false)
        contentView = mDatabind.getRoot()
        // The cast expects FrameLayout params; gravity is forced to centre before the view is
        // added.
        val layoutParams = contentView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        centerPopupContainer.addView(contentView, layoutParams)
    }

}
