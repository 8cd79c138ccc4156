/*
 * Second splash screen. It shows the shared "more apps" list and builds an ad controller tied to
 * the start button. When the controller's ads finish, the main screen opens and this activity
 * finishes.
 */
package com.renlavel.fmd.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renlavel.fmd.Consts;
import com.renlavel.fmd.R;
import com.renlavel.fmd.adapters.MoreAppsAdapter;
import com.renlavel.fmd.adapters.SimpleDividerItemDecoration;
import com.renlavel.fmd.ads.AdController;

/**
 * Lists the "more apps" and waits for the start button, which plays the ads and then opens the
 * main screen.
 */
public class SplashScreen2Activity extends AppCompatActivity {

    AdController ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash2);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Binds to Consts.moreapps as it stands; the first splash starts loading that list.
        recyclerView.setAdapter(new MoreAppsAdapter(Consts.moreapps));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));

        // Per LaunchTest, the start button stays disabled until the controller is ready. A tap
        // then plays the interstitials before onComplate runs.
        ad = new AdController.Builder(this)
                .withTriggered(R.id.start_button)
                .addAdmob(getString(R.string.admob_interstitial_2))
                .addAdAudience(getString(R.string.faceb_interstitial_2))
                .setOnComplateListener(new AdController.OnCompleteListener() {
                    @Override
                    public void onComplate() {
                        startActivity(new Intent(SplashScreen2Activity.this, MainActivity.class));
                        // Finishing removes this splash, so Back from the main screen does not
                        // return to it.
                        finish();
                    }
                })
                .build();
    }

    @Override
    protected void onDestroy() {
        // The controller is released together with the activity.
        ad.destroy();
        super.onDestroy();
    }
}
