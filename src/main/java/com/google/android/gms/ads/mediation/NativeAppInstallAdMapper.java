/*
 * Subclass of NativeAdMapper for the app-install format. It adds several strings, an image list,
 * one Image and a double as public fields, which callers set and read directly with no accessors.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAd.Image;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {
    public String h;
    public List<Image> i;
    public String j;
    public Image k;
    public String l;
    public double m;
    public String n;
    public String o;
}
