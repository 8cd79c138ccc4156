// Stand-in for the Audience Network SDK (com.facebook.ads): why an ad failed to load.
package com.facebook.ads;

public class AdError {
    /**
     * The message is dropped in this stub, unlike the SDK's AdError, whose getErrorMessage()
     * returns it.
     */
    public AdError(String errorMessage) {
    }
}
