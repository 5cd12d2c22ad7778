/*
 * Typed holder for the five views of the dialog_additive_permission_hint layout, with static
 * methods that inflate or bind that layout. Each entry point passes
 * R.layout.dialog_additive_permission_hint to ViewDataBinding. ViewDataBinding looks the id up
 * through the module's mapper, which builds DialogAdditivePermissionHintBindingImpl. The overloads
 * without a component argument supply DataBindingUtil.getDefaultComponent(). The view fields are
 * final and are set once by the constructor.
 */
package com.gallalor.additive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.additive.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public abstract class DialogAdditivePermissionHintBinding extends ViewDataBinding {
    public final ShapeTextView ivClose;
    public final ShapeLinearLayout layContent;
    public final ConstraintLayout rootLay;
    public final TextView titleTv;
    public final ShapeTextView tvOpen;

    /**
     * localFieldCount is the number of observable fields to track, and the Impl passes 0. The Impl
     * also passes the views in this parameter order rather than in its bindings-array index order,
     * with ivClose drawn from index 3.
     */
    protected DialogAdditivePermissionHintBinding(Object bindingComponent, View root, int localFieldCount, ShapeTextView ivClose, ShapeLinearLayout layContent, ConstraintLayout rootLay, TextView titleTv, ShapeTextView tvOpen) {
        super(bindingComponent, root, localFieldCount);
        this.ivClose = ivClose;
        this.layContent = layContent;
        this.rootLay = rootLay;
        this.titleTv = titleTv;
        this.tvOpen = tvOpen;
    }

    @Deprecated
    public static DialogAdditivePermissionHintBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_additive_permission_hint, viewGroup, attachToRoot, component);
    }

    @Deprecated
    public static DialogAdditivePermissionHintBinding inflate(LayoutInflater layoutInflater, Object component) {
        // With a null parent and attachToRoot false, the inflated root is returned without being
        // attached to any ViewGroup.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_additive_permission_hint, null, false, component);
    }

    public static DialogAdditivePermissionHintBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogAdditivePermissionHintBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be this layout's tagged root: through the mapper, a missing tag throws
     * RuntimeException and a different tag throws IllegalArgumentException.
     */
    public static DialogAdditivePermissionHintBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogAdditivePermissionHintBinding bind(View view, Object component) {
        return (DialogAdditivePermissionHintBinding) ViewDataBinding.bind(component, view, R.layout.dialog_additive_permission_hint);
    }
}
