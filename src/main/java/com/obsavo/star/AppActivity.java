/*
 * ReactActivity that loads the JS component named "star" and, when created, creates an IWXAPI with
 * ShareConstants.APP_ID and registers it. Permission results go both to React Native and to the
 * activity result registry.
 */
package com.obsavo.star;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions;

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
        // Created after super.onCreate, so getApi returns null before the activity has been
        // created.
        api = WXAPIFactory.createWXAPI(this, ShareConstants.APP_ID, true);
        api.registerApp(ShareConstants.APP_ID);
    }

    /** ReactActivity hands the answer only to React Native: the fragments asked through the result registry. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result goes to the launcher registered under this request code, with permissions and
        // grant results under the extras RequestMultiplePermissions reads; the result code is
        // always RESULT_OK.
        getActivityResultRegistry().dispatchResult(requestCode, RESULT_OK, new Intent()
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSIONS, permissions)
                .putExtra(RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS, grantResults));
    }

    public IWXAPI getApi() {
        return api;
    }
}
