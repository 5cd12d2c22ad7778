/*
 * Concrete binding for the hint dialog layout. It has no variables or observed fields, so its
 * binding state is a single dirty flag. The constructor collects the views by id, clears the
 * root's tag, stores this binding on the root and marks everything dirty. executeBindings then
 * only clears the flag.
 */
package com.gallalor.additive.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.gallalor.additive.R;
import com.hjq.shape.layout.ShapeLinearLayout;
import com.hjq.shape.view.ShapeTextView;

public class DialogAdditivePermissionHintBindingImpl extends DialogAdditivePermissionHintBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slot 0 holds the root, so the slots here start
     * at 1, and mapBindings is asked for 5 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before invalidateAll runs
     * in the constructor.
     */
    private long mDirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.layContent, 1);
        sViewsWithIds.put(R.id.titleTv, 2);
        sViewsWithIds.put(R.id.ivClose, 3);
        sViewsWithIds.put(R.id.tvOpen, 4);
    }

    public DialogAdditivePermissionHintBindingImpl(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    private DialogAdditivePermissionHintBindingImpl(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // The casts rely on each id in sViewsWithIds naming a view of that type in the layout;
        // bindings[0] is the root ConstraintLayout.
        super(dataBindingComponent, view, 0, (ShapeTextView) bindings[3], (ShapeLinearLayout) bindings[1], (ConstraintLayout) bindings[0], (TextView) bindings[2], (ShapeTextView) bindings[4]);
        // The layout tag is cleared before setRootTag records this binding on the root view.
        this.rootLay.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports success for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }
}
