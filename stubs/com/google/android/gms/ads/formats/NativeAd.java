// Empty stand-in for a type of Google's ad SDK that the mediation files name and nothing calls.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
