// Empty stand-in for a type of Google's ad SDK that the mediation files name and nothing calls.
package com.google.android.gms.ads.mediation;

public class NativeAdMapper {
}
