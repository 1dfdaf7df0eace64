/*
 * Process-wide HTTP helper sharing one OkHttpClient and one Gson. request builds a form POST,
 * enqueues it on OkHttp's threads and returns the HttpCall at once. When the call ends, the parsed
 * result or the failure is posted to a Handler on the callback's looper, so callback code never
 * runs on the network thread.
 */
package com.mob.newssdk.utils;

import android.os.Handler;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** POSTs the params as a form and hands the Gson-parsed body to the callback on its looper. */
public class NetworkClient {

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    private static class InstanceHolder {
        private static final NetworkClient INSTANCE = new NetworkClient();
    }

    public static NetworkClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public <T> HttpCall request(String url, RequestParams params, final HttpCallback<T> cb) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entries()) {
            // A null value is sent as an empty field rather than dropped.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        // The Handler is made before enqueueing, on the looper the callback names, so both
        // outcomes reach the same thread.
        final Handler handler = new Handler(cb.getLooper());
        final HttpCall call = new HttpCall(client.newCall(new Request.Builder().url(url).post(form.build()).build()));
        call.raw().enqueue(new Callback() {
            @Override
            public void onFailure(Call c, final IOException e) {
                fail(handler, call, cb, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    T body = null;
                    // The body is parsed only for 2xx responses that carry one; otherwise
                    // onResponse still runs with the code, the message and a null body, so a 404
                    // gives code 404 and body null.
                    if (response.isSuccessful() && response.body() != null) {
                        // cb.getType supplies the full generic type, so Gson can build for example
                        // ApiResponse<Object> rather than a raw map.
                        body = gson.fromJson(response.body().string(), cb.getType());
                    }
                    final HttpResponse<T> result = new HttpResponse<>(response.code(), response.message(), body);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onResponse(call, result);
                        }
                    });
                } catch (final Exception e) {
                    // A read or parse error goes to onFailure instead, and onResponse is then not
                    // called.
                    fail(handler, call, cb, e);
                } finally {
                    // The response is closed on every path, after its body string has been read.
                    response.close();
                }
            }
        });
        return call;
    }

    /**
     * Posts onFailure to the callback's looper, for transport errors and parse errors alike.
     */
    private static <T> void fail(Handler handler, final HttpCall call, final HttpCallback<T> cb, final Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onFailure(call, t);
            }
        });
    }
}
