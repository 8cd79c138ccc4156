/*
 * Shows a full-screen splash layout, asks AdController to show an interstitial from the two
 * configured ad units after the splash delay, and opens NEXT_ACTIVITY once the controller reports
 * completion. The controller is kept in a field so onDestroy can release it, whether or not the
 * next screen was reached.
 */
package com.renlavel.fmd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.ads.AdSettings;
import com.renlavel.fmd.Consts;
import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdController;
import com.renlavel.fmd.utils.Utils;

public class SplashScreenActivity extends AppCompatActivity {

    public static final Class NEXT_ACTIVITY = SplashScreen2Activity.class;
    private static final String TEST_DEVICE_HASH = "YOUR_TEST_DEVICE_HASH";

    AdController ad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_screen);
        Utils.loadMoreApp();

        // The test device is registered with the Facebook ads library only when the constant is
        // non-empty, and before any ad is requested.
        if (TEST_DEVICE_HASH != null && !TEST_DEVICE_HASH.equals("")) {
            AdSettings.addTestDevice(TEST_DEVICE_HASH);
        }

        ad = new AdController.Builder(this)
                .withDelay(Consts.SPLASH_1_SCREEN_TIME)
                .addAdmob(getString(R.string.admob_interstitial_1))
                .addAdAudience(getString(R.string.faceb_interstitial_1))
                .setOnComplateListener(new AdController.OnCompleteListener() {
                    @Override
                    public void onComplate() {
                        goOnNextScreen();
                    }
                })
                .build();
        ad.showAds();

    }

    private void goOnNextScreen() {
        Intent i = new Intent(this, NEXT_ACTIVITY);
        startActivity(i);
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        if(ad != null) {
            ad.destroy();
        }
        super.onDestroy();
    }
}
