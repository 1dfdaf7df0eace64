// Stand-in for the Sigmob ad SDK: the start options (app id, app key, personalised ads), which the
// stand-in, serving every app alike, does not need to keep.
package com.sigmob.windad;

public class WindAdOptions {

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
    }
}
