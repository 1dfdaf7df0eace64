/*
 * Sends form POST requests through one shared OkHttp client and hands the outcome back on the main
 * thread. request builds the form from params, adds the token header and enqueues the call.
 * OkHttp's background callbacks then either read the body or turn the problem into an exception,
 * and both paths post to a Handler on the main looper, so the caller's callback never runs on the
 * network thread.
 */
package com.obsavo.star.store;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POST 表单请求，token 放在请求头；回调在主线程，非 2xx 视为失败
 */
public class HttpUtil {
    /**
     * One client serves all calls, so connections and threads are pooled and reused.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface HttpCallback<T> {
        void onSuccess(T response);

        void onFailure(Request request, Exception e);
    }

    public static void request(String url, String token, Map<String, String> params, final HttpCallback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final Request request = new Request.Builder().url(url).header("token", token).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx status such as 404 becomes an IOException "HTTP 404" and takes
                        // the same failure path as network errors.
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read here on the background thread, before the finally block
                    // closes the response.
                    final String body = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    fail(e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }
        });
    }
}
