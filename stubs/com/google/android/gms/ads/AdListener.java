// Stand-in for Google's ad SDK, a service that isn't here: what an interstitial reports. Only
// onAdFailedToLoad is ever called, since no ad is ever loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void a() {
    }

    public void b() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
