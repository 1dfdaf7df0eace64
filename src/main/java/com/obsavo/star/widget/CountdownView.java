/*
 * Small overlay on a translucent black background, with a horizontal progress bar at the bottom,
 * an ad label at the top start and a centered completion text; both labels start hidden. Callers
 * drive it with setProgress fractions, toggle the ad label, and show the completion text with a
 * count. reset clears the progress and hides the completion text but leaves the ad label as it is.
 */
package com.obsavo.star.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsavo.star.R;

/**
 * 倒计时：进度条、广告标记、完成次数
 */
public class CountdownView extends FrameLayout {
    /**
     * Progress bar resolution: a fraction from 0 to 1 is scaled to 0..1000.
     */
    private static final int MAX = 1000;
    private final ProgressBar progressBar;
    private final TextView adMark;
    private final TextView completeText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB colour: alpha 0x99 (about 60%) over black.
        setBackgroundColor(0x99000000);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(R.id.countdown_progress);
        progressBar.setMax(MAX);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adMark = label(R.id.countdown_ad, Gravity.TOP | Gravity.START);
        adMark.setText(R.string.countdown_ad);
        completeText = label(R.id.countdown_complete, Gravity.CENTER);
    }

    private TextView label(int id, int gravity) {
        TextView label = new TextView(getContext());
        label.setId(id);
        label.setTextColor(Color.WHITE);
        label.setTextSize(10);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return label;
    }

    public void setAdMode(boolean adMode) {
        adMark.setVisibility(adMode ? VISIBLE : GONE);
    }

    public void setProgress(float progress) {
        // The scaling truncates, so 0.4237 becomes 423; the progress bar itself clamps the result
        // to 0..1000.
        progressBar.setProgress((int) (progress * MAX));
    }

    public void reset() {
        progressBar.setProgress(0);
        completeText.setVisibility(GONE);
    }

    public void showComplete(boolean complete, int count) {
        // The text is refreshed even when hiding, so the count is current the next time it is
        // shown.
        completeText.setText(getContext().getString(R.string.countdown_complete, count));
        completeText.setVisibility(complete ? VISIBLE : GONE);
    }
}
