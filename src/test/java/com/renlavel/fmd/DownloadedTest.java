package com.renlavel.fmd;

import android.media.MediaMetadataRetriever;
import android.widget.EditText;

import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.ads.Prefs;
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
        new File(Consts.DIRECTORY_TO_DOWNLOAD).mkdirs();
        String saved = Consts.DIRECTORY_TO_DOWNLOAD + "saved.mp3";
        String tagged = Consts.DIRECTORY_TO_DOWNLOAD + "tagged.mp3";
        new File(saved).createNewFile();
        new File(tagged).createNewFile();
        Track track = new Track();
        track.setTrackFile(saved);
        track.setArtistName("Paper Harbor");
        track.setTrackTitle("Fog Signal");
        Prefs.with(RuntimeEnvironment.getApplication()).setTrack(track);
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Nora Vale");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_TITLE, "Willow");
        ShadowMediaMetadataRetriever.addMetadata(tagged, MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadedFragment downloaded = Run.fragment(main, DownloadedFragment.class);
        RecyclerViewAdapter adapter = (RecyclerViewAdapter) Run.list(downloaded).getAdapter();
        assertEquals(2, adapter.getData().size());
        String text = Run.text(Run.row(Run.list(downloaded), 1)) + Run.text(Run.row(Run.list(downloaded), 2));
        assertEquals(true, text.contains("Fog Signal") && text.contains("Willow") && text.contains("2:05"));

        EditText field = (EditText) downloaded.getView().findViewById(R.id.search_text);
        field.setText("WILL");
        Run.tapIcon(downloaded, true);
        assertEquals(1, adapter.getData().size());
        assertEquals("Nora Vale", adapter.getData().get(0).getArtistName());
        Run.tapIcon(downloaded, false);
        assertEquals(2, adapter.getData().size());
        assertEquals("", field.getText().toString());
    }
}
