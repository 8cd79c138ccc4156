/*
 * Robolectric tests of the Downloaded tab. Files in the download folder are listed using data
 * saved in Prefs when present, and file metadata otherwise. The list is filtered by search text,
 * and a MusicDownloaded event adds a row. Each test starts with Run.fresh and builds MainActivity
 * to reach the fragment.
 */
package com.renlavel.fmd;

import android.media.MediaMetadataRetriever;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.MusicDownloaded;
import com.renlavel.fmd.fragments.DownloadedFragment;
import com.renlavel.fmd.pojo.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {

    @Test
    public void listsTheFolderFromSavedDataElseMetadataAndFiltersByText() throws Exception {
        Run.fresh();
        // The folder must exist before any file can be created in it.
        new File(Consts.DIRECTORY_TO_DOWNLOAD).mkdirs();
        String saved = Consts.DIRECTORY_TO_DOWNLOAD + "saved.mp3";
        String tagged = Consts.DIRECTORY_TO_DOWNLOAD + "tagged.mp3";
        String untimed = Consts.DIRECTORY_TO_DOWNLOAD + "untimed.mp3";
        new File(saved).createNewFile();
        new File(tagged).createNewFile();
        new File(untimed).createNewFile();
        Track track = new Track();
        track.setTrackFile(saved);
        track.setArtistName("Paper Harbor");
        track.setTrackTitle("Fog Signal");
        // Only the first file has saved data, so its title must come from Prefs rather than from
        // metadata.
        Prefs.with(RuntimeEnvironment.getApplication()).setTrack(track);
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Nora Vale");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_TITLE, "Willow");
        // 125000 ms is 125 seconds, which the row must show as 2:05.
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        // The third file has a title but no duration, and must still be listed.
        ShadowMediaMetadataRetriever.addMetadata(untimed, MediaMetadataRetriever.METADATA_KEY_TITLE, "No Clock");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadedFragment downloaded = Run.fragment(main, DownloadedFragment.class);
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) Run.list(downloaded).getAdapter();
        assertEquals(3, adapter.getData().size());
        // Rows start at 1 because row 0 is an ad slot, as the layout in the second test shows.
        String text = Run.text(Run.row(Run.list(downloaded), 1)) + Run.text(Run.row(Run.list(downloaded), 2))
                + Run.text(Run.row(Run.list(downloaded), 3));
        assertEquals(true, text.contains("Fog Signal") && text.contains("Willow") && text.contains("2:05") && text.contains("No Clock"));

        EditText field = (EditText) downloaded.getView().findViewById(R.id.search_text);
        // Upper-case text still matches the title Willow, so the filter ignores case and only the
        // tagged file remains.
        field.setText("WILL");
        Run.tapIcon(downloaded, true);
        assertEquals(1, adapter.getData().size());
        assertEquals("Nora Vale", adapter.getData().get(0).getArtistName());
        // The other icon state clears the field and brings back all three rows.
        Run.tapIcon(downloaded, false);
        assertEquals(3, adapter.getData().size());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aNewDownloadShowsInItsOwnRowBelowAFullList() throws Exception {
        Run.fresh();
        new File(Consts.DIRECTORY_TO_DOWNLOAD).mkdirs();
        // Seven files, each with saved data and an artist.
        for (int i = 0; i < 7; i++) {
            Track track = new Track();
            track.setTrackFile(Consts.DIRECTORY_TO_DOWNLOAD + "t" + i + ".mp3");
            track.setArtistName("Paper Harbor");
            new File(track.getTrackFile()).createNewFile();
            Prefs.with(RuntimeEnvironment.getApplication()).setTrack(track);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = Run.list(Run.fragment(main, DownloadedFragment.class));
        // Seven tracks fill rows 0 to 9 (an ad before every third); the eighth brings row 10.
        Run.row(list, 9);
        Track track = new Track();
        track.setTrackFile(Consts.DIRECTORY_TO_DOWNLOAD + "new.mp3");
        track.setArtistName("Nora Vale");
        // The download arrives only through the bus, with no file created and no reload, yet its
        // artist must appear at row 10.
        EventBus.getInstance().post(new MusicDownloaded(track));
        assertEquals(true, Run.text(Run.row(list, 10)).contains("Nora Vale"));
    }
}
