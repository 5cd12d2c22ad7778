/*
 * Typed holder for the two TextViews, content and title, of the dialog_additive_permission_tips
 * layout, with static methods to inflate or bind that layout. Every method routes through
 * ViewDataBinding with R.layout.dialog_additive_permission_tips, and the module's mapper uses that
 * id to build DialogAdditivePermissionTipsBindingImpl. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.gallalor.additive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gallalor.additive.R;

public abstract class DialogAdditivePermissionTipsBinding extends ViewDataBinding {
    public final TextView content;
    public final TextView title;

    /**
     * The subclass supplies the views it found, and the constructor stores them once in the final
     * fields.
     */
    protected DialogAdditivePermissionTipsBinding(Object bindingComponent, View root, int localFieldCount, TextView content, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.content = content;
        this.title = title;
    }

    @Deprecated
    public static DialogAdditivePermissionTipsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_additive_permission_tips, viewGroup, attachToRoot, component);
    }

    @Deprecated
    public static DialogAdditivePermissionTipsBinding inflate(LayoutInflater layoutInflater, Object component) {
        // With a null parent and attachToRoot false, the returned root is left unattached.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.dialog_additive_permission_tips, null, false, component);
    }

    public static DialogAdditivePermissionTipsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DialogAdditivePermissionTipsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Throws through the mapper unless the view carries the tag
     * "layout/dialog_additive_permission_tips_0"; a view with no tag also throws.
     */
    public static DialogAdditivePermissionTipsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogAdditivePermissionTipsBinding bind(View view, Object component) {
        return (DialogAdditivePermissionTipsBinding) ViewDataBinding.bind(component, view, R.layout.dialog_additive_permission_tips);
    }
}
