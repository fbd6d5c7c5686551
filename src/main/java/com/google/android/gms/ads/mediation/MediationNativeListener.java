/*
 * Callback interface handed to a native mediation adapter. The two onAdLoaded overloads pass back
 * the adapter with either a NativeAdMapper or a UnifiedNativeAdMapper, and the remaining methods
 * have single-letter names.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public interface MediationNativeListener {
    void onAdLoaded(MediationNativeAdapter mediationNativeAdapter, NativeAdMapper adMapper);

    void onAdLoaded(MediationNativeAdapter mediationNativeAdapter, UnifiedNativeAdMapper adMapper);

    void a(NativeCustomTemplateAd nativeAd);

    void a(NativeCustomTemplateAd nativeAd, String str);

    void c(int i);

    void k();

    void l();

    void m();

    void n();

    void o();
}
