/*
 * Provides the React Native view "MyNewsView": a LayoutRefreshView that hosts a MyNewsFragment.
 * The first "src" prop for a view creates the fragment with the JS params and waits for layout
 * before putting it into the view's container id; later src values only rewrite the fragment's
 * params. The map from view to fragment is the shared state: setSrc fills it, and
 * onDropViewInstance removes the entry and the fragment when the view is dropped.
 */
package com.obsavo.star;

import android.os.Bundle;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.mob.newssdk.reactlibrary.view.LayoutRefreshView;

import java.util.HashMap;
import java.util.Map;

public class NewsFragmentViewManager extends SimpleViewManager<LayoutRefreshView> {
    /**
     * Supplies the current activity, whose fragment manager hosts the fragments.
     */
    private final ReactApplicationContext reactContext;
    // One manager serves every MyNewsView: each view has its own fragment
    private final Map<LayoutRefreshView, Fragment> newsFragments = new HashMap<>();
    public NewsFragmentViewManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }
    @NonNull
    @Override
    protected LayoutRefreshView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new LayoutRefreshView(reactContext);
    }

    @Override
    public void onDropViewInstance(@NonNull LayoutRefreshView view) {
        // The entry leaves the map before anything else, and isAdded skips fragments that were
        // never attached.
        Fragment newsFragment = newsFragments.remove(view);
        if (newsFragment != null && newsFragment.isAdded()) {
            // commitAllowingStateLoss lets the removal go ahead after the activity has saved its
            // state, where commit would throw.
            newsFragment.getParentFragmentManager().beginTransaction().remove(newsFragment).commitAllowingStateLoss();
        }
    }

    @ReactProp(name = "src")
    public void setSrc(final LayoutRefreshView view, ReadableMap source) {
        System.out.println("ContainerView===================================" + view.getId());
        // Map membership decides between first attachment and a params update.
        if (!newsFragments.containsKey(view)) {
            String paramsJson = source.getString("params");
            Bundle params = new Bundle();
            params.putString("params", paramsJson);
            Fragment newsFragment = MyNewsFragment.newInstance();
            newsFragment.setArguments(params);
            newsFragments.put(view, newsFragment);

            final FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            // Attachment waits for layout because replace needs the container in the view
            // hierarchy under its React-assigned id.
            view.getViewTreeObserver().addOnGlobalLayoutListener(injectFragment(activity, view, newsFragment));
        } else {
            // A new src on a shown view: the fragment reads its params when it needs them
            newsFragments.get(view).getArguments().putString("params", source.getString("params"));
        }
    }
    // Attaches the news fragment once the container view is in the layout
    private ViewTreeObserver.OnGlobalLayoutListener injectFragment(final FragmentActivity activity, final LayoutRefreshView view, final Fragment newsFragment) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout passes can run before the view has a parent; the listener stays
                // registered until a pass where it has one, then removes itself so the fragment is
                // placed once.
                if (view.getParent() != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                    // commitNow applies the transaction at once, and replace swaps out any
                    // fragment already in that container, tagging this one "news".
                    transaction.replace(view.getId(), newsFragment, "news").commitNowAllowingStateLoss();
                }
            }
        };
    }
    @NonNull
    @Override
    public String getName() {
        return "MyNewsView";
    }
}
