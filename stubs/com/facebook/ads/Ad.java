// Stand-in for Facebook's ad SDK, a service that isn't here: the type of an ad.
package com.facebook.ads;

public interface Ad {
}
