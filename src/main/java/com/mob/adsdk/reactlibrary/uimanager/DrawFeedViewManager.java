/*
 * Creates one draw-feed fragment per view through AdManager and forwards its video and error
 * callbacks to JS through receiveEvent. setSrc loads the fragment and stores it in the map, but
 * the fragment transaction waits until a global layout pass finds the view attached.
 * onDropViewInstance takes the fragment back out of the map and removes it from its fragment
 * manager. The map is the only state the two methods share.
 */
package com.mob.adsdk.reactlibrary.uimanager;

import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.adsdk.AdManager;
import com.mob.adsdk.reactlibrary.view.FrameDrivenLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * Hosts a draw-feed fragment inside the view's container instead of rendering an ad into the view
 * directly; each view has its own fragment.
 */
public class DrawFeedViewManager extends BaseAdViewManager {

    /**
     * Holds no null placeholder: the load call returns the fragment at once, so the entry is
     * written right after it.
     */
    private final Map<FrameDrivenLayout, Fragment> mDrawVideoFragments = new HashMap<>();

    @Override
    public String getName() {
        return "DrawFeedView";
    }

    @Override
    public void onDropViewInstance(final FrameDrivenLayout view) {
        // The view's fragment leaves the activity with it.
        Fragment drawVideoFragment = mDrawVideoFragments.remove(view);
        // A view dropped before its layout pass committed the fragment has a fragment that is not
        // added, so only the map entry is cleared.
        if (drawVideoFragment != null && drawVideoFragment.isAdded()) {
            // AllowingStateLoss lets the removal go ahead after the activity has saved its state,
            // where a plain commit would throw.
            drawVideoFragment.getParentFragmentManager().beginTransaction().remove(drawVideoFragment).commitAllowingStateLoss();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final FrameDrivenLayout view, ReadableMap props) {
        // The slot is set from the load call's return value, so later src updates never load a
        // second fragment while the view holds one.
        if (!mDrawVideoFragments.containsKey(view)) {
            // Only unitId is read from src; width and height play no part here.
            String unitId = props.getString("unitId");
            // The cast needs a FragmentActivity, because its support fragment manager hosts the
            // fragment below.
            final FragmentActivity activity = (FragmentActivity) ((ReactContext) view.getContext()).getCurrentActivity();
            // Each callback captures this view, so its events are sent to this view's id.
            final Fragment drawVideoFragment = AdManager.getInstance().loadDrawFeedFragment(activity, unitId, new AdManager.DrawFeedListener() {
                @Override
                public void onVideoShow(String id, int videoType) {
                    // Every video callback sends the id, the videoType and the callback name as
                    // "event".
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    map.putString("event", "onVideoShow");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoStart(String id, int videoType) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    map.putString("event", "onVideoStart");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoPause(String id, int videoType) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    map.putString("event", "onVideoPause");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoResume(String id, int videoType) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    map.putString("event", "onVideoResume");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoComplete(String id, int videoType) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    map.putString("event", "onVideoComplete");
                    receiveEvent(view, map);
                }

                @Override
                public void onVideoError(String id, int videoType, int code) {
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putInt("videoType", videoType);
                    // This payload adds the code but carries no message.
                    map.putString("event", "onVideoError");
                    map.putInt("code", code);
                    receiveEvent(view, map);
                }

                @Override
                public void onError(String id, int code, String msg) {
                    // The slot is not cleared here, so after an error the view keeps its fragment
                    // and later src updates load nothing new.
                    WritableMap map = Arguments.createMap();
                    map.putString("id", id);
                    map.putString("event", "onError");
                    map.putInt("code", code);
                    map.putString("message", msg);
                    receiveEvent(view, map);
                }
            });
            // Storing the fragment before the transaction lets onDropViewInstance find it even if
            // the transaction never runs.
            mDrawVideoFragments.put(view, drawVideoFragment);
            // replace needs the container id to resolve to a view in the activity's hierarchy, so
            // the commit waits for a layout pass.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Layout passes that run while the view has no parent are skipped, and the
                    // listener stays for the next pass.
                    if (view.getParent() != null) {
                        // The listener is removed before committing, so the transaction runs only
                        // once even though global layout fires many times.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // replace swaps out any fragment already in the container; commitNow
                        // applies the change synchronously, before this layout callback returns.
                        activity.getSupportFragmentManager().beginTransaction().replace(view.getId(), drawVideoFragment).commitNowAllowingStateLoss();
                    }
                }
            });
        }
    }
}
