/*
 * Exposes VideoFragment to React Native as a native view named VideoView. The first src prop on a
 * view creates its own VideoFragment, keyed by that view in a map, and attaches it to the
 * activity's fragment manager once the view is in the hierarchy. Later src values only update that
 * fragment's params argument, and dropping the view removes both the map entry and the fragment.
 */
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
import com.mob.newssdk.reactlibrary.view.LayoutRefreshView;

import java.util.HashMap;
import java.util.Map;

public class VideoFragmentViewManager extends SimpleViewManager<LayoutRefreshView> {

    /**
     * Used to find the current activity when a view first gets a src.
     */
    private final ReactApplicationContext reactContext;
    // One manager serves every VideoView: each view has its own fragment
    private final Map<LayoutRefreshView, Fragment> videoFragments = new HashMap<>();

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
        // The fragment may not be added yet if the view is dropped before its layout pass, so only
        // an added fragment is removed.
        Fragment videoFragment = videoFragments.remove(view);
        if (videoFragment != null && videoFragment.isAdded()) {
            videoFragment.getParentFragmentManager().beginTransaction().remove(videoFragment).commitAllowingStateLoss();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final LayoutRefreshView container, ReadableMap source) {

        // Only the first src for a view builds a fragment; the map entry stops a second one being
        // made.
        if (!videoFragments.containsKey(container)) {
            String params = source.getString("params");
            Bundle bundle = new Bundle();
            bundle.putString("params", params);
            final Fragment videoFragment = VideoFragment.newInstance();
            videoFragment.setArguments(bundle);
            videoFragments.put(container, videoFragment);
            // The activity is taken now and captured by the listener; it must be a
            // FragmentActivity for the cast.
            FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            // Attach the fragment once the container view is part of the hierarchy
            container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Without a parent the container's id cannot be found in the hierarchy, so the
                    // listener stays and waits for a later layout pass.
                    if (container.getParent() != null) {
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .replace(container.getId(), videoFragment, "video")
                                .commitNowAllowingStateLoss();
                    }
                }
            });

        } else {
            // A new src on a shown view: the fragment reads its params when it needs them
            videoFragments.get(container).getArguments().putString("params", source.getString("params"));
        }
    }
}
