/*
 * Holds a unified native ad's assets as public fields that callers assign and read directly. The
 * strings, the Image, both Views, the Object, the list, the Double and the VideoController all
 * start null, and the booleans start false. Only o starts non-null, as a fresh Bundle, so extras
 * can be put into it without a null check.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd.Image;
import com.google.android.gms.internal.ads.cj_2;

import java.util.List;

@cj_2
public class UnifiedNativeAdMapper {
    public List<Image> b;
    public Double g;
    public VideoController j;
    public boolean k;
    public boolean p;
    public boolean q;
    public String a = null;
    public String c = null;
    public Image d = null;
    public String e = null;
    public String f = null;
    public String h = null;
    public String i = null;
    public View l = null;
    public View m = null;
    public Object n = null;
    public Bundle o = new Bundle();

    public void a(View view) {
    }
}
