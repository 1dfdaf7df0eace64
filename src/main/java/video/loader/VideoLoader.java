/*
 * Requests numbered pages from the video server's /feed endpoint with the app key and delivers
 * results on the activity's main looper. page counts the pages loaded successfully, and call keeps
 * only the latest request for cancel.
 */
package video.loader;

import android.app.Activity;

import com.mob.newssdk.utils.NetworkClient;

import java.io.IOException;
import java.util.List;

import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.model.ApiResponse;
import video.core.SdkCore;
import video.entity.VideoItem;

/**
 * 从视频服务器逐页加载视频
 */
public class VideoLoader {

    private int page;
    private HttpCall call;

    public interface Callback {
        void onResult(List<VideoItem> list, Throwable t);
    }

    public void load(Activity activity, final Callback callback) {
        RequestParams params = new RequestParams();
        // SdkCore must have a config set beforehand, or getConfig returns null here.
        params.put("appKey", SdkCore.getInstance().getConfig().getAppKey());
        // Asks for page + 1, e.g. after two successful loads page is 2, so "3" is requested.
        params.put("page", String.valueOf(page + 1));
        call = NetworkClient.getInstance().request(SdkCore.getInstance().getBaseUrl() + "/feed", params,
            new HttpCallback<ApiResponse<List<VideoItem>>>(activity.getMainLooper()) {
                @Override
                public void onResponse(HttpCall call, HttpResponse<ApiResponse<List<VideoItem>>> response) {
                    ApiResponse<List<VideoItem>> body = response.getBody();
                    // A missing body or a non-zero code counts as failure. page is left unchanged,
                    // so the next load asks for the same page again.
                    if (body == null || body.getCode() != 0) {
                        callback.onResult(null, new IOException(body == null ? response.getMessage() : body.getMessage()));
                        return;
                    }
                    page++;
                    callback.onResult(body.getData(), null);
                }

                @Override
                public void onFailure(HttpCall call, Throwable t) {
                    // A failure caused by cancel is not reported to the callback.
                    if (!call.isCanceled()) {
                        callback.onResult(null, t);
                    }
                }
            });
    }

    public void cancel(Activity activity) {
        if (call != null) {
            call.cancel();
        }
    }
}
