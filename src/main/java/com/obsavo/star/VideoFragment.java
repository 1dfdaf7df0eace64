/*
 * Hosts an SDK draw-video feed as a child fragment and lays a repeating 20-second countdown over
 * it, driven by one ValueAnimator. Player events from the feed pause and resume the animator, so
 * the countdown only moves while a video plays; each finished cycle shows a completed state and
 * starts again one second later. A like on a video posts the task item id from the "params"
 * argument to the server's task callback and, on success, emits REFRESH_TASK with the response to
 * the React Native JS side. onCreateView must add the child fragment before configCountdown and
 * the listener setup, since both use mDrawVideoFragment.
 */
package com.obsavo.star;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.obsavo.star.store.ActionTracker;
import com.obsavo.star.store.AppContextProvider;
import com.obsavo.star.store.HttpUtil;
import com.obsavo.star.widget.CountdownView;
import com.mob.adsdk.AdManager;
import com.mob.videosdk.DrawVideoFragment;
import com.mob.videosdk.SdkConfig;
import com.mob.videosdk.VideoSdk;
import com.mob.newssdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import d2.core.model.AdConfig;
import okhttp3.Request;

public class VideoFragment extends Fragment {

    private static final String TAG = VideoFragment.class.getSimpleName();

    /**
     * One second, which is also the pause between a finished countdown and its restart.
     */
    private static final long COUNTDOWN_INTERVAL = 1000;

    /**
     * 20 × 1000 ms = 20000 ms per countdown cycle.
     */
    private static final long COUNTDOWN_DURATION = 20 * COUNTDOWN_INTERVAL;

    /**
     * Created in onCreateView, so it is null before then; the visibility forwards below check for
     * that.
     */
    private DrawVideoFragment mDrawVideoFragment;

    /**
     * Its animated fraction, from 0 to 1, is the countdown progress; it belongs to the fragment,
     * so it outlives any one view and is reused.
     */
    private ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0, 1);

    private CountdownView mCountdownView;

    /**
     * Set on the first onVideoStart, so that only the first start calls start() and every later
     * start calls resume().
     */
    private boolean mStarted;

    /**
     * True after a pause, completion or error, and false after a resume; a restarted countdown
     * reads it to decide whether to hold at zero.
     */
    private boolean mVideoPaused;

    /**
     * Id of the last video that completed; a start or resume of that same id leaves the countdown
     * paused, so replaying a finished video does not advance it.
     */
    private String mLastVideoId;

    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    public VideoFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both SDKs are set up once per process, using the application context; getActivity() must
        // be non-null here, which holds while the fragment is attached.
        if (!AdManager.getInstance().isReady()) {
            AdManager.getInstance().init(getActivity().getApplicationContext(),
                    new AdConfig.Builder().appId("").debugLogMode(false).build(), null);
        }
        if(!VideoSdk.getInstance().isInitialized()) {
            // 初始化 视频SDK
            VideoSdk.getInstance().init(getActivity().getApplicationContext(),
                    new SdkConfig.ConfigBuilder()
                            .appKey("")
                            .logEnabled(BuildConfig.DEBUG)
                            .build(), null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        mCountdownView = rootView.findViewById(R.id.countdown);
        // The child must exist before configCountdown and the listener calls below use it.
        addDrawVideoFragment();
        configCountdown();

        mDrawVideoFragment.setOnLikeClickListener(new VideoSdk.ProceedGuard() {
            @Override
            public boolean shouldProceed(String videoId, int videoSource, boolean liked) {
                // Read at click time, so a params value the view manager has put into the
                // arguments since creation is used.
                String params = getArguments().getString("params");
                JSONObject paramsJS = JSONObject.parseObject(params);
                String token = paramsJS.getString("token");
                // Without a token no request is sent.
                if(StringUtils.isEmpty(token)){
                    return false;
                }
                // Java string concatenation turns an absent taskItemId into the text "null".
                Long taskItemId = paramsJS.getLong("taskItemId");
                Map<String, String> body = new HashMap<>();
                body.put("taskItemId", taskItemId+"");
                HttpUtil.request(getString(R.string.api_server) + "/front/task/call/back", token, body, new HttpUtil.HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                            System.out.println("response======"+response);
                            // The answer may come after the fragment has left its activity: the JS side is the application's
                            ReactApplication reactApplication = (ReactApplication) AppContextProvider.getContext();
                            ReactContext reactContext = reactApplication.getReactNativeHost()
                                            .getReactInstanceManager()
                                            .getCurrentReactContext();
                            if (reactContext != null) {
                                DeviceEventManagerModule.RCTDeviceEventEmitter jsModule =
                                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
                                jsModule.emit("REFRESH_TASK",response);
                            }
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {

                    }

                });
                // Returns false whether or not the request was sent; the callback runs later on
                // its own.
                return false;
            }
        });
        mDrawVideoFragment.setOnShareClickListener(new VideoSdk.ActionInterceptor() {
            @Override
            public boolean shouldIntercept(String videoId, int videoSource, String videoUrl, String title, String description) {
                // Returns false for every share.
                return false;
            }
        });
        mDrawVideoFragment.setProgressListener(new VideoSdk.ProgressCallback() {
            @Override
            public void onProgress(String videoId, int videoSource, int totalDuration, int progress) {

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed before cancel, because cancel would otherwise fire onAnimationEnd,
        // which shows completion and posts a restart after the fragment is gone.
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        mValueAnimator.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the hint so the child feed sees the same visibility; the null check covers
        // calls made before onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        if (mDrawVideoFragment != null) {
            mDrawVideoFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mDrawVideoFragment != null) {
            mDrawVideoFragment.onHiddenChanged(hidden);
        }
    }

    private void addDrawVideoFragment() {
        // commitNow runs synchronously, so the child is in place when its listeners are set right
        // after.
        mDrawVideoFragment = DrawVideoFragment.newInstance();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, mDrawVideoFragment)
                .commitNowAllowingStateLoss();
    }

    private void configCountdown() {
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(COUNTDOWN_DURATION);
        // A view made anew (the fragment living on) replaces the listeners of the one before
        mValueAnimator.removeAllUpdateListeners();
        mValueAnimator.removeAllListeners();
        // Each player event moves the shared animator and mVideoPaused together, so the countdown
        // only advances during playback.
        mDrawVideoFragment.setVideoListener(new VideoSdk.PlayerEventListener() {
            @Override
            public void onVideoShow(String videoId, int videoSource) {
                Log.d(TAG, "onVideoShow");
                // A video source of 2 switches the countdown view into ad mode.
                mCountdownView.setAdMode(2 == videoSource);
            }

            @Override
            public void onVideoStart(String videoId, int videoSource) {
                Log.d(TAG, "onVideoStart");

                // The first start begins the countdown; a later start resumes it only when it is a
                // different video from the one that last completed.
                if (!mStarted) {
                    mStarted = true;
                    ActionTracker.trackCountdownStart();
                    mValueAnimator.start();
                } else if (!videoId.equals(mLastVideoId)) {
                    mValueAnimator.resume();
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoPause(String videoId, int videoSource) {
                Log.d(TAG, "onVideoPause");
                mValueAnimator.pause();
                mVideoPaused = true;
            }

            @Override
            public void onVideoResume(String videoId, int videoSource) {
                Log.d(TAG, "onVideoResume");
                if (!videoId.equals(mLastVideoId)) {
                    mValueAnimator.resume();
                    mVideoPaused = false;
                }
            }

            @Override
            public void onVideoComplete(String videoId, int videoSource) {
                Log.d(TAG, "onVideoComplete");
                // Completion pauses the countdown and records the id, so onVideoStart and
                // onVideoResume keep it paused if the same video plays again.
                mValueAnimator.pause();
                mVideoPaused = true;
                mLastVideoId = videoId;
            }

            @Override
            public void onVideoError(String videoId, int videoSource) {
                Log.d(TAG, "onVideoError");
                mValueAnimator.pause();
                mVideoPaused = true;
            }
        });

        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Linear over 20000 ms, so 5 s of playback gives a fraction of 0.25.
                float fraction = animation.getAnimatedFraction();
                mCountdownView.setProgress(fraction);
            }
        });
        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Runs on every start, including each restart, so progress begins at zero again.
                mCountdownView.reset();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mCountdownView.showComplete(true, 1);
                // Restart the countdown after a short pause, keeping it paused if the video is paused
                mCountdownView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can fire after the fragment has been removed; it
                        // then does nothing.
                        if (!isAdded()) {
                            return;
                        }
                        ActionTracker.trackCountdownStart();
                        mValueAnimator.start();
                        // A restart while the video is paused starts the cycle and pauses it at
                        // once, so it waits at zero until the next resume.
                        if (mVideoPaused) {
                            mValueAnimator.pause();
                        }
                    }
                }, COUNTDOWN_INTERVAL);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


}
