/*
 * An abstract frame layout for views that are handed an arbitrary data object to show and receive
 * scroll-progress updates; refresh-switch and reward notifications are optional hooks with empty
 * defaults, and the view can remove itself from its parent.
 */
package com.mob.newssdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseNewsView extends FrameLayout {

    public BaseNewsView(Context context) {
        this(context, null);
    }

    public abstract void bindData(Object data);

    /**
     * Does nothing without a parent; otherwise the parent is cast to ViewGroup.
     */
    public void detachFromParent() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void onRefreshEnableChanged(boolean refreshEnable) {
    }

    public void onRewardChanged(boolean rewarded, Object data) {

    }

    public abstract void onScrollProgress(float current, int secondsLeft);

    public BaseNewsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseNewsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
