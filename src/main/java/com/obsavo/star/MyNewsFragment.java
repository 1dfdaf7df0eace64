package com.obsavo.star;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.obsavo.star.store.HttpUtil;
import com.obsavo.star.widget.CountdownView2;
import com.mob.adsdk.b;
import com.mob.newssdk.NewsPortalFragment;
import com.qq.e.comm.util.StringUtil;

import okhttp3.Request;

public class MyNewsFragment extends NewsPortalFragment {
    public static MyNewsFragment newInstance() {
        return new MyNewsFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!b.a().e()){
            b.a().a(getActivity().getApplicationContext(), new com.mob.adsdk.a_2.a_3().a("").b(false).a(), null);
        }
        if(!com.mob.newssdk.c.a().e()){
            com.mob.newssdk.c.a().a(getActivity().getApplicationContext(),
                    new com.mob.newssdk.b.a_2()
                            .a("")
                            .a(false)

                            .a(), null);
        }
        initReadingCountdown();
    }

    private void initReadingCountdown() {
        System.out.println("");
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        final int p = com.mob.newssdk.reactlibrary.a.a_2.a(getActivity(), 8.0F);
        params.setMargins(0, 0, p,p);
        com.mob.newssdk.c.a().a(CountdownView2.class, params, new com.mob.newssdk.c.d() {
            @Override
            public void a(com.mob.newssdk.c.c_2 countdownCallback, String categoryId, String categoryName, int startCountdown) {
                if (1 == startCountdown || 2 == startCountdown) {
                    countdownCallback.startCountdown(10, 3, 0.5);
                }
            }

            @Override
            public void a(com.mob.newssdk.c.e rewardListener, String categoryId, String categoryName, int openFlag, final Object newsItem) {
                final String params = getArguments().getString("params");
                String token = JSONObject.parseObject(params).getString("token");
                if (StringUtil.isEmpty(token)) {
                    return;
                }
                HttpUtil.request("http://203.0.113.1:8088/front/exp/read/news", token, null, new HttpUtil.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        System.out.println("response======" + response);
                        JSONObject json = JSONObject.parseObject(response);
                        if (json.getInteger("code") == 0) {
                            rewardListener.setRewardResult(true, newsItem);
                        }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }
                });
            }

            @Override
            public void a(String titleName, String categoryId, int positionIndex) {

            }

            @Override
            public void b(com.mob.newssdk.c.c_2 countdownCallback, String categoryId, String categoryName, int startCountdown) {

            }

            @Override
            public void b(String titleName, String categoryId, int positionIndex) {

            }
        });
    }
}
