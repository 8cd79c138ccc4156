/*
 * Robolectric tests of the search tab, which run against the StandInServer from Run.fresh or, in
 * one test, a local HttpServer. They cover listing, paging, downloading, the write permission,
 * sharing, the interstitial and the error toasts. open() builds MainActivity and keeps its
 * SearchFragment, that fragment's RecyclerView and its adapter. Each test calls open() itself, so
 * a test can change settings first. Server answers arrive off the main thread, so nearly every
 * check waits through Run.until.
 */
package com.renlavel.fmd;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.fragments.DownloadedFragment;
import com.renlavel.fmd.fragments.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MainActivity activity;
    private SearchFragment search;
    private RecyclerView list;
    private RecyclerViewAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Run.fresh();
    }

    /**
     * The error test sets fmd.api.url before calling this, so the activity built here talks to
     * that test's own server.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        search = Run.fragment(activity, SearchFragment.class);
        list = Run.list(search);
        adapter = (RecyclerViewAdapter) list.getAdapter();
    }

    @Test
    public void searchListsTracksAfterToneshubWithAdsAndScrollingLoadsTheNextPage() {
        open();
        // The first list has 32 tracks in the adapter's data, and a search for "a" has 30; data
        // counts tracks, not rows.
        Run.until(() -> adapter.getData().size() == 32);
        searchFor("a");
        Run.until(() -> adapter.getData().size() == 30);
        // With a query, position 0 is the TONESHUB row. Its play button and the TONESHUB button
        // each start an activity, so two intents are checked below.
        Run.row(list, 0).findViewById(R.id.play).performClick();
        search.getView().findViewById(R.id.toneshub_button).performClick();
        for (int i = 0; i < 2; i++) {
            assertEquals("https://www.toneshub.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        }

        // A scroll past the end is expected to start loading the next page. The test waits for
        // loading to end, then scrolls up a little and back to the end again. After that it
        // expects 32 tracks and current_page 2.
        list.scrollBy(0, 100000);
        Run.until(() -> !adapter.isLoading());
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        Run.until(() -> adapter.getData().size() == 32);
        assertEquals(2, search.current_page);

        // A new search with fewer rows than the last one still ends loading and pages on.
        searchFor("Nora");
        Run.until(() -> adapter.getData().size() == 8);
        list.scrollBy(0, 100000);
        Run.until(() -> !adapter.isLoading());
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        // With only 8 tracks the same scrolls are expected to leave a page request loading, and
        // current_page is again 2.
        Run.until(() -> adapter.isLoading());
        assertEquals(2, search.current_page);
    }

    @Test
    public void downloadSavesTheFileAndTheTrackAndListsItInDownloaded() {
        open();
        // The write permission is granted first; the next test shows that without it a download
        // only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final View row = Run.row(list, 1);
        final TextView downloading = (TextView) row.findViewById(R.id.downloading);
        row.findViewById(R.id.download).performClick();
        // The row is bound to the next track while the file downloads.
        adapter.bindViewHolder(list.getChildViewHolder(row), 2);
        // downloading is the label taken from the row before it was rebound, so this waits until
        // that same view reads "Downloaded".
        Run.until(() -> downloading.getText().toString().equals("Downloaded"));

        File file = new File(Consts.DIRECTORY_TO_DOWNLOAD + "Morning_Static.mp3");
        // 48 KiB is 49152 bytes, the size this file is expected to have when it comes from the
        // server.
        assertEquals(48 * 1024, file.length());
        assertEquals("Morning Static", Prefs.with(activity).getTrack("Morning_Static.mp3").getTrackTitle());
        RecyclerViewAdapter downloaded = (RecyclerViewAdapter) Run.list(Run.fragment(activity, DownloadedFragment.class)).getAdapter();
        assertEquals("Morning Static", downloaded.getData().get(0).getTrackTitle());
        // Data item 0 is the track at row 1, which now points at its local copy, while item 1
        // still points at the server.
        assertTrue(adapter.getData().get(0).getTrackFile().startsWith(Consts.DIRECTORY_TO_DOWNLOAD));
        assertFalse(adapter.getData().get(1).getTrackFile().startsWith(Consts.DIRECTORY_TO_DOWNLOAD));
    }

    @Test
    public void downloadNeedsThePermissionAndAFileTheServerLacksOffersTryAgain() throws Exception {
        open();
        Run.row(list, 1).findViewById(R.id.download).performClick();
        // Without the permission the click only shows the no_permission toast and writes nothing.
        assertEquals(activity.getString(R.string.no_permission_write_ex_st), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Consts.DIRECTORY_TO_DOWNLOAD + "Morning_Static.mp3").exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pointing data item 0 at a file the server lacks makes the download fail. Both buttons
        // become enabled again, and the label shows the try-again string.
        adapter.getData().get(0).setTrackFile(System.getProperty("fmd.files.url") + "music/gone.mp3");
        final View row = Run.row(list, 1);
        row.findViewById(R.id.download).performClick();
        Run.until(() -> row.findViewById(R.id.download).isEnabled() && row.findViewById(R.id.play).isEnabled());
        assertEquals(activity.getString(R.string.download_try_again), ((TextView) row.findViewById(R.id.downloading)).getText().toString());
    }

    @Test
    public void shareOffersTheTrackAndTheStoreLinkAndATapElsewhereShowsAnInterstitial() throws Exception {
        open();
        Field ad = MainActivity.class.getDeclaredField("ad");
        ad.setAccessible(true);
        // MainActivity's private ad field before the tap; the wait below ends once the field holds
        // a different object.
        Object shown = ad.get(activity);
        Run.row(list, 1).performClick();
        Run.until(() -> {
            try {
                return ad.get(activity) != shown;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        Run.row(list, 1).findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the share intent it offers sits in its EXTRA_INTENT
        // extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to Lumen Drift - Morning Static with this app: "
                + "https://play.google.com/store/apps/details?id=com.renlavel.fmd", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anHttpErrorAFailedCallAndAnErrorsAnswerEachShowTheirToast() throws Exception {
        // Answers 500 to a search for "500", else one row whose track it lacks, and an errors entry for it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 takes any free port, which is read back below to build fmd.api.url.
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // A track search gets one row, and any other request gets an errors entry naming that
            // row's track.
            byte[] body = (uri.contains("trackSearch") ? "{\"aRows\":[\"Nobody - Nothing (999)\"]}"
                    : "{\"errors\":[{\"data\":\"No track with id 999\"}]}").getBytes();
            // The status is 500 only for a query containing "q=500"; the body length is sent
            // exactly.
            exchange.sendResponseHeaders(uri.contains("q=500") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("fmd.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        open();
        searchFor("500");
        // The toast is the retrofit_on_error string followed by the status code, here 500.
        Run.until(() -> (activity.getString(R.string.retrofit_on_error) + "500").equals(ShadowToast.getTextOfLatestToast()));
        searchFor("gone");
        Run.until(() -> "No track with id 999".equals(ShadowToast.getTextOfLatestToast()));
        // The errors answer leaves the adapter with no tracks.
        assertEquals(0, adapter.getData().size());
        // With the server stopped, the next search cannot connect. Its toast starts with
        // retrofit_on_error and "Failed to connect", and loading must still end.
        server.stop(0);
        searchFor("any");
        Run.until(() -> ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.retrofit_on_error) + "Failed to connect"));
        assertFalse(adapter.isLoading());
    }

    private void searchFor(String query) {
        ((EditText) search.getView().findViewById(R.id.search_text)).setText(query);
        // Lifting a finger over the right-hand icon of the field starts the search.
        Run.tapIcon(search, true);
    }
}
