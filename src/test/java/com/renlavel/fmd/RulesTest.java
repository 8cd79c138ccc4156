/*
 * Robolectric tests of rules that are not tied to one screen. They cover where RecyclerViewAdapter
 * puts ad, TONESHUB, track and loading rows; how it rewrites track file paths; what Prefs counts
 * and stores; and the path and time helpers in Utils. Each test starts from Run.fresh, so the
 * Prefs singleton, the download directory and SHOW_TONESHUB_AS_FIRST start out cleared.
 */
package com.renlavel.fmd;

import android.content.Context;

import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * View types as the adapter reports them from getItemViewType: the two negative ones are the
     * ad and TONESHUB rows, 0 a track and 1 the loading row.
     */
    private static final int AD = -99999, TONESHUB = -99998, TRACK = 0, LOADING = 1;

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Run.fresh();
    }

    /**
     * A Track that has only its file path set, which is all the adapter and Prefs rules below
     * read.
     */
    private static Track track(String file) {
        Track track = new Track();
        track.setTrackFile(file);
        return track;
    }

    @Test
    public void rowsPutAnAdBeforeEveryThirdTrackToneshubFirstAndLoadingLast() {
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(RecyclerViewAdapter.ADAPTER_TYPE_DOWNLOAD);
        assertEquals(0, adapter.getItemCount());
        ArrayList<Track> tracks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            tracks.add(track("music/t" + i + ".mp3"));
        }
        adapter.add(tracks);
        // Seven tracks make ten rows: an ad before each group of three, at 0, 4 and 8. Track i
        // sits at i + i/3 + 1, so track 3 is at 5 and track 6 at 9.
        int[] types = {AD, TRACK, TRACK, TRACK, AD, TRACK, TRACK, TRACK, AD, TRACK};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        assertEquals(10, adapter.getItemCount());

        // An empty query leaves position 0 an ad. A non-empty one turns position 0 into the
        // TONESHUB row while position 4 stays an ad.
        adapter.setQuery("");
        assertEquals(AD, adapter.getItemViewType(0));
        adapter.setQuery("rain");
        assertEquals(TONESHUB, adapter.getItemViewType(0));
        assertEquals(AD, adapter.getItemViewType(4));
        // Loading adds one LOADING row after the last, so ten rows become eleven and the new one
        // sits at 10.
        adapter.setLoading(true);
        assertEquals(11, adapter.getItemCount());
        assertEquals(LOADING, adapter.getItemViewType(10));
    }

    @Test
    public void aTrackFileIsTheLocalCopyWhenOneIsDownloadedElseOnTheFilesHost() throws Exception {
        new File(Consts.DIRECTORY_TO_DOWNLOAD).mkdirs();
        // A file with the same name as the first track's gives that track a local copy.
        new File(Consts.DIRECTORY_TO_DOWNLOAD + "here.mp3").createNewFile();
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track("music/x/here.mp3"));
        tracks.add(track("music/x/there.mp3"));
        tracks.add(track(Consts.DIRECTORY_TO_DOWNLOAD + "kept.mp3"));
        // Building a search adapter over the list rewrites each track's file in place. A path
        // whose file name exists in the download directory becomes the local path; one that does
        // not gets the files-host property put in front; one already under the download directory
        // is kept.
        new RecyclerViewAdapter(RecyclerViewAdapter.ADAPTER_TYPE_SEARCH, tracks);
        assertEquals(Consts.DIRECTORY_TO_DOWNLOAD + "here.mp3", tracks.get(0).getTrackFile());
        assertEquals(System.getProperty(RecyclerViewAdapter.FILES_HOST_SETTING) + "music/x/there.mp3", tracks.get(1).getTrackFile());
        assertEquals(Consts.DIRECTORY_TO_DOWNLOAD + "kept.mp3", tracks.get(2).getTrackFile());
    }

    @Test
    public void prefsCountLaunchesAndStoreTracksByFileName() {
        // Run.fresh nulled the Prefs singleton, so this starts from empty preferences and
        // isFirstLaunch is true.
        Prefs prefs = Prefs.with(app);
        assertTrue(prefs.isFirstLaunch());
        prefs.setInstallDate();
        prefs.increaseLaunchTimes();
        prefs.increaseLaunchTimes();
        prefs.setSelectedTab(0);
        assertFalse(prefs.isFirstLaunch());
        assertEquals(2, prefs.getLaunchTimes());
        // Clearing puts every value back to its default: first launch again, zero launches and tab
        // 0.
        prefs.clearSharedPreferences();
        assertTrue(prefs.isFirstLaunch());
        assertEquals(0, prefs.getLaunchTimes());
        assertEquals(0, prefs.getSelectedTab());

        Track track = track("/sdcard/music/song.mp3");
        track.setTrackTitle("Song");
        prefs.setTrack(track);
        // Tracks are stored by the file name of their track file, so "/sdcard/music/song.mp3" is
        // found under "song.mp3", and a name never stored gives null.
        assertEquals("Song", prefs.getTrack("song.mp3").getTrackTitle());
        assertNull(prefs.getTrack("other.mp3"));
    }

    @Test
    public void pathsAndTimes() {
        assertEquals("a.mp3", Utils.getFileNameFromPath("/music/a.mp3"));
        // Only the file name of the URL is kept; the expected path puts '/' between
        // DIRECTORY_TO_DOWNLOAD and the name.
        assertEquals(Consts.DIRECTORY_TO_DOWNLOAD + "/a.mp3", Utils.getLocalFilePath("https://host/music/a.mp3"));
        // 3725000 ms is 1 h 2 min 5 s. Hours and minutes are not padded; seconds are padded to two
        // digits.
        assertEquals("1:2:05", Utils.milliSecondsToTimer(3725000));
        assertEquals("0:59", Utils.milliSecondsToTimer(59000));
        // 45900 of 180000 ms is 25.5%, and the expected result is 25. A zero duration gives 0
        // instead of a division by zero.
        assertEquals(25, Utils.getProgressPercentage(45900, 180000));
        assertEquals(0, Utils.getProgressPercentage(0, 0));
        // 25% of 180500 ms would be 45125. The expected 45000 matches working in whole seconds:
        // 25% of 180 s is 45 s.
        assertEquals(45000, Utils.progressToTimer(25, 180500));
    }
}
