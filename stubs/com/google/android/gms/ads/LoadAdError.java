// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever loaded.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final String message;

    /**
     * The SDK's LoadAdError also carries a code, a domain and response info; here there is only a
     * message.
     */
    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "LoadAdError{" + message + "}";
    }

    /** The one answer this stand-in gives to every load. */
    public static LoadAdError noFill() {
        return new LoadAdError("No ad service in this build");
    }
}
