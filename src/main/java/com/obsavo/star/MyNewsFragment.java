/*
 * Extends the news portal fragment so that the ad and news SDKs are set up before it runs and
 * reading can earn a reward. onCreate initializes each SDK only when it is not ready yet, then
 * registers a countdown slot that the SDK calls back into for each article splash. When a reward
 * splash shows, the token from the fragment's "params" argument is sent to the server's read-news
 * endpoint, and the server's answer decides the reward result reported to the SDK.
 */
package com.obsavo.star;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.obsavo.star.store.HttpUtil;
import com.obsavo.star.widget.CountdownView2;
import com.mob.adsdk.AdManager;
import com.mob.newssdk.NewsOptions;
import com.mob.newssdk.NewsPortalFragment;
import com.mob.newssdk.NewsSdkManager;
import com.mob.newssdk.NewsStyle;
import com.mob.newssdk.utils.DimenUtils;
import com.mob.newssdk.utils.StringUtils;

import d2.core.model.AdConfig;
import okhttp3.Request;

public class MyNewsFragment extends NewsPortalFragment {
    public static MyNewsFragment newInstance() {
        return new MyNewsFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both SDKs are reached through getInstance singletons, so these checks keep a second
        // fragment from initializing them again.
        if(!AdManager.getInstance().isReady()){
            AdManager.getInstance().init(getActivity().getApplicationContext(), new AdConfig.Builder().appId("").debugLogMode(false).build(), null);
        }
        if(!NewsSdkManager.getInstance().isInitialized()){
            NewsSdkManager.getInstance().initialize(getActivity().getApplicationContext(),
                    new NewsOptions.Builder()
                            .withAppId("")
                            .withDebugMode(false)

                            .build(), null);
        }
        initReadingCountdown();
    }

    /**
     * Places a CountdownView2 in the bottom-end corner with an 8dp inset and tells the SDK when to
     * start it.
     */
    private void initReadingCountdown() {
        System.out.println("");
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        // dp2px converts the inset for the screen density, so 8dp is 24px at a density of 3.
        final int margin = DimenUtils.dp2px(getActivity(), 8.0F);
        params.setMargins(0, 0, margin, margin);
        NewsSdkManager.getInstance().setSplashSlot(CountdownView2.class, params, new NewsSdkManager.SplashCallback() {
            @Override
            public void onSplashReady(NewsSdkManager.CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle) {
                // Only the small and large article styles start a countdown, with the arguments
                // 10, 3 and 0.5 passed as given.
                if (NewsStyle.STYLE_SMALL == newsStyle || NewsStyle.STYLE_LARGE == newsStyle) {
                    countdownCallback.startCountdown(10, 3, 0.5);
                }
            }

            @Override
            public void onRewardSplashShow(NewsSdkManager.RewardListener rewardListener, String channelId, String channelName, int newsStyle, final Object newsItem) {
                // Arguments are read when the splash shows rather than at creation, so a later src
                // update from NewsFragmentViewManager is picked up.
                final String params = getArguments().getString("params");
                String token = JSONObject.parseObject(params).getString("token");
                // Without a token there is no request, and no result is reported to the listener.
                if (StringUtils.isEmpty(token)) {
                    return;
                }
                HttpUtil.request(getString(R.string.api_server) + "/front/exp/read/news", token, null, new HttpUtil.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println("response======" + response);
                        JSONObject json = JSONObject.parseObject(response);
                        // The reward is granted only when the server returns code 0. Any other
                        // code reports nothing, and a request failure reports false.
                        if (json.getInteger("code") == 0) {
                            rewardListener.setRewardResult(true, newsItem);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                        rewardListener.setRewardResult(false, newsItem);
                    }
                });
            }

            // The remaining splash callbacks take no action here.
            @Override
            public void onSplashFailed(String channelId, String channelName, int newsStyle) {

            }

            @Override
            public void onSplashShow(NewsSdkManager.CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle) {

            }

            @Override
            public void onSplashError(String channelId, String channelName, int newsStyle) {

            }
        });
    }
}
