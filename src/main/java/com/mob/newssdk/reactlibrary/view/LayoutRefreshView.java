/*
 * Holds children that are sized and placed by a Choreographer frame loop instead of the normal
 * layout pass. The loop also fires the global layout event that NewsViewManager waits on to insert
 * its fragment.
 */
package com.mob.newssdk.reactlibrary.view;

import android.content.Context;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局刷新容器：创建时注册{@link Choreographer}的FrameCallback，
 * 在每帧回调中按自己的宽高测量并布局各个子View，再分发全局布局事件，直到从窗口移除。
 */
public class LayoutRefreshView extends ViewGroup {

    /** 是否已经从窗口移除 */
    private boolean detached;

    public LayoutRefreshView(Context context) {
        super(context);

        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Every child is forced to the container's last measured size at the top-left, so
                // a 1080x1920 container gives each child 1080x1920 at (0,0).
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    childView.measure(MeasureSpec.makeMeasureSpec(LayoutRefreshView.this.getMeasuredWidth(), MeasureSpec.EXACTLY),
                                      MeasureSpec.makeMeasureSpec(LayoutRefreshView.this.getMeasuredHeight(), MeasureSpec.EXACTLY));
                    childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                }
                // Global layout listeners therefore run on every frame, even when nothing
                // requested a layout.
                getViewTreeObserver().dispatchOnGlobalLayout();
                // Once detached, the callback stops re-posting itself, which ends the loop after
                // at most one more frame.
                if (!detached) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Children are removed before the flag is set, so a frame still pending after detach finds
        // no child to measure.
        removeAllViews();
        detached = true;
    }

    /** 子View的布局由这个类的帧回调统一控制，这里空实现，不用理会 */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
