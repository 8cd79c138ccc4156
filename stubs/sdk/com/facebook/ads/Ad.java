// Stand-in for the Audience Network SDK (com.facebook.ads): an ad, as its listeners are told of it.
package com.facebook.ads;

public interface Ad {
}
