/*
 * Keeps a process-wide latest location plus the province and city codes a server maps it to.
 * refreshLocation reloads the last saved area from preferences, reads the last known fix from the
 * network or gps provider, and subscribes for further updates. Each fix goes to onLocationUpdated,
 * which asks the server for the area only when the saved one is over a day old, missing, or more
 * than 0.01 degrees away. A successful answer is written back to preferences.
 */
package com.mob.newssdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.mob.newssdk.NativeBridge;

import news.api.ApiResult;
import news.api.AreaInfo;
import news.http.HttpCall;
import news.http.HttpCallback;
import news.http.HttpResponse;
import news.http.RequestParams;
import news.log.Logger;

public class LocationHelper {
    /**
     * latitude and longitude always hold the newest fix, even when no server lookup follows it.
     */
    public Double latitude;
    public Double longitude;
    /**
     * province and city come from the last successful lookup or from preferences, and are 0 when
     * none was stored.
     */
    public int province;
    public int city;

    /**
     * These are the coordinates and time of the last successful lookup, used to decide whether a
     * new fix needs another one.
     */
    private Double savedLatitude;
    private Double savedLongitude;
    private long savedTime;
    private LocationListener locationListener;

    private void saveToPrefs(Context app) {
        // Coordinates are stored as strings because putValue has no branch for Double, which would
        // store nothing.
        SpUtils.putString(app, "Area-latitude", savedLatitude.toString());
        SpUtils.putString(app, "Area-longitude", savedLongitude.toString());
        SpUtils.putInt(app, "Area-province", province);
        SpUtils.putInt(app, "Area-city", city);
        SpUtils.putLong(app, "Area-savedTime", savedTime);
    }

    private void loadFromPrefs(Context app) {
        try {
            // On first run the empty default makes parseDouble throw, the exception is swallowed
            // and the saved coordinates stay null, forcing a lookup on the next fix.
            savedLatitude = Double.parseDouble(SpUtils.getString(app, "Area-latitude", ""));
            savedLongitude = Double.parseDouble(SpUtils.getString(app, "Area-longitude", ""));
        } catch (Exception e) {
        }
        province = SpUtils.getInt(app, "Area-province", 0);
        city = SpUtils.getInt(app, "Area-city", 0);
        // A saved time of 0 makes any fix count as more than a day old.
        savedTime = SpUtils.getLong(app, "Area-savedTime", 0L);
    }

    public static LocationHelper getInstance() {
        // The holder class is initialized on the first getInstance call, and the JVM's class
        // initialization makes that creation happen once.
        return LocationHelper.InstanceHolder.instance;
    }

    public void refreshLocation(final Context context) {
        loadFromPrefs(context);
        // Both fine and coarse permission are required; if either is missing, only the preferences
        // are loaded.
        if (!PermissionUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION") || !PermissionUtils.hasPermission(context, "android.permission.ACCESS_COARSE_LOCATION")) {
            return;
        }

        LocationManager lm = (LocationManager) context.getSystemService("location");
        if (lm == null) {
            return;
        }

        String provider = null;
        // The network provider is preferred over gps when both exist.
        if (lm.getProvider("network") != null) {
            provider = "network";
        } else if (lm.getProvider("gps") != null) {
            provider = "gps";
        }
        if (TextUtils.isEmpty(provider)) {
            return;
        }
        // The cached fix can be null, e.g. before any fix was taken, and is then skipped.
        Location location = lm.getLastKnownLocation(provider);
        if (location != null) {
            onLocationUpdated(context, location);
        }

        // One listener is created and reused, keeping the context from the first call; registering
        // the same listener again replaces its earlier request.
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocationUpdated(context, location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
        }

        // Updates are requested at most once an hour (3,600,000 ms) and only after at least 10
        // metres of movement.
        lm.requestLocationUpdates(provider, 60 * 60 * 1000, 10, locationListener);
    }

    private void onLocationUpdated(final Context context, Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();

        // Example: saved 39.90 and new 39.915 differ by 0.015, which is more than 0.01, so a
        // lookup runs; the age limit is 86,400,000 ms.
        if (System.currentTimeMillis() - savedTime > 24 * 60 * 60 * 1000 || savedLatitude == null || savedLongitude == null
                || Math.abs(savedLatitude - latitude) > 0.01 || Math.abs(savedLongitude - longitude) > 0.01) {

            RequestParams params = new RequestParams();
            // Coordinates are scaled by 100 and truncated toward zero, e.g. 39.915 becomes "3991"
            // and -0.127 becomes "-12".
            params.put("latitude", String.valueOf((int) (latitude* 100)));
            params.put("longitude", String.valueOf((int) (longitude* 100)));

            // The callback is bound to the main looper, so the fields are written on the main
            // thread.
            NetworkClient.getInstance().request(NativeBridge.getInstance().getBaseUrl() + "/config/getLocation", params, new HttpCallback<ApiResult<AreaInfo>>(context.getMainLooper()) {
                @Override
                public void onResponse(HttpCall call, HttpResponse<ApiResult<AreaInfo>> response) {
                    if (!response.isSuccessful()) {
                        Logger.warn("newssdk", "getLocation: code=" + response.code());
                        return;
                    }

                    ApiResult<AreaInfo> res = response.getBody();
                    if (res == null) {
                        Logger.warn("newssdk", "getLocation: body=null");
                        return;
                    }
                    if (res.getErrCode() != 0) {
                        Logger.warn("newssdk", "getLocation: errCode=" + res.getErrCode() + " errMsg=" + res.getErrMsg());
                        return;
                    }

                    AreaInfo area = res.getData();
                    if (area == null) {
                        Logger.warn("newssdk", "getLocation: data=null");
                        return;
                    }

                    // Only a successful response with errCode 0 and non-null data reaches here;
                    // the saved coordinates take the current fields, which hold the newest fix at
                    // response time.
                    province = area.getProvince();
                    city = area.getCity();
                    savedLatitude = latitude;
                    savedLongitude = longitude;
                    savedTime = System.currentTimeMillis();

                    saveToPrefs(context);
                }

                // A failed request leaves the saved state unchanged, so the next qualifying fix
                // tries again.
                @Override
                public void onFailure(HttpCall call, Throwable throwable) {

                }
            });
        }
    }

    private static class InstanceHolder {
        private static LocationHelper instance = new LocationHelper();
    }
}
