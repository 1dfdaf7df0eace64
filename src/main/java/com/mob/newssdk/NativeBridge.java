/*
 * Process-wide store for the options and server address, both filled by init.
 */
package com.mob.newssdk;

import android.content.Context;
import android.os.Bundle;

import com.mob.newssdk.utils.MetaData;

/** Keeps the SDK options and the news server address (manifest meta-data "news_server"). */
public class NativeBridge {

    private NewsOptions options;
    private String baseUrl;

    private static class InstanceHolder {
        private static final NativeBridge INSTANCE = new NativeBridge();
    }

    public static NativeBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context, NewsOptions options) {
        this.options = options;
        Bundle metaData = MetaData.read(context);
        // The address is null when the app has no meta-data or no "news_server" entry, and
        // getBaseUrl returns null until init runs.
        baseUrl = metaData == null ? null : metaData.getString("news_server");
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
