/*
 * Base view for the controls laid over each page of the vertical video list. The list creates one
 * per page through newInstance, then drives it through the abstract callbacks for binding,
 * playback progress, share and like. Subclasses must keep a public constructor that takes only a
 * Context, because newInstance builds them by reflection.
 */
package com.mob.videosdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;

import video.widget.DefaultControllerView;

/**
 * 竖屏视频列表的页面item上的控制器操作界面。开发者可继承此类，以定制item上的视图。
 */
public abstract class DrawControllerView extends FrameLayout {

    public DrawControllerView(Context context) {
        this(context, null);
    }

    public DrawControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null class gives the built-in default controller, and any reflection failure is rethrown
     * as an unchecked exception. Every result gets match-parent layout params so it covers the
     * whole page.
     */
    public static DrawControllerView newInstance(Context context, Class<? extends DrawControllerView> viewClass) {
        DrawControllerView view;
        if (viewClass == null) {
            view = new DefaultControllerView(context);
        } else {
            try {
                Constructor constructor = viewClass.getConstructor(Context.class);
                view = (DrawControllerView)constructor.newInstance(context);
            } catch (Exception e) {
                throw new RuntimeException(e.getCause());
            }
        }
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public abstract void onBind(String content, int index);

    public abstract void onProgressUpdate(String content, int curTimeInSeconds, int totalTimeInSeconds, int index);

    public abstract void onShareClick(String content, int index, String shareTitle, String shareDesc, String shareURL);

    public abstract void onLikeClick(String content, int index, boolean isLike);
}
