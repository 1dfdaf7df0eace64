/*
 * Immutable value object grouping a BaseNewsView subclass, its layout params and a
 * NewsSdkManager.SplashCallback. All three are fixed at construction and only read afterwards, and
 * none is checked for null.
 */
package com.mob.newssdk;

import android.view.ViewGroup;

/** The reading-countdown slot: the view class the article page shows, its layout params and the app's callback. */
public class SplashSlot {

    private final Class<? extends BaseNewsView> viewClass;
    private final ViewGroup.LayoutParams layoutParams;
    private final NewsSdkManager.SplashCallback callback;

    public SplashSlot(Class<? extends BaseNewsView> viewClass, ViewGroup.LayoutParams layoutParams, NewsSdkManager.SplashCallback callback) {
        this.viewClass = viewClass;
        this.layoutParams = layoutParams;
        this.callback = callback;
    }

    public Class<? extends BaseNewsView> getViewClass() {
        return viewClass;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public NewsSdkManager.SplashCallback getCallback() {
        return callback;
    }
}
