/*
 * Hosts the three-tab pager and a single MediaPlayer, and talks to the lists only through the
 * event bus. Lists post PlayListChanged to leave their tracks in playLists under a type key. A
 * later PlayTrack names a type and a position; the activity resets the player, prepares that file
 * asynchronously and answers with TrackPlayEvent. Once the file is prepared, playback starts and
 * progressUpdater posts ProgressChangedEvent each second, while SetProgressEvent seeks the other
 * way. Bus handlers run only between onStart and onStop, but the player, the updater and the ad
 * controller live until onDestroy.
 */
package com.renlavel.fmd.activities;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdController;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.PlayListChanged;
import com.renlavel.fmd.events.PlayTrack;
import com.renlavel.fmd.events.ProgressChangedEvent;
import com.renlavel.fmd.events.SetProgressEvent;
import com.renlavel.fmd.events.ShowUnityAds;
import com.renlavel.fmd.events.TrackPlayEvent;
import com.renlavel.fmd.fragments.DownloadedFragment;
import com.renlavel.fmd.fragments.PlayingFragment;
import com.renlavel.fmd.fragments.SearchFragment;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.services.MissYouService;
import com.renlavel.fmd.utils.Utils;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Three tabs: Playing, Search and Downloaded. Also the player: it plays the tracks that the lists
 * hand on through the bus and reports their progress.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The order fixes both the page titles and the positions that getItem maps: 0 Playing, 1
     * Search, 2 Downloaded. getCount follows this array's length.
     */
    private static final int[] TAB_TITLES = {R.string.tab_playing, R.string.tab_search, R.string.tab_downloaded};

    /**
     * Replaced by loadAd after every completed interstitial, so onShowUnityAds and onDestroy
     * always reach the newest controller.
     */
    private AdController ad;
    private AdController.OnCompleteListener onComplateListener;

    /**
     * Holds the last list posted for each type key. A newer PlayListChanged of the same type
     * replaces the older list, and PlayTrack indexes into it.
     */
    private final SparseArray<ArrayList<Track>> playLists = new SparseArray<>();
    /**
     * One player for the whole life of the activity: it is reset before each track and released in
     * onDestroy.
     */
    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while playing, so the once-a-second loop ends by itself when
            // playback stops or pauses. onPrepared starts it again for the next track.
            if (player.isPlaying()) {
                int current = player.getCurrentPosition();
                int total = player.getDuration();
                EventBus.getInstance().post(new ProgressChangedEvent(Utils.getProgressPercentage(current, total),
                        Utils.milliSecondsToTimer(current), Utils.milliSecondsToTimer(total)));
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final Prefs prefs = Prefs.with(this);
        // The install date is written only on the first launch, so later launches keep it. The
        // launch count rises on every creation, and the rating prompt below depends on that count.
        if (prefs.isFirstLaunch()) {
            prefs.setInstallDate();
        }
        prefs.increaseLaunchTimes();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 or 1 gets the Downloaded tab.
                switch (position) {
                    case 0:
                        return PlayingFragment.newInstance();
                    case 1:
                        return SearchFragment.newInstance();
                    default:
                        return DownloadedFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TAB_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TAB_TITLES[position]);
            }
        });
        // Restores the last chosen tab. The listener below saves each new choice, so the next
        // launch opens on it.
        pager.setCurrentItem(prefs.getSelectedTab());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                prefs.setSelectedTab(position);
            }
        });

        // These run on every creation, after the launch count above has been raised.
        AdsHelper.showRating(this);
        AdsHelper.showUseradDialog(this);
        Utils.requestPermissionsForStorage(this);
        startService(new Intent(this, MissYouService.class));

        // A fresh controller after each interstitial, so a later row tap can show another one.
        onComplateListener = new AdController.OnCompleteListener() {
            @Override
            public void onComplate() {
                loadAd();
            }
        };
        // The controller is built with noAutoShow, so nothing plays until a ShowUnityAds event
        // calls showAds.
        loadAd();

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Reached after prepareAsync in onPlayTrack, so playback and the progress loop
                // start only once the source is ready.
                mp.start();
                handler.post(progressUpdater);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Posts a null track, the same answer onPlayTrack gives for a track it cannot
                // open. Returning true marks the error as handled, so MediaPlayer does not go on
                // to report completion.
                EventBus.getInstance().post(new TrackPlayEvent(null));
                return true;
            }
        });
    }

    private void loadAd() {
        ad = new AdController.Builder(this)
                .noAutoShow()
                .addAdmob(getString(R.string.admob_interstitial_3))
                .setOnComplateListener(onComplateListener)
                .build();
    }

    @Override
    protected void onStart() {
        // Registered only while started, so bus events posted while the activity is stopped reach
        // no handler here.
        EventBus.getInstance().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // The updater is removed before release so that no queued run calls isPlaying on a
        // released player.
        handler.removeCallbacks(progressUpdater);
        player.release();
        // ad is set in onCreate, so it is never null here.
        ad.destroy();
        super.onDestroy();
    }

    @Subscribe
    public void onShowUnityAds(ShowUnityAds event) {
        // Shows whichever controller loadAd built last; its completion then builds the next one.
        ad.showAds();
    }

    @Subscribe
    public void onPlayListChanged(PlayListChanged event) {
        playLists.put(event.type, event.data);
    }

    /**
     * Plays the track at that position of the list of that type; one that cannot be played clears
     * the Playing tab.
     */
    @Subscribe
    public void onPlayTrack(PlayTrack event) {
        ArrayList<Track> list = playLists.get(event.type);
        // A missing list or an out-of-range position gives a null track; for example, position 5
        // in a list of 5 items.
        Track track = list != null && event.position < list.size() ? list.get(event.position) : null;
        // The old progress loop is stopped and the player reset before switching, whatever the
        // outcome.
        handler.removeCallbacks(progressUpdater);
        player.reset();
        try {
            // With a null track this line throws, and the catch turns that, like any failure to
            // set the source or to start preparing, into a null answer.
            player.setDataSource(track.getTrackFile());
            player.prepareAsync();
        } catch (Exception e) {
            track = null;
        }
        // Posted at once, before preparation ends, so the Playing tab receives either the track or
        // null.
        EventBus.getInstance().post(new TrackPlayEvent(track));
    }

    @Subscribe
    public void onSetProgressEvent(SetProgressEvent event) {
        // Maps the seek bar's 0–100 progress onto the current duration through
        // Utils.progressToTimer.
        player.seekTo(Utils.progressToTimer(event.progress, player.getDuration()));
    }
}
