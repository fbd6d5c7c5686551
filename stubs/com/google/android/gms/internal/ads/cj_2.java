// Empty stand-in for an annotation of Google's ad SDK that the mediation files name.
package com.google.android.gms.internal.ads;

public @interface cj_2 {
}
