/*
 * Robolectric tests of start-up. They cover the first splash's timer and ads, the second splash's
 * app list and start button, the main screen's launch bookkeeping, the userad and rating dialogs,
 * and the store parsing that drops incomplete apps. Every test begins with Run.fresh.
 */
package com.renlavel.fmd;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.google.firebase.database.FirebaseDatabase;
import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.activities.SplashScreen2Activity;
import com.renlavel.fmd.activities.SplashScreenActivity;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.moreapps.GooglePlayElement;
import com.renlavel.fmd.services.MissYouService;
import com.renlavel.fmd.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Run.fresh();
    }

    @Test
    public void splashLoadsTheMoreAppsAndOpensTheSecondSplashAfterItsTimeAndAds() {
        final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Just short of SPLASH_1_SCREEN_TIME no activity has been started. The second splash opens
        // only after that time and the ads, and the more-apps load started by the splash yields
        // two entries.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Consts.SPLASH_1_SCREEN_TIME - 100));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Run.until(splash::isFinishing);
        assertEquals(SplashScreen2Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Run.until(() -> Consts.moreapps.size() == 2);
    }

    @Test
    public void secondSplashListsTheMoreAppsAndItsStartButtonOpensTheMainScreen() {
        Utils.loadMoreApp();
        Run.until(() -> Consts.moreapps.size() == 2);
        final SplashScreen2Activity splash = Robolectric.buildActivity(SplashScreen2Activity.class).setup().get();
        // The two entries may load in either order, so the test finds which index holds the first
        // expected app.
        int ringMaker = Consts.moreapps.get(0).name.equals("Ring Maker") ? 0 : 1;
        Run.row((RecyclerView) splash.findViewById(R.id.recycleView), ringMaker).performClick();
        assertEquals("https://www.toneshub.com/", shadowOf(splash).getNextStartedActivity().getDataString());
        GooglePlayElement radio = Consts.moreapps.get(1 - ringMaker);
        assertEquals("Pocket Radio|Example Apps|4.3|", radio.name + "|" + radio.author + "|" + radio.rating + "|" + radio.price);
        // The on-screen list must include the text FREE.
        assertTrue(Run.text(splash).contains("FREE"));

        Button start = (Button) splash.findViewById(R.id.start_button);
        // The start button begins disabled and is enabled after a second on the main looper. A
        // click then plays the ads, finishes the splash and opens MainActivity.
        assertFalse(start.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(start.isEnabled());
        start.performClick();
        Run.until(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenCountsLaunchesKeepsTheTabAsksForStorageAndStartsTheService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Prefs prefs = Prefs.with(main);
        long installDate = prefs.getInstallDate();
        // On the first launch the install date is set, the last launch is not earlier than it, and
        // the count is 1.
        assertTrue(installDate > 0 && prefs.getLastLaunchDate() >= installDate);
        assertEquals(1, prefs.getLaunchTimes());
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        // Search, at index 1, is the tab on a fresh install.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        assertEquals(2, prefs.getSelectedTab());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(MissYouService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The userad dialog arrives asynchronously, so the test waits for it before reading its
        // text.
        Run.until(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Run.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Ringtones too"));

        // A second launch raises the count to 2, keeps the install date and opens on the tab
        // chosen before.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, prefs.getLaunchTimes());
        assertEquals(installDate, prefs.getInstallDate());
        assertEquals(2, ((ViewPager) again.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void aMissingUseradNodeShowsNoDialog() throws Exception {
        // With an empty database the userad lookup finds no node, and no dialog of any kind may
        // appear.
        Run.emptyDatabase();
        Robolectric.buildActivity(MainActivity.class).setup();
        Run.until(() -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anAppWhoseStorePageLacksAnElementIsLeftOut() throws Exception {
        final int[] served = {0};
        // A local HTTP server answers every path with a page holding only the title element, and
        // counts the requests.
        HttpServer store = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        store.createContext("/", exchange -> {
            byte[] body = "<html><body><div class=\"id-app-title\">Pocket Radio</div></body></html>".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            served[0]++;
        });
        store.start();
        // Uses the same property name as ServiceGenerator.BASE_URL_SETTING, so the store client
        // aims at this server.
        System.setProperty("fmd.playstore.url", "http://127.0.0.1:" + store.getAddress().getPort() + "/");
        Utils.loadMoreApp();
        // There are two requests, one per app. Both pages lack the other elements, so both apps
        // must be left out, leaving 0 entries.
        Run.until(() -> served[0] == 2);
        // The pause and the final drain give the responses time to be handled before the list is
        // checked.
        Thread.sleep(300);
        Run.until(() -> true);
        store.stop(0);
        assertEquals(0, Consts.moreapps.size());
    }

    @Test
    public void ratingPromptOpensOnTheThirdLaunchAndLeadsToTheStoreOrToFeedback() {
        // Points the database at a file that does not exist; the first two launches must then
        // leave no dialog at all.
        System.setProperty(FirebaseDatabase.FILE_SETTING, "no-such-file.json");
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        // The third launch matches the first value in LAUNCH_NUM_FOR_RATING and opens the prompt.
        // Enjoying and then rating opens the app's market page.
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(DialogInterface.BUTTON_POSITIVE, R.string.apprate_enjoy_title, third);
        press(DialogInterface.BUTTON_POSITIVE, R.string.apprate_rate_title, third);
        assertEquals("market://details?id=com.renlavel.fmd", shadowOf(third).getNextStartedActivity().getDataString());

        // Clearing prefs and counting two launches makes the next setup launch number 3 again.
        Prefs.with(third).clearSharedPreferences();
        for (int i = 0; i < 2; i++) {
            Prefs.with(third).increaseLaunchTimes();
        }
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Declining the first question leads to the feedback dialog, whose positive button starts
        // a chooser that wraps an email intent.
        press(DialogInterface.BUTTON_NEGATIVE, R.string.apprate_enjoy_title, again);
        press(DialogInterface.BUTTON_POSITIVE, R.string.apprate_feedback_title, again);
        Intent email = shadowOf(again).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Asserts that the latest dialog shows the given title, presses the button, and drains the
     * looper so the next dialog or intent appears.
     */
    private static void press(int button, int title, MainActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = Run.text(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains(activity.getString(title)));
        ((AlertDialog) dialog).getButton(button).performClick();
        Run.until(() -> true);
    }
}
