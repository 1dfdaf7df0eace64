/*
 * A process-wide singleton that sets up the news SDK and loads its channel configuration.
 * initialize keeps the options, applies a manifest meta-data switch and starts a native bridge;
 * only when that library loads does it start the core and location services and fetch
 * configuration, while several other services start either way. The configuration is fetched over
 * the network with a cached copy as fallback, and callers asking while a fetch runs are queued and
 * all told its outcome. The manager also holds the splash slot and ad listener for other parts of
 * the SDK to read.
 */
package com.mob.newssdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.mob.adsdk.AdManager;
import com.mob.newssdk.utils.AppContext;
import com.mob.newssdk.utils.Bootstrap;
import com.mob.newssdk.utils.Checks;
import com.mob.newssdk.utils.LocationHelper;
import com.mob.newssdk.utils.MetaData;
import com.mob.newssdk.utils.NetworkClient;
import com.mob.newssdk.utils.SpUtils;
import com.mob.newssdk.utils.StringCodec;
import com.mob.newssdk.utils.Telemetry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.env.EnvManager;
import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.log.Logger;
import news.model.ApiResponse;
import news.model.ChannelConfig;
import news.model.DataItem;
import news.service.ServiceManager;

public class NewsSdkManager {

    private static final String LOG_TAG = StringCodec.decode("");
    /**
     * Prefix of the shared-preference key for the cached channel configuration, followed by app id
     * and channel.
     */
    private static final String CACHE_KEY_PREFIX = StringCodec.decode("");
    /**
     * Meta-data key that applyMetaData reads to override the auto-load switch.
     */
    private static final String SWITCH_KEY = StringCodec.decode("");
    private Context appContext;
    /**
     * Set once the option checks pass, and stays true even when the native library then fails to
     * load.
     */
    private boolean initialized;
    /**
     * Only the first options given to initialize are kept; later calls still apply meta-data to
     * the options they pass but do not replace these.
     */
    private NewsOptions options;
    private SplashSlot splashSlot;
    private AdListener listener;
    /**
     * Cleared when the native library cannot load; after that no configuration is fetched and
     * ensureReady returns without running its callback.
     */
    private boolean available = true;
    private int loadState = 0;
    /**
     * Callbacks waiting on the fetch in progress; each one gets that fetch's single outcome, then
     * the list is emptied.
     */
    private List<InitCallback> pendingCallbacks = new ArrayList<>();

    /**
     * Holder idiom: the instance is created the first time getInstance touches this class, and
     * class initialisation makes that happen once.
     */
    private static class InstanceHolder {
        private static NewsSdkManager INSTANCE = new NewsSdkManager();
    }

    public static NewsSdkManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void initialize(Context context, NewsOptions options, InitCallback callback) {
        Logger.setLevel(options.isDebugMode() ? Log.DEBUG : Log.ERROR);
        Checks.requireValid(options, StringCodec.decode(""));
        Checks.requireValid(options, StringCodec.decode(""));
        initialized = true;
        appContext = context.getApplicationContext();
        applyMetaData(appContext, options);
        if (this.options == null) {
            this.options = options;
        }
        // A missing native library is caught and marks the manager unavailable instead of
        // crashing; the later services still start, and the callback gets onFailure.
        try {
            NativeBridge.getInstance().init(appContext, this.options);
        } catch (UnsatisfiedLinkError libraryLoadError) {
            Logger.error(LOG_TAG, StringCodec.decode(""));
            available = false;
        }
        if (available) {
            CoreManager.getInstance().init(this.options);
            LocationHelper.getInstance().refreshLocation(appContext);
        }
        AppContext.init(appContext);
        ServiceManager.getInstance().start();
        Bootstrap.start();
        SpUtils.clear(appContext);
        EnvManager.getInstance().init(appContext);
        Telemetry.start();
        EnvManager.getInstance().init(appContext);
        // Configuration is fetched only when the bridge loaded; otherwise the caller hears of
        // failure at once.
        if (available) {
            loadConfigAndNotify(appContext, callback);
            CoreManager.getInstance().init(appContext);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    /**
     * Runs ready once configuration is loaded, immediately if it already was, and also after a
     * failed load, which is logged. Requires initialize to have set options; when the manager is
     * unavailable it returns without running ready.
     */
    public void ensureReady(final Context context, final Runnable ready) {
        Checks.require(options != null, StringCodec.decode(""));
        if (!available) {
            Logger.error(LOG_TAG, StringCodec.decode(""));
            return;
        }
        loadConfigAndNotify(context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                if (ready != null) {
                    ready.run();
                }
            }

            @Override
            public void onFailure() {
                Logger.error(LOG_TAG, StringCodec.decode(""));
                if (ready != null) {
                    ready.run();
                }
            }
        });
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public static int getVersionCode() {
        return 46;
    }

    public static String getVersionName() {
        return "";
    }

    /**
     * Keeps the view class, layout params and callback together, replacing any earlier slot.
     */
    public void setSplashSlot(Class<? extends BaseNewsView> viewClass, ViewGroup.LayoutParams layoutParams, SplashCallback callback) {
        this.splashSlot = new SplashSlot(viewClass, layoutParams, callback);
    }

    /**
     * Overwrites the app key in the stored options; requires initialize to have run.
     */
    public void setChannel(String appKey) {
        Checks.require(options != null, StringCodec.decode(""));
        options.setAppKey(appKey);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public SplashSlot getSplashSlot() {
        return splashSlot;
    }

    public AdListener getListener() {
        return listener;
    }

    /**
     * Also starts a configuration load if none has finished, but returns the options at once,
     * before that load completes.
     */
    public NewsOptions getOptions() {
        ensureReady(appContext, null);
        return options;
    }

    /**
     * Any throwable from the ad SDK check counts as not ready, so callers never see it.
     */
    public boolean isAdSdkReady() {
        try {
            if (AdManager.getInstance().isReady()) {
                return true;
            } else {
                Logger.warn(LOG_TAG, StringCodec.decode(""));
                return false;
            }
        } catch (Throwable e) {
            Logger.warn(LOG_TAG, StringCodec.decode(""));
            return false;
        }
    }

    private NewsSdkManager() {
    }

    /**
     * Only the auto-load switch comes from meta-data, with the current value as default, so a
     * missing key leaves it unchanged and a null bundle changes nothing.
     */
    private void applyMetaData(Context appContext, NewsOptions options) {
        Bundle metaData = MetaData.read(appContext);
        if (metaData != null) {
            options.setAutoLoad(metaData.getBoolean(SWITCH_KEY, options.isAutoLoad()));
        }
    }

    // loadState: 0 = idle, 1 = loading, 2 = loaded
    private void loadConfigAndNotify(final Context context, final InitCallback callback) {
        // Already loaded: answer at once, without queueing or fetching again.
        if (2 == loadState) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // Queueing comes before the loading check, so a caller arriving mid-fetch still gets that
        // fetch's result.
        if (null != callback) {
            pendingCallbacks.add(callback);
        }
        if (1 == loadState) {
            return; // wait the previous request completed.
        }
        // Marked as loading before the request goes out, so overlapping calls wait instead of
        // sending a second request.
        loadState = 1;
        fetchChannels(context, options.getAppId(), "", new ChannelCallback() {
            @Override
            public void onChannelLoaded(ChannelConfig channelInfo) {
                // Null means neither the network nor the cache gave a configuration; the state
                // drops back to idle so a later call fetches again.
                if (channelInfo != null) {
                    options.setChannelInfo(channelInfo);
                    // The state is set to loaded before callbacks run, so a callback that calls
                    // back into loadConfigAndNotify is answered at once.
                    loadState = 2;
                    for (int i = 0; i < pendingCallbacks.size(); i++) {
                        InitCallback pendingCallback = pendingCallbacks.get(i);
                        if (pendingCallback != null) {
                            pendingCallback.onSuccess();
                        }
                    }
                } else {
                    loadState = 0;
                    for (int i = 0; i < pendingCallbacks.size(); i++) {
                        InitCallback pendingCallback = pendingCallbacks.get(i);
                        if (pendingCallback != null) {
                            pendingCallback.onFailure();
                        }
                    }
                }
                pendingCallbacks.clear();
            }
        });
    }

    /**
     * Requests the channel configuration for appId with fixed parameters, the constant 610100 and
     * the location helper's province and city; the callback is given the app's main looper.
     */
    private void fetchChannels(Context context, final String appId, final String channel, final ChannelCallback callback) {
        RequestParams params = new RequestParams();
        params.put(StringCodec.decode(""), appId);
        params.put(StringCodec.decode(""), channel);
        params.put(StringCodec.decode(""), StringCodec.decode(""));
        params.put(StringCodec.decode(""), StringCodec.decode(""));
        // The same constant is the key looked up in the returned map below.
        params.put(StringCodec.decode(""), String.valueOf(610100));
        params.put(StringCodec.decode(""), String.valueOf(LocationHelper.getInstance().province));
        params.put(StringCodec.decode(""), String.valueOf(LocationHelper.getInstance().city));
        NetworkClient.getInstance().request(NativeBridge.getInstance().getBaseUrl() + StringCodec.decode("") + appId + StringCodec.decode(""),
                params, new HttpCallback<ApiResponse<Map<Integer, List<DataItem<ChannelConfig>>>>>(context.getMainLooper()) {

                    @Override
                    public void onResponse(HttpCall task, HttpResponse<ApiResponse<Map<Integer, List<DataItem<ChannelConfig>>>>> info) {
                        ChannelConfig channelInfo;
                        // Each failed step (unsuccessful HTTP, no body, non-zero code, no data,
                        // missing or empty list for the key) logs and leaves channelInfo null;
                        // only the first list item is used.
                        if (!info.isSuccessful()) {
                            Logger.info(LOG_TAG, StringCodec.decode("") + info.getMessage());
                            channelInfo = null;
                        } else {
                            ApiResponse<Map<Integer, List<DataItem<ChannelConfig>>>> result = info.getBody();
                            if (result == null) {
                                Logger.info(LOG_TAG, StringCodec.decode(""));
                                channelInfo = null;
                            } else if (result.getCode() != 0) {
                                Logger.info(LOG_TAG, StringCodec.decode("") + result.getCode() + StringCodec.decode("") + result.getMessage());
                                channelInfo = null;
                            } else {
                                Map<Integer, List<DataItem<ChannelConfig>>> channels = result.getData();
                                if (channels == null) {
                                    Logger.info(LOG_TAG, StringCodec.decode(""));
                                    channelInfo = null;
                                } else {
                                    // For example, a map holding 610100 mapped to items A and B
                                    // yields A's data, while a map without that key falls back to
                                    // the cache.
                                    List<DataItem<ChannelConfig>> cList = channels.get(610100);
                                    if (cList == null || cList.isEmpty()) {
                                        Logger.info(LOG_TAG, StringCodec.decode(""));
                                        channelInfo = null;
                                    } else {
                                        channelInfo = cList.get(0).getData();
                                    }
                                }
                            }
                        }

                        // A fresh result overwrites the cache; otherwise the last cached copy is
                        // used, which may itself be null.
                        if (channelInfo != null) {
                            cacheChannel(context, appId, channel, channelInfo);
                        } else {
                            channelInfo = readCachedChannel(context, appId, channel);
                        }
                        callback.onChannelLoaded(channelInfo);
                    }

                    @Override
                    public void onFailure(HttpCall task, Throwable t) {
                        Logger.info(LOG_TAG, StringCodec.decode("") + t.getMessage());
                        ChannelConfig channelInfo = readCachedChannel(context, appId, channel);
                        callback.onChannelLoaded(channelInfo);
                    }
                });
    }

    /**
     * Returns null when nothing is stored or the stored JSON cannot be parsed, logging the parse
     * error.
     */
    private ChannelConfig readCachedChannel(Context context, String appId, String channel) {
        String content = SpUtils.getString(context, CACHE_KEY_PREFIX + appId + "" + channel, null);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Gson converter = new Gson();
        try {
            return converter.fromJson(content, ChannelConfig.class);
        } catch (Exception e) {
            Logger.error(LOG_TAG, StringCodec.decode("") + e.getMessage());
            return null;
        }
    }

    /**
     * Serialises the configuration with Gson under the same key that readCachedChannel reads.
     */
    private void cacheChannel(Context context, String appId, String channel, ChannelConfig channelInfo) {
        SpUtils.putString(context, CACHE_KEY_PREFIX + appId + "" + channel, new Gson().toJson(channelInfo));
    }

    /**
     * Receives the fetched or cached configuration, or null when neither exists.
     */
    private interface ChannelCallback {
        void onChannelLoaded(ChannelConfig channelInfo);
    }

    public interface CountdownCallback {
        void startCountdown(int seconds, int endCountdown, Object tag);
    }

    /**
     * Two overloads; the one-argument form is deprecated in favour of the one carrying an extra
     * value.
     */
    public interface RewardListener {
        @Deprecated
        void setRewardResult(boolean rewarded);

        void setRewardResult(boolean rewarded, Object extra);
    }

    public interface SplashCallback {
        void onSplashReady(CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle);

        void onSplashShow(CountdownCallback countdownCallback, String channelId, String channelName, int newsStyle);

        void onSplashFailed(String channelId, String channelName, int newsStyle);

        void onSplashError(String channelId, String channelName, int newsStyle);

        void onRewardSplashShow(RewardListener rewardListener, String channelId, String channelName, int newsStyle, Object newsItem);
    }

    public interface AdListener {
        void onAdShow(String adfrom);

        void onAdClick(String adfrom);

        void onAdClose(String adfrom);

        void onError(String adfrom, int width, String code);
    }

    /**
     * Answered through loadConfigAndNotify, with onSuccess when a configuration came from the
     * network or cache and onFailure otherwise.
     */
    public interface InitCallback {

        void onSuccess();

        void onFailure();
    }
}
