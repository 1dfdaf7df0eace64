/*
 * Single process-wide entry point that sets up the video SDK and holds callers back until remote
 * configuration is available. init sets the log level, validates the config and lets manifest
 * meta-data override preload. It then initializes the native-backed core, the image loader and the
 * global player settings, and finally starts a config fetch. ensureInitialized tracks that fetch
 * in appState and queues ResultCallbacks, so one request serves every waiter. fetchRemoteConfig
 * prefers the network result, saves it to a cache keyed by appKey and secret, and falls back to
 * that cache; whenReady, getConfig and setAppSecret need init to have stored config first.
 */
package com.mob.videosdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.dueeeke.videoplayer.ijk.IjkPlayerFactory;
import com.dueeeke.videoplayer.player.VideoViewConfig;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.mob.adsdk.AdManager;
import com.mob.newssdk.utils.Checks;
import com.mob.newssdk.utils.MetaData;
import com.mob.newssdk.utils.NetworkClient;
import com.mob.newssdk.utils.SpUtils;
import com.mob.newssdk.utils.StringCodec;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.log.Logger;
import news.model.ApiResponse;
import news.model.DataItem;
import video.core.SdkCore;
import video.model.SdkInfo;

/**
 * SDK初始化入口
 */
public class VideoSdk {

    private static final String TAG = StringCodec.decode("");
    /**
     * Cleared only when core init throws UnsatisfiedLinkError; after that, whenReady fails at once
     * without making a request.
     */
    private boolean nativeLoaded = true;

    /**
     * 清单 meta-data 中预加载开关的键名
     */
    private static final String PRELOAD_FLAG_KEY = StringCodec.decode("");
    // 缓存 Key 前缀，拼接 appKey、secret 后唯一确定缓存
    private static final String CACHE_KEY_PREFIX = StringCodec.decode("");

    /**
     * SDK配置信息
     */
    private SdkConfig config;
    /**
     * SDK是否已经初始化
     */
    private boolean initialized;

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, which happens on
     * the first getInstance() call, and the JVM's class-initialization locking guards it.
     */
    private static final class SingletonHolder {

        private static VideoSdk INSTANCE = new VideoSdk();

        static VideoSdk getInstance() {
            return INSTANCE;
        }
    }

    public static VideoSdk getInstance() {
        return SingletonHolder.getInstance();
    }

    //应用状态：初始化0、加载中1、加载完成2
    private int appState = 0;

    /**
     * Callbacks waiting for the in-flight fetch. When the fetch completes this list is replaced,
     * not cleared, so callbacks added during notification wait for the next load.
     */
    private List<ResultCallback> readyCallbacks = new ArrayList<>();

    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }

    private VideoSdk() {
    }

    /**
     * 初始化SDK
     * @param  context  上下文
     * @param  sdkConfig  SDK配置
     * @param  resultCallback  SDK初始化结果回调
     */
    public void init(Context context, SdkConfig sdkConfig, ResultCallback resultCallback) {
        // Applied before every other step, so all later logging in init uses the configured
        // verbosity.
        Logger.setLevel(sdkConfig.isLogEnabled() ? Log.DEBUG : Log.ERROR);
        Checks.requireValid(sdkConfig, StringCodec.decode(""));
        Checks.requireValid(sdkConfig, StringCodec.decode(""));
        // Set before core init; the UnsatisfiedLinkError path below resets it to false.
        initialized = true;

        // Everything below receives the application context rather than the caller's context.
        Context applicationContext = context.getApplicationContext();
        // 读取清单开关（若存在），覆盖默认值
        applyBundleFlags(applicationContext, sdkConfig);

        // Stored before core init, so config stays set even on the failure path; getConfig,
        // setAppSecret and whenReady require it to be non-null.
        this.config = sdkConfig;

        // 初始化核心模块，若原生库加载失败则中断后续逻辑
        try {
            // Only UnsatisfiedLinkError is caught here; any other exception from core init
            // propagates to the caller of init.
            SdkCore.getInstance().init(applicationContext, this.config);
        } catch (UnsatisfiedLinkError e) {
            // 原生库加载失败，中断初始化
            Logger.error(TAG, StringCodec.decode(""));
            // Recording this lets later whenReady calls run onFailed immediately instead of
            // starting a fetch.
            nativeLoaded = false;
            initialized = false;
            if (null != resultCallback) {
                resultCallback.onFailure();
            }
            return;
        }
        SdkCore.getInstance().setConfig(this.config);

        // 初始化图片加载器
        initImageLoader(applicationContext);
        // 初始化播放器全局配置
        initPlayerConfig();
        // 启动异步初始化
        ensureInitialized(applicationContext, resultCallback);
        // 初始化视频SDK
        SdkCore.getInstance().init(applicationContext);
    }

    /**
     * Requires init to have run. The new secret changes the request parameter and the cache key
     * for the next fetch, but a state already LOADED is not fetched again.
     */
    public void setAppSecret(String appSecret) {
        Checks.require(config != null, StringCodec.decode(""));
        this.config.setAppSecret(appSecret);
    }

    /**
     * True from the start of init until a native-library failure; it does not show whether the
     * remote config has loaded.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public SdkConfig getConfig() {
        Checks.require(config != null, StringCodec.decode(""));
        return this.config;
    }

    /**
     * 读取清单中的预加载开关，存在则覆盖 SdkConfig 中的同名字段
     *
     * @param context 应用上下文
     * @param config 目标配置对象
     */
    private void applyBundleFlags(Context context, SdkConfig config) {
        // When meta-data exists, a preload entry in it wins; if the key is absent, getBoolean
        // falls back to the config's current preload value.
        Bundle meta = MetaData.read(context);
        if (meta != null) {
            config.setPreload(meta.getBoolean(PRELOAD_FLAG_KEY, config.isPreload()));
        }
    }

    /**
     * 初始化图片加载器
     */
    private void initImageLoader(Context context) {
        // 构建图片加载器配置
        ImageLoaderConfiguration.Builder ilccBuilder = new ImageLoaderConfiguration.Builder(context);
        // Image loading threads run at priority 3, below Java's normal priority of 5.
        ilccBuilder.threadPriority(3);
        // Keeps only one decoded size per image URI in the memory cache.
        ilccBuilder.denyCacheImageMultipleSizesInMemory();
        // Disk cache file names are MD5 hashes of the image URIs.
        ilccBuilder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 设置缓存大小
        ilccBuilder.diskCacheSize(50 * 1024 * 1024);
        // 设置任务处理顺序
        ilccBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);
        // Image loader debug logging follows the same logEnabled flag as the SDK logger.
        if (this.config.isLogEnabled()) {
            // 是否打印日志
            ilccBuilder.writeDebugLogs();
        }
        // 应用配置
        ImageLoader.getInstance().init(ilccBuilder.build());
    }

    /**
     * 初始化播放器配置 此配置针对全局生效
     */
    private void initPlayerConfig() {
        // 播放器配置，注意：此为全局配置，按需开启
        VideoViewConfig playerConfig = VideoViewConfig.newBuilder()
            .setLogEnabled(this.config.isLogEnabled())
            .setPlayOnMobileNetwork(this.config.isPlayOnMobileNetwork())
            .setPlayerFactory(IjkPlayerFactory.create())
            .build();

        // Process-wide setting: video views created after this call use this logging flag,
        // mobile-network rule and IJK player factory.
        VideoViewManager.setConfig(playerConfig);
    }

    /**
     * Catches Throwable, so a missing or failing ad SDK, including class-loading errors, yields
     * false with a warning rather than an exception.
     */
    public boolean isAdSdkReady() {
        try {
            // 判断广告SDK是否准备就绪
            if (AdManager.getInstance().isReady()) {
                return true;
            }
            Logger.warn(TAG, StringCodec.decode(""));
            return false;
        } catch (Throwable t) {
            Logger.warn(TAG, StringCodec.decode(""));
            return false;
        }
    }

    /**
     * 确保当前应用配置信息获取成功，成功后回调通知
     * @param  context  Context
     * @param  resultCallback  初始化结果回调接口
     */
    private void ensureInitialized(Context context, ResultCallback resultCallback) {
        // Already loaded: the callback runs synchronously on the caller's thread and no request is
        // made.
        if (PlayerState.STATE_LOADED == appState) {
            if (null != resultCallback) {
                resultCallback.onSuccess();
            }
            return;
        }
        // Queued before the LOADING check, so callers arriving during a fetch are all notified
        // when that single fetch ends.
        if (null != resultCallback) {
            readyCallbacks.add(resultCallback);
        }
        // A fetch is already running; returning here keeps it to one request at a time.
        if (PlayerState.STATE_LOADING == appState) {
            return;
        }
        // 标记为加载中
        appState = PlayerState.STATE_LOADING;
        // A null secret is sent, and used in the cache key, as the empty string.
        fetchRemoteConfig(context, config.getAppKey(), config.getAppSecret() == null ? "" : config.getAppSecret(), new ConfigLoadCallback() {
            @Override
            public void onConfigLoaded(SdkInfo info) {
                // 回调中可能再次调用 whenReady：先取出本轮回调，新加入的留给下一次加载
                List<ResultCallback> callbacks = readyCallbacks;
                // Swapping lists lets callbacks run below call whenReady again safely. On success
                // appState is already LOADED, so such a call gets onSuccess at once. On failure
                // appState is already 0, so it starts a new fetch whose callback goes into the new
                // list.
                readyCallbacks = new ArrayList<>();
                if (info != null) {
                    // 缓存配置并通知成功
                    config.setInfo(info);
                    // Set before notifying, so a callback that calls whenReady is answered
                    // immediately.
                    appState = PlayerState.STATE_LOADED;
                    for (ResultCallback cb : callbacks) {
                        cb.onSuccess();
                    }
                } else {
                    // 拉取与缓存均失败，标记未初始化并通知失败
                    appState = 0;
                    // appState has already been reset, so a failing callback may start a fresh
                    // fetch.
                    for (ResultCallback cb : callbacks) {
                        cb.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Must follow init. If the native library failed, onFailed runs synchronously; otherwise the
     * two Runnables are wrapped as a ResultCallback and join the shared load.
     */
    public void whenReady(Context context, Runnable onReady, Runnable onFailed) {
        Checks.require(config != null, StringCodec.decode(""));
        if (!nativeLoaded) {
            Logger.error(TAG, StringCodec.decode(""));
            if (null != onFailed) {
                onFailed.run();
            }
            return;
        }
        // Only the application context is captured by the queued fetch and its callbacks.
        Context appContext = context.getApplicationContext();
        ensureInitialized(appContext, new ResultCallback() {
            @Override
            public void onSuccess() {
                if (null != onReady) {
                    onReady.run();
                }
            }
            @Override
            public void onFailure() {
                Logger.error(getTag(), StringCodec.decode(""));
                if (null != onFailed) {
                    onFailed.run();
                }
            }
        });
    }

    /**
     * 配置加载回调接口
     * 用于异步获取远端或缓存配置结果
     */
    private interface ConfigLoadCallback {
        /**
         * 配置加载完成回调
         * @param configInfo 配置信息对象
         */
        void onConfigLoaded(SdkInfo configInfo);
    }
    /**
     * 拉取远端配置，失败再读本地缓存
     *
     * @param context 上下文
     * @param appKey 应用标识
     * @param appSecret 密钥
     * @param callback 拉取完成回调
     */
    private void fetchRemoteConfig(Context context,
        String appKey,
        String appSecret,
        final ConfigLoadCallback callback) {
        // 组装请求参数
        RequestParams params = new RequestParams();
        params.put(StringCodec.decode(""), appKey);
        params.put(StringCodec.decode(""), appSecret);
        params.put(StringCodec.decode(""), StringCodec.decode(""));
        params.put(StringCodec.decode(""), StringCodec.decode(""));
        // The same literal 610300 is the map key read from the response at the data lookup below.
        params.put(StringCodec.decode(""), String.valueOf(610300));

        // appKey is inserted into the request path, which is built on SdkCore's base URL.
        NetworkClient.getInstance().request(SdkCore.getInstance().getBaseUrl() + StringCodec.decode("") + appKey + StringCodec.decode(""),
            params, new HttpCallback<ApiResponse<Map<Integer, List<DataItem<SdkInfo>>>>>(
                context.getMainLooper()) {

                @Override
                public void onResponse(HttpCall call,
                    HttpResponse<ApiResponse<Map<Integer, List<DataItem<SdkInfo>>>>> response) {
                    // Stays null on every rejected path below, which sends control to the cache
                    // fallback.
                    SdkInfo info = null;
                    // Accepted only when the HTTP call succeeds, the body is non-null, the code is
                    // 0, the data is non-null and the 610300 list is non-empty; any other case
                    // leaves info null.
                    if (response.isSuccessful()) {
                        ApiResponse<Map<Integer, List<DataItem<SdkInfo>>>> root = response.getBody();
                        if (root == null) {
                            Logger.info(getTag(), StringCodec.decode(""));
                        } else if (root.getCode() != 0) {
                            Logger.info(getTag(),
                                StringCodec.decode("")
                                    + root.getCode() + StringCodec.decode("") + root.getMessage());
                        } else {
                            Map<Integer, List<DataItem<SdkInfo>>> data = root.getData();
                            if (data == null) {
                                Logger.info(getTag(), StringCodec.decode(""));
                            } else {
                                List<DataItem<SdkInfo>> list = data.get(610300);
                                if (list == null || list.isEmpty()) {
                                    Logger.info(getTag(),
                                        StringCodec.decode(""));
                                } else {
                                    // Only the first item is used; any further entries are
                                    // ignored.
                                    info = list.get(0).getData();
                                }
                            }
                        }
                    } else {
                        Logger.info(getTag(),StringCodec.decode("")+response.getMessage());
                    }
                    // Fresh data overwrites the cache. Otherwise the last cached value for this
                    // key and secret pair is used; if that is also null, waiters get onFailure.
                    if (info != null) {
                        saveCachedConfig(context, appKey, appSecret, info);
                    } else {
                        info = loadCachedConfig(context, appKey, appSecret);
                    }
                    // Called once per delivered response, with null only when both the network
                    // result and the cache are unusable.
                    callback.onConfigLoaded(info);
                }

                @Override
                public void onFailure(HttpCall call, Throwable t) {
                    // A canceled call never reaches the callback, so appState stays LOADING and
                    // queued callbacks are not notified.
                    if (!call.isCanceled()) {
                        Logger.info(getTag(), StringCodec.decode("")+t.getMessage());
                        SdkInfo info= loadCachedConfig(context, appKey, appSecret);
                        callback.onConfigLoaded(info);
                    }
                }
            });
    }

    /**
     * 读取本地缓存配置
     *
     * @param context 上下文
     * @return 反序列化后的配置，失败时为 null
     */
    private SdkInfo loadCachedConfig(Context context, String appKey, String appSecret) {
        // The key joins the prefix, appKey and appSecret, so changing either credential reads a
        // different entry.
        String json = SpUtils.getString(context, CACHE_KEY_PREFIX + appKey + "" + appSecret, null);
        // A missing or empty entry returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Gson gson = new Gson();
        try {
            // Malformed JSON is caught below and treated like a missing cache entry.
            return gson.fromJson(json, SdkInfo.class);
        } catch (Exception ex) {
            Logger.error(TAG, StringCodec.decode("") + ex.getMessage());
            return null;
        }
    }

    /**
     * 持久化配置到本地
     *
     * @param context 上下文
     * @param info 配置对象
     */
    private void saveCachedConfig(Context context, String appKey, String appSecret, SdkInfo info) {
        Gson gson = new Gson();
        // Written under the same composite key that loadCachedConfig reads.
        SpUtils.putString(context, CACHE_KEY_PREFIX + appKey + "" + appSecret, gson.toJson(info));
    }

    /**
     * 播放状态回调监听器
     */

    public interface PlayerEventListener {
        void onVideoShow(String videoId, int videoSource);
        void onVideoStart(String videoId, int videoSource);
        void onVideoPause(String videoId, int videoSource);
        void onVideoResume(String videoId, int videoSource);
        void onVideoComplete(String videoId, int videoSource);
        void onVideoError(String videoId, int videoSource);
    }

    public interface ProgressCallback {
        void onProgress(String videoId, int videoSource, int totalDuration, int progress);
    }

    /**
     * 交互判断拦截器
     */
    public interface ActionInterceptor {
        boolean shouldIntercept(String videoId, int videoSource, String videoUrl, String title, String description);
    }

    /**
     * 是否继续执行的判断
     */
    public interface ProceedGuard {
        boolean shouldProceed(String videoId, int videoSource, boolean liked);
    }

    /**
     * Returns a constant 24, independent of the config and of any fetched SdkInfo.
     */
    public static int getCacheExpiryHours() {
        return 24;
    }

    private static String getTag() {
        return TAG;
    }

    public static String getDefaultString() {
        return "";
    }
}
