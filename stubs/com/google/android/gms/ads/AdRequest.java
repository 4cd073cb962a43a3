/*
 * Stand-in for Google's ad request (ad service, not rebuilt): an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {

    /** The error that every load reports here: the ad server had no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
