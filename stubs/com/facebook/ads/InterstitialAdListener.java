// Stand-in for Facebook's ad SDK, a service that isn't here: what an interstitial reports.
package com.facebook.ads;

/**
 * Unlike the SDK's, it extends no AdListener.
 */
public interface InterstitialAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onLoggingImpression(Ad ad);
}
