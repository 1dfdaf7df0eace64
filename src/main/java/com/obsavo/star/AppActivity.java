package com.obsavo.star;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The React Native activity; it registers the app with WeChat so the JS side can sign in and share.
 */
public class AppActivity extends ReactActivity {

    private IWXAPI api;

    @Override
    protected String getMainComponentName() {
        return "star";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, ShareConstants.APP_ID, true);
        api.registerApp(ShareConstants.APP_ID);
    }

    public IWXAPI getApi() {
        return api;
    }
}
