/*
 * Typed holder for the six views of the fragment_additive_scan layout: a camera PreviewView, a
 * ScanMaskView overlay, a Lottie animation view, a translucent FrameLayout, a back ImageView and a
 * select-image TextView. The static methods inflate or bind that layout through ViewDataBinding
 * with R.layout.fragment_additive_scan. The module's mapper turns that id into
 * FragmentAdditiveScanBindingImpl. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package com.gallalor.additive.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.gallalor.additive.R;
import com.gallalor.additive.widget.ScanMaskView;

public abstract class FragmentAdditiveScanBinding extends ViewDataBinding {
    public final FrameLayout flTranslucent;
    public final ImageView ivBack;
    public final LottieAnimationView lottieScan;
    public final ScanMaskView mask;
    public final PreviewView preview;
    public final TextView selectImage;

    /**
     * Views arrive already typed from the subclass and are stored once in the final fields;
     * localFieldCount is passed through to ViewDataBinding unchanged.
     */
    protected FragmentAdditiveScanBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout flTranslucent, ImageView ivBack, LottieAnimationView lottieScan, ScanMaskView mask, PreviewView preview, TextView selectImage) {
        super(bindingComponent, root, localFieldCount);
        this.flTranslucent = flTranslucent;
        this.ivBack = ivBack;
        this.lottieScan = lottieScan;
        this.mask = mask;
        this.preview = preview;
        this.selectImage = selectImage;
    }

    @Deprecated
    public static FragmentAdditiveScanBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot, Object component) {
        // When attachToRoot is true, the inflated layout is added to viewGroup, and the binding
        // still refers to the layout's own root.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_additive_scan, viewGroup, attachToRoot, component);
    }

    @Deprecated
    public static FragmentAdditiveScanBinding inflate(LayoutInflater layoutInflater, Object component) {
        // With a null parent and attachToRoot false, the inflated root is returned unattached.
        return ViewDataBinding.inflateInternal(layoutInflater, R.layout.fragment_additive_scan, null, false, component);
    }

    public static FragmentAdditiveScanBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        return inflate(layoutInflater, viewGroup, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentAdditiveScanBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The mapper throws unless the view's tag is "layout/fragment_additive_scan_0", so this works
     * only on that layout's root view.
     */
    public static FragmentAdditiveScanBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentAdditiveScanBinding bind(View view, Object component) {
        return (FragmentAdditiveScanBinding) ViewDataBinding.bind(component, view, R.layout.fragment_additive_scan);
    }
}
