/*
 * Robolectric tests of the playing tab. setUp resets shared app state with Run.fresh, builds
 * MainActivity, keeps the PlayingFragment view, and subscribes this test to the app EventBus, so
 * each SetProgressEvent's progress lands in seeks. A test starts a track from a search row's play
 * button and advances the main looper's clock to move playback on. It reads the tab back through
 * shown(), which joins the title, artist and time labels, and uses drag() to touch the circular
 * seek bar.
 */
package com.renlavel.fmd;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renlavel.fmd.activities.MainActivity;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.SetProgressEvent;
import com.renlavel.fmd.fragments.PlayingFragment;
import com.renlavel.fmd.fragments.SearchFragment;
import com.renlavel.fmd.view.CircularSeekBar;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Progress values of every SetProgressEvent posted since setUp; the tests expect exactly one
     * per drag while a track plays, and none before.
     */
    private final List<Integer> seeks = new ArrayList<>();
    private MainActivity main;
    private View playing;

    @Before
    public void setUp() throws Exception {
        Run.fresh();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        playing = Run.fragment(main, PlayingFragment.class).getView();
        // This comes after Run.fresh because fresh replaces the bus, and a subscriber registered
        // on the old bus would hear nothing.
        EventBus.getInstance().register(this);
    }

    @Subscribe
    public void onSetProgressEvent(SetProgressEvent event) {
        seeks.add(event.progress);
    }

    /**
     * A drag on the circular seek bar at its right-hand side, a quarter of the way round.
     */
    private void drag() {
        View bar = playing.findViewById(R.id.circularSeekBar);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events land on the same point, with down and event time 0 and no meta state:
            // the right edge at mid-height, a quarter turn round the bar. For a 3:00 track the
            // first test expects this to seek to 0:45.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() - 1, bar.getHeight() / 2f, 0));
        }
    }

    private String shown() {
        StringBuilder shown = new StringBuilder();
        // Every label is followed by '|', even an empty one, so each field keeps its place; with
        // an empty title and artist the result is "||0:00|0:00|".
        for (int id : new int[]{R.id.trackTitle, R.id.artistName, R.id.currentDuration, R.id.trackDuration}) {
            shown.append(((TextView) playing.findViewById(id)).getText()).append('|');
        }
        return shown.toString();
    }

    @Test
    public void aRowsPlayButtonPlaysItsTrackShowsItsProgressAndTheSeekBarSeeks() throws Exception {
        String url = System.getProperty("fmd.files.url") + "music/Lumen_Drift/Signals/Morning_Static.mp3";
        // Gives the ShadowMediaPlayer a duration of 180000 ms and no preparation delay for this
        // URL, so the track can play and its length shows as 3:00.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Position 1 is the row whose track, Morning Static, the assertions below expect.
        View row = Run.row(Run.list(Run.fragment(main, SearchFragment.class)), 1);
        row.findViewById(R.id.play).performClick();
        Run.until(() -> shown().equals("Morning Static|Lumen Drift|0:00|3:00|"));
        // Moves the looper clock on by 5.5 s of playback, which the tab shows as 0:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals("Morning Static|Lumen Drift|0:05|3:00|", shown());

        drag();
        assertEquals(1, seeks.size());
        // 600 ms lets the tab refresh after the seek; 25% of 180000 ms is 45000 ms, shown as 0:45.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Morning Static|Lumen Drift|0:45|3:00|", shown());
    }

    @Test
    public void theSeekBarStaysAtZeroUntilATrackPlaysAndAnUnplayableTrackClearsTheTab() throws Exception {
        drag();
        // No track is playing yet, so the drag posts no SetProgressEvent, and the bar's private
        // progress field, read below through reflection, stays 0.
        assertEquals(0, seeks.size());
        java.lang.reflect.Field progress = CircularSeekBar.class.getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(0, progress.get(playing.findViewById(R.id.circularSeekBar)));

        View row = Run.row(Run.list(Run.fragment(main, SearchFragment.class)), 1);
        row.findViewById(R.id.play).performClick();
        // A condition that is already true only idles the looper once. No media info was added for
        // this URL, so the track cannot play, and the tab ends cleared to empty names and zero
        // times.
        Run.until(() -> true);
        assertEquals("||0:00|0:00|", shown());
    }
}
