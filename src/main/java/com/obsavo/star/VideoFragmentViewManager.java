package com.obsavo.star;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.newssdk.reactlibrary.b.LayoutRefreshView;

public class VideoFragmentViewManager extends SimpleViewManager<LayoutRefreshView> {

    private final ReactApplicationContext reactContext;
    private Fragment videoFragment;

    public VideoFragmentViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "VideoView";
    }

    @Override
    protected LayoutRefreshView createViewInstance(ThemedReactContext reactContext) {
        return new LayoutRefreshView(reactContext);
    }

    @Override
    public void onDropViewInstance(LayoutRefreshView view) {
        videoFragment = null;
    }

    @ReactProp(name = "src")
    public void setSrc(final LayoutRefreshView container, ReadableMap source) {

        if (videoFragment == null) {
            String params = source.getString("params");
            Bundle bundle = new Bundle();
            bundle.putString("params", params);
            videoFragment = VideoFragment.newInstance();
            videoFragment.setArguments(bundle);
            FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            // Attach the fragment once the container view is part of the hierarchy
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (container.getParent() != null) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container.getId(), videoFragment, "video")
                                .commitNowAllowingStateLoss();
                    }
                }
            });

        }
    }
}
