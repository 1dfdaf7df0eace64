/*
 * LinearLayoutManager that snaps one page at a time with a PagerSnapHelper and reports page events
 * to an OnPageChangeListener. Attaching to the window hooks up the snap helper and a child-attach
 * listener, and detaching undoes both. The first child attached fires onInitComplete, a settled
 * scroll fires onPageSelected, and a child leaving the window fires onPageRelease with the
 * direction of the last vertical scroll step.
 */
package com.mob.videosdk.viewpager;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import video.pager.OnPageChangeListener;

/**
 * 整页翻动的列表布局：停稳时通知选中页，页面移出时通知释放
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener listener;
    // 最近一次滚动的方向，大于等于0为向后翻
    private int lastScrollDy;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
            // Only the attach that brings the child count to one fires, as when the first page
            // appears in an empty list.
            if (listener != null && getChildCount() == 1) {
                listener.onInitComplete();
            }
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            if (listener != null) {
                // lastScrollDy starts at 0, so a release counts as forward until a negative dy has
                // been seen.
                listener.onPageRelease(lastScrollDy >= 0, getPosition(view));
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The child listener is removed again on detach, so attaching a second time does not
        // register it twice.
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        snapHelper.attachToRecyclerView(null);
        view.removeOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // Only a scroll that has come to rest reports a page, and nothing is reported while no
        // listener is set.
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            View view = snapHelper.findSnapView(this);
            if (view != null) {
                int position = getPosition(view);
                // The second argument marks the last item: with 10 items, position 9 gives true.
                listener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only vertical scrolling records dy; in horizontal orientation lastScrollDy keeps its
        // last vertical value.
        lastScrollDy = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }
}
