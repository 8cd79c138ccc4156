// Stand-in for the AdMob SDK (com.google.android.gms.ads): the listener an ad tells of its load and close.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
