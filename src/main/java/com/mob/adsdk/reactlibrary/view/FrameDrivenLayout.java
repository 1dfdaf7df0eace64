/*
 * A view group that, from construction until it is detached, sizes each child to its own measured
 * width and height and places it at the top-left corner on every display frame, using a
 * Choreographer callback that reposts itself. Its own onLayout does nothing, so children are
 * positioned only by that frame callback.
 */
package com.mob.adsdk.reactlibrary.view;

import android.content.Context;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

public class FrameDrivenLayout extends ViewGroup {
    /**
     * Set on detach and never cleared; once true the frame callback stops reposting, so children
     * are no longer laid out.
     */
    private boolean detached;

    public FrameDrivenLayout(Context context) {
        super(context);

        // Re-measure and lay out all children on every frame until detached.
        Choreographer.getInstance().postFrameCallback(new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.measure(
                            MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    );
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
                // Lets global-layout listeners see the manual layout done above, once per frame.
                getViewTreeObserver().dispatchOnGlobalLayout();
                if (!detached) {
                    Choreographer.getInstance().postFrameCallback(this);
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //do nothing now.
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Children are removed before the flag is set, so a callback already posted runs once more
        // over an empty child list and then does not repost.
        removeAllViews();
        detached = true;
    }
}
