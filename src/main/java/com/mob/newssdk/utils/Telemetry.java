/*
 * Batches statistics for the news server. Values gathered in EventReporter and ClickTracker wait
 * until start has been called; after that, each flush drains both and sends them in one POST.
 */
package com.mob.newssdk.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.mob.newssdk.ClickTracker;
import com.mob.newssdk.NativeBridge;

import java.util.List;

import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.model.ApiResponse;
import news.report.EventReporter;

/** Posts the collected statistics events to the news server once started. */
public class Telemetry {

    /**
     * False until start; before then flush leaves everything in the buffers.
     */
    private static boolean started;

    public static void start() {
        started = true;
        // Values gathered before start go out at once in this first flush.
        flush();
    }

    public static void flush() {
        if (!started) {
            return;
        }
        List<Integer> events = EventReporter.drain();
        List<Integer> clicks = ClickTracker.getInstance().drain();
        if (events.isEmpty() && clicks.isEmpty()) {
            return;
        }
        RequestParams params = new RequestParams();
        // Values are joined with commas: clicks [3, 5] give "3,5", and no events give an empty
        // string.
        params.put("events", TextUtils.join(",", events));
        params.put("clicks", TextUtils.join(",", clicks));
        // Sent to the NativeBridge server address plus /report; both callbacks are empty, so the
        // outcome changes nothing here.
        NetworkClient.getInstance().request(NativeBridge.getInstance().getBaseUrl() + "/report", params,
                new HttpCallback<ApiResponse<Object>>(Looper.getMainLooper()) {
                    @Override
                    public void onResponse(HttpCall call, HttpResponse<ApiResponse<Object>> response) {
                    }

                    @Override
                    public void onFailure(HttpCall call, Throwable t) {
                    }
                });
    }
}
