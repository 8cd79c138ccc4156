/*
 * Robolectric tests of AdController timing: a delay, automatic showing as ads load, and
 * noAutoShow. Each builder counts onComplate calls in completed. The shadow main looper idles for
 * set times, and Run.until is given the count each test expects.
 */
package com.renlavel.fmd;

import android.app.Activity;
import android.os.Looper;

import com.renlavel.fmd.ads.AdController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * A fresh activity for each test instance, so the controllers in one test share only this
     * activity and the counter.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int completed;

    private AdController.Builder builder() {
        return new AdController.Builder(activity).setOnComplateListener(new AdController.OnCompleteListener() {
            @Override
            public void onComplate() {
                completed++;
            }
        });
    }

    @Test
    public void aDelayHoldsLoadedAdsBackUntilItEnds() {
        // showAds is called at once, yet 400 ms into the 500 ms delay nothing has completed.
        // Completion comes only after the delay.
        builder().withDelay(500).addAdmob("admob").addAdAudience("audience").build().showAds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, completed);
        Run.until(() -> completed == 1);
    }

    @Test
    public void withNoTriggerOrDelayAdsPlayAsTheyLoadAndFailedOnesAreSkipped() {
        // With no trigger and no delay, each controller completes once on its own without any
        // showAds call. Per the test name, ads that fail to load are skipped.
        builder().addAdmob("").addAdAudience("audience").build();
        Run.until(() -> completed == 1);
        builder().addAdmob("").addAdAudience("").build();
        Run.until(() -> completed == 2);
    }

    @Test
    public void noAutoShowWaitsForShowAds() {
        AdController ad = builder().noAutoShow().addAdmob("admob").build();
        // A full second of idling shows that nothing plays before showAds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, completed);
        ad.showAds();
        Run.until(() -> completed == 1);
    }
}
