// Stand-in for the XPopup library's popup base (com.lxj.xpopup.core.BasePopupView): a view laid
// over the activity's content that is a LifecycleOwner (CREATED on the first show, DESTROYED on
// dismiss), with show() and dismiss().
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public abstract class BasePopupView extends FrameLayout implements LifecycleOwner {
    public PopupInfo popupInfo = new PopupInfo();
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    /** Puts the popup's content in place; called once, on the first show. */
    protected void addInnerContent() {
    }

    /** Called once the content is in place, on the first show. */
    protected void onCreate() {
    }

    /** Called when the popup is dismissed. */
    protected void onDismiss() {
    }

    /** Adds the popup over the activity's content view; the first show also creates it. */
    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Activity activity = findActivity(getContext());
        ViewGroup root = activity.findViewById(android.R.id.content);
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        showing = true;
        if (!created) {
            created = true;
            addInnerContent();
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
            onCreate();
        }
        return this;
    }

    /** Removes the popup from the screen and ends its lifecycle; does nothing when not shown. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        onDismiss();
    }

    /**
     * The popup takes every touch that its content leaves, so the screen below gets none; a touch
     * ending outside the content closes it when dismissOnTouchOutside is on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.isDismissOnTouchOutside) {
            View content = getChildAt(0);
            float x = event.getX();
            float y = event.getY();
            if (content == null || x < content.getLeft() || x > content.getRight()
                    || y < content.getTop() || y > content.getBottom()) {
                dismiss();
            }
        }
        return true;
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
