/*
 * Stand-in for Google's ad listener (ad service, not rebuilt): the events an interstitial reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
