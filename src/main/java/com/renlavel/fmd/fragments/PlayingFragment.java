/*
 * Shows the current track's title, artist, cover and playback progress on a circular seek bar,
 * driven by bus events. While started, it takes ProgressChangedEvent to update the time labels and
 * the bar, and TrackPlayEvent to swap the track details. Dragging the bar posts a
 * SetProgressEvent, but only after a track has played; until then, any progress change snaps the
 * bar back to 0.
 */
package com.renlavel.fmd.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.fmd.R;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.ProgressChangedEvent;
import com.renlavel.fmd.events.SetProgressEvent;
import com.renlavel.fmd.events.TrackPlayEvent;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.view.CircularSeekBar;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;

public class PlayingFragment extends Fragment implements CircularSeekBar.OnCircularSeekBarChangeListener {
    private static final String TAG = "PlayingFragment";
    private static final boolean DEBUG = false;

    public PlayingFragment() {

    }

    public static PlayingFragment newInstance() {
        Bundle bundle = new Bundle();
        PlayingFragment fragment = new PlayingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    TextView currentDuration, trackDuration, trackTitle, artistName;
    CircularSeekBar circularSeekBar;
    ImageView trackImageFile;
    /**
     * isPlayed is set to true on the first non-null TrackPlayEvent and is never set back to false,
     * not even by a later null track.
     */
    boolean isPlayed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are looked up here. The subscribers below depend on them, and the fragment
        // lifecycle runs onCreateView before onStart registers the fragment on the bus.
        View inflate = inflater.inflate(R.layout.fragment_playing, container, false);
        currentDuration = (TextView) inflate.findViewById(R.id.currentDuration);
        trackDuration = (TextView) inflate.findViewById(R.id.trackDuration);
        trackTitle = (TextView) inflate.findViewById(R.id.trackTitle);
        artistName = (TextView) inflate.findViewById(R.id.artistName);
        circularSeekBar = (CircularSeekBar) inflate.findViewById(R.id.circularSeekBar);
        trackImageFile = (ImageView) inflate.findViewById(R.id.trackImageFile);

        circularSeekBar.setOnSeekBarChangeListener(this);

        return inflate;
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this);
        super.onStop();
    }


    @Subscribe
    public void onProgressChangedEvent(ProgressChangedEvent event) {
        // The strings arrive already formatted, so the labels show them unchanged and only the int
        // progress reaches the bar.
        currentDuration.setText(event.currentDuration);
        trackDuration.setText(event.totalDuration);
        circularSeekBar.setProgress(event.progress);
    }

    @Subscribe
    public void onTrackPlayEvent(TrackPlayEvent event) {
        Track track = event.track;
        // A null track clears the labels and shows the placeholder icon, leaving isPlayed
        // unchanged.
        if (track == null) {
            trackTitle.setText("");
            artistName.setText("");
            trackImageFile.setImageResource(R.drawable.list_music_icon);
            return;
        }

        isPlayed = true;

        trackTitle.setText(track.getTrackTitle());
        artistName.setText(track.getArtistName());

        // The placeholder is set first so the previous cover never remains while Picasso loads, or
        // when the new track has no image.
        trackImageFile.setImageResource(R.drawable.list_music_icon);

        // Only a non-empty image path goes to Picasso; an exception thrown while building the
        // request is logged and the placeholder stays.
        if (track.getTrackImageFile() != null && !track.getTrackImageFile().equals("")) {
            try {
                Picasso.with(getContext())
                        .load(track.getTrackImageFile())
                        .into(trackImageFile);
            } catch (Exception e) {
                Log.e("ViewHolder", e.getMessage());
            }
        }
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        // Changes marked fromUser become a SetProgressEvent once a track has played.
        if (fromUser) {
            if (isPlayed) {
                EventBus.getInstance().post(new SetProgressEvent(progress));
            }
        }

        // Before any track has played, every change, from the user or not, resets the bar to 0, so
        // the bar cannot be moved while nothing has played.
        if (!isPlayed) {
            circularSeekBar.setProgress(0);
        }
    }


    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

}
