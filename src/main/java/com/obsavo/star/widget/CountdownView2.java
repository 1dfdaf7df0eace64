/*
 * Reading-countdown view for the news SDK: a 48dp square CountdownView whose progress follows
 * onScrollProgress and whose completion text follows onRewardChanged.
 */
package com.obsavo.star.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.mob.newssdk.BaseNewsView;
import com.mob.newssdk.utils.DimenUtils;

/**
 * 阅读倒计时：阅读进度和奖励显示在一个 CountdownView 上
 */
public class CountdownView2 extends BaseNewsView {
    private final CountdownView countdownView;

    public CountdownView2(Context context) {
        super(context);
        countdownView = new CountdownView(context);
        int size = DimenUtils.dp2px(context, 48f);
        addView(countdownView, new FrameLayout.LayoutParams(size, size));
    }

    /**
     * There is no data to bind; the view only reacts to progress and reward calls.
     */
    @Override
    public void bindData(Object data) {
    }

    @Override
    public void onScrollProgress(float current, int secondsLeft) {
        countdownView.setProgress(current);
    }

    @Override
    public void onRewardChanged(boolean rewarded, Object data) {
        countdownView.showComplete(rewarded, 1);
    }
}
