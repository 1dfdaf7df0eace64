// Stand-in for the Sigmob ad SDK: an ad request's error.
package com.sigmob.windad;

public class WindAdError {
    public static final WindAdError RTB_SIG_DSP_NO_ADS_ERROR = new WindAdError(200000, "no ads");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
