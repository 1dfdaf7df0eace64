// Stand-in for the Sigmob ad SDK (an ad network that can't be had here): only the members the
// project calls. The SDK is started once; ad requests made while it is not started fail.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;

public class WindAds {
    public static boolean isInit;
    private static WindAds sharedAds;

    public static WindAds sharedAds() {
        if (sharedAds == null) {
            sharedAds = new WindAds();
        }
        return sharedAds;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        isInit = true;
        return true;
    }

    public void setActivity(Activity activity) {
        // The stand-in shows its ads in the views and activities each request names.
    }

    /** The error an ad request for this placement gets, null when it is served. */
    public static WindAdError requestError(String placementId) {
        if (!isInit) {
            return new WindAdError(500432, "sdk not started");
        }
        if (placementId == null || placementId.isEmpty()) {
            return WindAdError.RTB_SIG_DSP_NO_ADS_ERROR;
        }
        return null;
    }
}
