/*
 * Exposes native actions to the React Native JavaScript side under the module name "IntentModule".
 * These actions open activities, log out, open an asset page, run payment and authorization,
 * remove a video fragment, and send auth and image-share requests. JS calls the methods marked
 * @ReactMethod, and outcomes come back as device events emitted through RCTDeviceEventEmitter
 * rather than as return values. The payment and auth methods first fetch a string from the app
 * server through HttpUtil, then hand its "obj" field to a PayTask or AuthTask on a new thread and
 * emit that task's result as JSON. Most methods act on getCurrentActivity(), so they expect an
 * activity in the foreground.
 */
package com.obsavo.star;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obsavo.star.bean.AuthResult;
import com.obsavo.star.store.AppContextProvider;
import com.obsavo.star.store.BitmapUtil;
import com.obsavo.star.store.HttpUtil;
import com.obsavo.star.store.PrefsHelper;
import com.obsavo.star.store.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class MyIntentModule extends ReactContextBaseJavaModule  {
    /**
     * Name JS uses to look up this module; getName returns it.
     */
    private static final String NAME = "IntentModule";
    /**
     * Event name that nativeCallRn emits under, and that JS listeners subscribe to.
     */
    public static final String EVENT_NAME = "nativeCallRn";
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Edge length in pixels of the square thumbnail that wxShare builds.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Used for string resources and for reaching the JS event emitter.
     */
    private ReactApplicationContext mContext;

    public MyIntentModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }
    @ReactMethod
    public void startActivityFromJS(String className, String params) {
        try {
            Activity currentActivity = getCurrentActivity();
            if (null != currentActivity) {
                // Class.forName needs the fully qualified name, such as
                // "com.obsavo.star.AppActivity"; an unknown name throws, and the catch below
                // handles it.
                Class toActivity = Class.forName(className);
                Intent intent = new Intent(currentActivity, toActivity);
                intent.putExtra("params", params);
                currentActivity.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, including a bad class name, reaches JS as an argument exception that
            // carries only the message text.
            throw new JSApplicationIllegalArgumentException("" + e.getMessage());
        }
    }

    @ReactMethod
    public void finishActivity() {
        getCurrentActivity().finish();
    }

    @ReactMethod
    public void logout() {
        // The login screen is started before the user is cleared and the current activity is
        // finished, so the task still has a screen to show once this one closes.
        Intent intent = new Intent(getCurrentActivity(), LoginActivity.class);
        getCurrentActivity().startActivity(intent);
        UserSession.clearUser();
        getCurrentActivity().finish();
    }

    @ReactMethod
    public void toAsset() {
        // Appends the stored token, username, id, phone and avatar as a query to the asset_page
        // string. %d needs a long, which PrefsHelper.getLong supplies. For example, <asset_page>
        // with values t, u, 7, p, v gives "<asset_page>?token=t&username=u&id=7&phone=p&avatar=v".
        String asset = String.format(mContext.getString(R.string.asset_page) + "?token=%s&username=%s&id=%d&phone=%s&avatar=%s", PrefsHelper.getString("token"), PrefsHelper.getString("username"), PrefsHelper.getLong("id"), PrefsHelper.getString("phone"), PrefsHelper.getString("avatar"));
        Intent intent = new Intent();
        // ACTION_VIEW with the URL as data lets the system choose an app to open the page.
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUrl = Uri.parse(asset);
        intent.setData(contentUrl);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void aliPay(String orderInfo) {
        System.out.println("alipay-----------------------------------");
        // orderInfo goes in the second argument, the slot where aliPayForGoods passes its token,
        // and the parameter map is empty.
        HttpUtil.request(mContext.getString(R.string.api_server) + "/front/alipay/realname/order", orderInfo, new HashMap<String, String>(), new HttpUtil.HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                AppContextProvider.showMessage("");
            }

            @Override
            public void onSuccess(String response) {
                final JSONObject json = JSONObject.parseObject(response);
                // Code 0 means the server produced an order, and its "obj" field is the string
                // payV2 takes; any other code shows the server's msg instead.
                if (json.getInteger("code") == 0) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the payment flow ends, which is why it runs on
                            // its own thread rather than on the callback's thread.
                            PayTask alipay = new PayTask(getCurrentActivity());
                            Map<String,String> result = alipay.payV2(json.getString("obj"),true);
                            Log.i("", result.toString());
                            System.out.println("payResult ===" + JSONObject.toJSONString(result));
                            // JS receives the result map serialized to a JSON string, not as a
                            // map.
                            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("REAL_NAME_PAY", JSONObject.toJSONString(result));
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    AppContextProvider.showMessage(json.getString("msg"));
                }
            }
        });
    }
@ReactMethod
    public void aliPayForGoods(String token,String orderId) {
        System.out.println("turntable-----------------------------------" + "--orderId=="+orderId);
      Map<String,String>map = new HashMap<>();
      map.put("orderId",orderId);
        HttpUtil.request(mContext.getString(R.string.api_server) + "/front/turntable/alipay/pay", token, map, new HttpUtil.HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                AppContextProvider.showMessage("");
            }

            @Override
            public void onSuccess(String response) {
                final JSONObject json = JSONObject.parseObject(response);
                if (json.getInteger("code") == 0) {
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(getCurrentActivity());
                            Map<String,String> result = alipay.payV2(json.getString("obj"),true);
                            Log.i("", result.toString());
                            System.out.println("payResult ===" + JSONObject.toJSONString(result));
                            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("TURNTABLE_PAY", JSONObject.toJSONString(result));
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    AppContextProvider.showMessage(json.getString("msg"));
                }
            }
        });
    }

    @ReactMethod
    public void alipayAuth(String params) {
        System.out.println("alipay-----------------------------------");
        HttpUtil.request(mContext.getString(R.string.api_server) + "/front/alipay/auth/info", params, new HashMap<String, String>(), new HttpUtil.HttpCallback<String>() {
            @Override
            public void onFailure(Request request, Exception e) {
                e.printStackTrace();
                AppContextProvider.showMessage("");
            }

            @Override
            public void onSuccess(String response) {
                final JSONObject json = JSONObject.parseObject(response);
                System.out.println("res=====" + json.toJSONString());
                if (json.getInteger("code") == 0) {
                    Runnable authRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造AuthTask 对象
                            AuthTask authTask = new AuthTask(getCurrentActivity());
                            // 调用授权接口，获取授权结果
                            Map<String, String> result = authTask.authV2(json.getString("obj"), true);

                            // Wrapping the raw map in AuthResult means JS receives that bean's
                            // serialized fields rather than the map itself.
                            AuthResult authResult = new AuthResult(result, true);
                            System.out.println("authResult=================" + JSONObject.toJSONString(authResult));
                            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ALIPAY_AUTH", JSONObject.toJSONString(authResult));
                        }
                    };
                    Thread authThread = new Thread(authRunnable);
                    authThread.start();
                } else {

                    AppContextProvider.showMessage(json.getString("msg"));
                }
            }
        });
    }

    @ReactMethod
    public void destroyVideo() {
        System.out.println("destroyideo==================================");
        FragmentManager fragmentManager = ((FragmentActivity) getCurrentActivity()).getSupportFragmentManager();
        Fragment videoFragment = fragmentManager.findFragmentByTag("video");
        // Skipping a fragment that is already being removed keeps a repeated JS call from queuing
        // a second remove.
        if (videoFragment != null && !videoFragment.isRemoving()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(videoFragment);
            // commit() is asynchronous, so the fragment goes on a later main-loop pass; it throws
            // if the activity has already saved its state.
            transaction.commit();
        }
    }

    @ReactMethod
    public void wxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's profile information.
        req.scope = "snsapi_userinfo";
        // The state string comes back unchanged in the auth response.
        req.state = "wechat_sdk_demo_test";
        ((AppActivity) getCurrentActivity()).getApi().sendReq(req);
    }

    @ReactMethod
    public void wxShare(String imgUrl) {
        System.out.println("path==" + imgUrl);
        Bitmap bmp = BitmapFactory.decodeFile(imgUrl.replace("file://", ""));
        if (bmp == null) {
            // no such file, or not an image: nothing to share
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is forced to THUMB_SIZE square whatever the aspect ratio, so a 1080x1920
        // image becomes 150x150. It must be made before recycle(), which leaves bmp unusable.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = BitmapUtil.toByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The id is "img" followed by the current time in milliseconds, so the response can be
        // matched to this request.
        req.transaction = buildTransaction("img");
        req.message = msg;
        //分享场景：会话、朋友圈
        req.scene = mTargetScene;
        ((AppActivity) getCurrentActivity()).getApi().sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond timestamp; two calls within the same millisecond
        // give equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Pushes the text to JS as a nativeCallRn event.
     */
    public void nativeCallRn(String text) {
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT_NAME, text);
    }
    /**
     * The session scene is what wxShare sends to, since no shown code assigns this field.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    @Override
    public String getName() {
        return NAME;
    }

}
