/*
 * Never calls onInterstitialFailed, onInterstitialClicked or onInterstitialDismissed. Its load
 * calls onInterstitialLoaded before returning, unlike MoPub, whose loads finish later over the
 * network.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for MoPub's interstitial: MoPub's ad server can't be reached here. load() logs the
 * request under "MoPub" and makes the ad ready at once; show() uses a ready ad up.
 */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private boolean mReady;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        Log.d("MoPub", "request " + mAdUnitId);
        mReady = true;
        if (mListener != null) {
            mListener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean show() {
        if (!mReady) {
            return false;
        }
        mReady = false;
        Log.d("MoPub", "show " + mAdUnitId);
        if (mListener != null) {
            mListener.onInterstitialShown(this);
        }
        return true;
    }

    public void destroy() {
        mReady = false;
        mListener = null;
    }
}
