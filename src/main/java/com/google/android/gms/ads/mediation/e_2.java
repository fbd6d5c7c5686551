package com.google.android.gms.ads.mediation;

import dj.i_2;

public interface e_2 {
    void a(MediationNativeAdapter mediationNativeAdapter, f_2 adMapper);

    void a(MediationNativeAdapter mediationNativeAdapter, k_2 adMapper);

    void a(i_2 nativeAd);

    void a(i_2 nativeAd, String str);

    void c(int i);

    void k();

    void l();

    void m();

    void n();

    void o();
}
