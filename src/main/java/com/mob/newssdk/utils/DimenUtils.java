package com.mob.newssdk.utils;

import android.content.Context;

public class DimenUtils {

    public static int getDimenPixelSize(Context context, int resId) {
        // A null context yields 0 instead of throwing.
        return context == null ? 0 : context.getResources().getDimensionPixelSize(resId);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
