package com.jaldarel.utils;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Logs the interstitial ad's events.
 */
public class InterstitialAdListener extends AdListener {
    private static final String TAG = "InterstitialLog";

    @Override
    public void onAdLoaded() {
        Log.d(TAG, "Interstitial ad loaded.");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.d(TAG, "Interstitial ad failed to load: " + errorCode);
    }

    @Override
    public void onAdClosed() {
        Log.d(TAG, "Interstitial ad closed.");
    }
}
