// Stand-in for the Facebook Audience Network SDK (an ad service the app cannot reach here, not
// used from Maven): a plain stand-in that never loads or shows an ad.
package com.facebook.ads;

/** Why an ad could not be loaded: a code and a message. */
public class AdError {

    public static final int NO_FILL_ERROR_CODE = 1001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
