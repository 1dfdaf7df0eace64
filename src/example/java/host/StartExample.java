/*
 * Walks through the app on the JVM from end to end. JsHost starts the app and shows MyNewsView and
 * VideoView with the same src prop; then a like click and two IntentModule calls are driven, with
 * every JS call printed plus a summary line per step. Each step waits with JsHost.waitFor, whose
 * result is mostly ignored, so a step that times out after ten seconds still lets the run go on.
 */
package host;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mob.videosdk.R;
import com.obsavo.star.MyIntentModule;
import com.obsavo.star.bean.UserBean;
import com.obsavo.star.store.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import video.holder.VideoHolder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app under Robolectric with React Native's host part played here. It shows the two
 * views the JS side uses, makes a few IntentModule calls, and prints what comes back to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        JsHost host = JsHost.start();
        host.print = true;
        say("started " + host.app.getClass().getSimpleName() + " with " + host.activity.getClass().getSimpleName());
        // The src prop holds one params string of JSON; toReadable turns it into a nested map with
        // a string value.
        Map<String, Object> src = Collections.<String, Object>singletonMap("src",
                Collections.singletonMap("params", "{\"token\":\"token-alice\",\"taskItemId\":7}"));

        final View news = host.show("MyNewsView", src);
        // Waits until at least five non-empty texts are shown.
        JsHost.waitFor(() -> texts(news).size() > 4);
        say("MyNewsView shows " + texts(news));
        host.drop("MyNewsView", news);

        host.show("VideoView", src);
        // VideoHolder.player is static, so the player of the shown VideoView is reached without
        // going through the view.
        boolean playing = JsHost.waitFor(() -> VideoHolder.player != null && VideoHolder.player.isPlaying());
        // the page the player is on, or the first page when nothing plays
        View page = playing ? (View) VideoHolder.player.getParent().getParent() : host.activity.getWindow().getDecorView();
        say("VideoView " + (playing ? "plays " : "does not play; shows ") + texts(page.findViewById(R.id.bv_title)));
        // findViewById returns the first like button in the hierarchy, and the next line waits for
        // a REFRESH_TASK emit after its click.
        host.activity.findViewById(R.id.bv_like).performClick();
        JsHost.waitFor(() -> host.emitted("REFRESH_TASK") != null);

        MyIntentModule intents = (MyIntentModule) host.module("IntentModule");
        intents.nativeCallRn("hello from native");
        intents.aliPay("token-alice");
        JsHost.waitFor(() -> host.emitted("REAL_NAME_PAY") != null);
        UserBean user = new UserBean();
        user.setToken("token-alice");
        user.setUsername("alice");
        user.setId(1L);
        UserSession.saveUser(user);
        intents.toAsset();
        // Robolectric keeps the intents of activities the app started; this takes the one toAsset
        // started.
        Intent asset = shadowOf(host.activity).getNextStartedActivity();
        say("toAsset opens " + asset.getData());
    }

    private static void say(String line) {
        System.out.println("== " + line);
    }

    /**
     * Collects non-empty TextView texts depth first, in child order: a group holding title "A", an
     * empty TextView and a nested group with "B" gives [A, B].
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
