/*
 * Holds no targeting data, unlike the SDK's request.
 */
package com.google.android.gms.ads;

/** STAND-IN for the Google Mobile Ads SDK (not served here): a request for an ad. */
public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
