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
import com.mob.newssdk.reactlibrary.b.LayoutRefreshView;

public class NewsFragmentViewManager extends SimpleViewManager<LayoutRefreshView> {
    private final ReactApplicationContext reactContext;
    private Fragment newsFragment;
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
        newsFragment = null;
    }

    @ReactProp(name = "src")
    public void setSrc(final LayoutRefreshView view, ReadableMap sources) {
        System.out.println("ContainerView===================================" + view.getId());
        if (newsFragment == null) {
            String string = sources.getString("params");
            Bundle params = new Bundle();
            params.putString("params", string);
            newsFragment = MyNewsFragment.newInstance();
            newsFragment.setArguments(params);

            final FragmentActivity activity = (FragmentActivity) reactContext.getCurrentActivity();
            view.getViewTreeObserver().addOnGlobalLayoutListener(injectFragment(activity, view));
        }
    }
    // Attaches the news fragment once the container view is in the layout
    private ViewTreeObserver.OnGlobalLayoutListener injectFragment(final FragmentActivity activity, final LayoutRefreshView view) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getParent() != null) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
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
