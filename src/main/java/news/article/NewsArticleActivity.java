/*
 * Loads the intent's article into a WebView at the bridge's base URL plus /article/ and the item
 * id. When the SDK has a reading slot, the activity adds that slot's view and drives it with a
 * one-second countdown on the main handler. total and left are shared between startCountdown and
 * the tick runnable, and the slot view must exist before the app calls startCountdown or
 * setRewardResult.
 */
package news.article;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mob.newssdk.BaseNewsView;
import com.mob.newssdk.NativeBridge;
import com.mob.newssdk.NewsSdkManager;
import com.mob.newssdk.R;
import com.mob.newssdk.SplashSlot;

import news.model.NewsItem;

/**
 * The article page. With a reading slot set, it shows the slot's view and runs the countdown the app
 * starts: each second the view gets onScrollProgress(elapsed fraction, seconds left); at zero the app's
 * onRewardSplashShow is called, and its setRewardResult reaches the view's onRewardChanged.
 */
public class NewsArticleActivity extends Activity implements NewsSdkManager.CountdownCallback, NewsSdkManager.RewardListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NewsItem item;
    private String channelId;
    private String channelName;
    private SplashSlot slot;
    private BaseNewsView slotView;
    private int total;
    private int left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: startCountdown(3) ticks at 0s, 1s, 2s and 3s with fractions 0, 1/3, 2/3 and
            // 1 and left at 3, 2, 1 and 0. The last tick fires the reward callback and posts
            // nothing more.
            slotView.onScrollProgress((total - left) / (float) total, left);
            if (left == 0) {
                slot.getCallback().onRewardSplashShow(NewsArticleActivity.this, channelId, channelName, item.getStyle(), item);
            } else {
                left--;
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_article);
        item = (NewsItem) getIntent().getSerializableExtra("item");
        channelId = getIntent().getStringExtra("channelId");
        channelName = getIntent().getStringExtra("channelName");
        ((WebView) findViewById(R.id.news_web)).loadUrl(NativeBridge.getInstance().getBaseUrl() + "/article/" + item.getId());
        slot = NewsSdkManager.getInstance().getSplashSlot();
        if (slot != null) {
            try {
                // The slot's view class needs a public constructor taking a Context. Any
                // reflection failure is rethrown and ends onCreate with an IllegalStateException.
                slotView = slot.getViewClass().getConstructor(Context.class).newInstance(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ((ViewGroup) findViewById(R.id.news_article)).addView(slotView, slot.getLayoutParams());
            slot.getCallback().onSplashReady(this, channelId, channelName, item.getStyle());
        }
    }

    @Override
    public void startCountdown(int seconds, int endCountdown, Object tag) {
        // Dropping any pending tick first means a restarted countdown never runs two chains at
        // once.
        handler.removeCallbacks(tick);
        total = seconds;
        left = seconds;
        // The first tick runs immediately, so progress 0 shows at once.
        tick.run();
    }

    @Override
    public void setRewardResult(boolean rewarded) {
        setRewardResult(rewarded, item);
    }

    @Override
    public void setRewardResult(boolean rewarded, Object extra) {
        slotView.onRewardChanged(rewarded, extra);
    }

    @Override
    protected void onDestroy() {
        // Otherwise a pending tick would keep firing after the activity is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
