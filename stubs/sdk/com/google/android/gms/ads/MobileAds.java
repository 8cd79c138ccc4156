// Stand-in for the AdMob SDK (com.google.android.gms.ads): its start-up, which has nothing to set up here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
