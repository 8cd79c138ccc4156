// Stand-in for the AdMob SDK (com.google.android.gms.ads): an ad view, with the ad unit id that its
// layout gives as adUnitId (a string resource). Loading asks nothing and draws nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BaseAdView extends View {
    private final String adUnitId;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A literal adUnitId, or none, gives resource id 0 and getString throws here; the SDK's
        // view also takes a literal id.
        adUnitId = context.getString(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "adUnitId", 0));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd(AdRequest request) {
    }
}
