/*
 * Provides the NewsView view type, whose container hosts a news portal fragment. Each instance
 * gets a container with a pseudo-random id. A global layout listener then waits for a layout pass
 * in which the container has a parent, and swaps the fragment into it through the current
 * activity's fragment manager. LayoutRefreshView dispatches a global layout event every frame,
 * which is what wakes the listener.
 */
package com.mob.newssdk.reactlibrary.uimanager;

import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.mob.newssdk.NewsPortalFragment;
import com.mob.newssdk.reactlibrary.view.LayoutRefreshView;

import java.util.Random;

public class NewsViewManager extends SimpleViewManager<LayoutRefreshView> {

    /** 容器ID的起始值 */
    private static final int NEWS_FRAGMENT_ID = 60000;

    @Override
    public String getName() {
        return "NewsView";
    }

    @Override
    protected LayoutRefreshView createViewInstance(final ThemedReactContext reactContext) {
        // 创建用于布局的容器
        final LayoutRefreshView view = new LayoutRefreshView(reactContext);
        // Ids fall between 60000 and 60999, and replace() later finds the container by this id.
        view.setId(NEWS_FRAGMENT_ID + new Random().nextInt(1000));

        // 获得Activity，用于替换Fragment
        final FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
        final Fragment fragment = NewsPortalFragment.newInstance();

        // 注册容器的布局监听，待它有了父View后，再做替换Fragment的操作
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getParent() != null) {
                    // Removing the listener first makes the replace happen once; otherwise every
                    // later frame's dispatched layout event would replace the fragment again.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // commitNowAllowingStateLoss runs the transaction synchronously and does not
                    // throw if the activity has already saved its state.
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .replace(view.getId(), fragment)
                            .commitNowAllowingStateLoss();
                }
            }
        });

        return view;
    }

}
