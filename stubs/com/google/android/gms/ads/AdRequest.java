/*
 * Stand-in for Google Mobile Ads, which this build cannot reach: there is no ad network. A request
 * carries nothing; the stand-in fills every one.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
