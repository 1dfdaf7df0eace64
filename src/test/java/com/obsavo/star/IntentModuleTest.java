/*
 * Tests MyIntentModule, the module JS reaches as "IntentModule", on a fresh JsHost per test. Each
 * test calls one module method and then checks what it left behind: the next started intent (read
 * through Robolectric's shadow activity), an emitted JS event, a toast, or the session stored in
 * prefs. Payments and Alipay auth run against stub SDK classes whose fixed "6001" answers the
 * tests expect; WeChat calls need a fake WeChat package installed first. tearDown resets the
 * static AuthTask answer, since static state would otherwise carry into the next test.
 */
package com.obsavo.star;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.AuthTask;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.obsavo.star.bean.UserBean;
import com.obsavo.star.store.PrefsHelper;
import com.obsavo.star.store.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.JsHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentModuleTest {
    private JsHost host;
    private MyIntentModule module;

    @Before
    public void setUp() {
        host = JsHost.start();
        module = (MyIntentModule) host.module("IntentModule");
    }

    @After
    public void tearDown() {
        // A static answer set by alipayAuthEmitsTheParsedAuthResult would otherwise be returned to
        // every later test in the same JVM.
        AuthTask.setAnswerForTest(null);
    }

    private Intent started() {
        // Takes the next started intent off the shadow's queue, so each call sees a different
        // intent; null when none was started.
        return shadowOf(host.activity).getNextStartedActivity();
    }

    private static UserBean alice() {
        // A fixed user whose token, name, id and avatar reappear in the URL that toAsset builds.
        UserBean user = new UserBean();
        user.setToken("token-alice");
        user.setUsername("alice");
        user.setAvatar("a.png");
        user.setId(7L);
        return user;
    }

    private JSONObject emittedJson(String event) {
        // Events are emitted asynchronously; the payload is a JSON string.
        assertTrue(JsHost.waitFor(() -> host.emitted(event) != null));
        return JSON.parseObject((String) host.emitted(event));
    }

    private String toast() {
        // Toasts are shown asynchronously too; only the text of the latest one is returned.
        assertTrue(JsHost.waitFor(() -> ShadowToast.shownToastCount() > 0));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void startActivityFromJsOpensTheClassWithParamsAndRejectsAnUnknownClass() {
        module.startActivityFromJS(LoginActivity.class.getName(), "{\"from\":\"js\"}");
        Intent intent = started();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The params string is passed through unchanged as the "params" extra.
        assertEquals("{\"from\":\"js\"}", intent.getStringExtra("params"));
        // An unknown class name raises JSApplicationIllegalArgumentException to the JS side rather
        // than starting anything.
        assertThrows(JSApplicationIllegalArgumentException.class, () -> module.startActivityFromJS("com.obsavo.star.NoSuchActivity", ""));
    }

    @Test
    public void finishActivityFinishesTheCurrentActivity() {
        module.finishActivity();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void logoutOpensLoginClearsTheSessionAndFinishes() {
        UserSession.saveUser(alice());
        module.logout();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(PrefsHelper.getString("token"));
        // After logout the stored user id reads 0, not null.
        assertEquals(0L, (long) UserSession.getUserId());
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void toAssetOpensTheAssetPageWithTheStoredUser() {
        UserSession.saveUser(alice());
        // The phone is stored apart from the user and still ends up in the URL.
        PrefsHelper.putString("phone", "13800000000");
        module.toAsset();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https", intent.getData().getScheme());
        // The query order is token, username, id, phone, avatar, appended to the asset_page string
        // resource.
        assertEquals(host.app.getString(R.string.asset_page) + "?token=token-alice&username=alice&id=7&phone=13800000000&avatar=a.png",
                intent.getDataString());
    }

    @Test
    public void aliPayPaysTheRealNameOrderAndEmitsTheUnpaidResult() {
        module.aliPay("token-alice");
        // The PayTask stub answers 6001, so the event carries that status and no toast is shown.
        assertEquals("6001", emittedJson("REAL_NAME_PAY").getString("resultStatus"));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aliPayWithAnUnknownTokenShowsTheServerMessage() {
        module.aliPay("no-such-token");
        // The server's message for an unknown token is shown as a toast, and no payment event
        // follows.
        assertEquals("unknown token", toast());
        assertNull(host.emitted("REAL_NAME_PAY"));
    }

    @Test
    public void aliPayForGoodsPaysTheTurntableOrder() {
        module.aliPayForGoods("token-alice", "T1001");
        assertEquals("6001", emittedJson("TURNTABLE_PAY").getString("resultStatus"));
    }

    @Test
    public void aFailedCallShowsAMessageAndPaysNothing() {
        // An empty goods id makes the call fail: a toast appears and no TURNTABLE_PAY event is
        // emitted.
        module.aliPayForGoods("token-alice", "");
        assertEquals("", toast());
        assertNull(host.emitted("TURNTABLE_PAY"));
    }

    @Test
    public void alipayAuthEmitsTheParsedAuthResult() {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "9000");
        // The result string is parsed into camelCase fields with the braces stripped:
        // auth_code={A100} gives authCode "A100", result_code={200} gives resultCode "200".
        answer.put("result", "success=true&auth_code={A100}&result_code={200}&alipay_open_id={OID}");
        AuthTask.setAnswerForTest(answer);
        module.alipayAuth("token-alice");
        JSONObject result = emittedJson("ALIPAY_AUTH");
        assertEquals("9000", result.getString("resultStatus"));
        assertEquals("A100", result.getString("authCode"));
        assertEquals("200", result.getString("resultCode"));
        assertEquals("OID", result.getString("alipayOpenId"));
    }

    @Test
    public void destroyVideoRemovesTheVideoFragment() {
        // A bare fragment tagged "video" is enough to check destroyVideo without playing anything.
        host.activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "video").commitNow();
        module.destroyVideo();
        // The removal is posted, so the clock must move before the check.
        JsHost.idle(16);
        assertNull(host.activity.getSupportFragmentManager().findFragmentByTag("video"));
    }

    /** A WeChat app carrying the signature the WeChat SDK checks (read from the SDK itself). */
    private void installWeChat() throws Exception {
        // ISO-8859-1 maps every byte to one char, so the class file's bytes can be scanned as text
        // by a regex.
        String sdk = new String(getClass().getClassLoader()
                .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class").readAllBytes(), StandardCharsets.ISO_8859_1);
        // The first long run of hex digits matching the pattern is taken as the certificate.
        Matcher certificate = Pattern.compile("308[0-9a-f]{500,}").matcher(sdk);
        assertTrue(certificate.find());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(certificate.group())};
        // After this the package manager reports com.tencent.mm as installed with that signature.
        shadowOf(host.app.getPackageManager()).installPackage(wechat);
    }

    private Intent sentToWeChat() {
        Intent intent = started();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return intent;
    }

    @Test
    public void wxAuthSendsAnAuthRequestToWeChat() throws Exception {
        installWeChat();
        module.wxAuth();
        SendAuth.Req req = new SendAuth.Req();
        // The request is rebuilt from the intent's extras to read what was sent.
        req.fromBundle(sentToWeChat().getExtras());
        assertEquals("snsapi_userinfo", req.scope);
    }

    @Test
    public void wxShareSendsTheImageWithAThumbnail() throws Exception {
        installWeChat();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no image decodes from a missing file, as on a device
        module.wxShare("file:///no/such/share.png");
        // A file that can't be decoded leads to no intent at all.
        assertNull(started());
        File image = new File(host.app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 400 x 300 PNG in the cache dir, so the second share has an image to send and
            // to shrink.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module.wxShare("file://" + image.getPath());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(sentToWeChat().getExtras());
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
        assertTrue(req.message.thumbData.length > 0);
    }

    @Test
    public void nativeCallRnEmitsTheText() {
        module.nativeCallRn("hello");
        // This event carries the raw text, not JSON.
        assertEquals("hello", host.emitted(MyIntentModule.EVENT_NAME));
    }

    @Test
    public void userSessionSavesReadsAndClears() {
        UserSession.saveUser(alice());
        assertEquals(7L, (long) UserSession.getUserId());
        assertEquals("alice", JSON.parseObject(UserSession.getUserInfo()).getString("username"));
        UserSession.clearUser();
        // Clearing leaves the id at 0 and both the user info and the token null.
        assertEquals(0L, (long) UserSession.getUserId());
        assertNull(UserSession.getUserInfo());
        assertNull(PrefsHelper.getString("token"));
    }
}
