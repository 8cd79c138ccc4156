// Stand-in for the Audience Network SDK (com.facebook.ads): its settings; test devices change nothing here.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
