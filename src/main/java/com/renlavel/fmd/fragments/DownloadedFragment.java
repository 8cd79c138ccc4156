/*
 * Lists tracks found on the device and lets the user filter them by artist, title or album text.
 * onCreateView fills the list from Utils.findTracksFromFolder and prepares an interstitial ad
 * controller, which is rebuilt after each completed showing. A tap on the search field's right
 * icon filters: the full list is saved once in lastData and the adapter receives a filtered copy.
 * A tap on the left icon restores lastData and clears it. Between onStart and onStop the fragment
 * listens on the shared bus and appends each finished download.
 */
package com.renlavel.fmd.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.renlavel.fmd.R;
import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.adapters.SimpleDividerItemDecoration;
import com.renlavel.fmd.ads.AdController;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.MusicDownloaded;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;

public class DownloadedFragment extends Fragment implements View.OnTouchListener {
    private static final String TAG = "DownloadedFragment";
    private static final boolean DEBUG = false;
    private RecyclerViewAdapter adapter;

    private AdController ad;
    private AdController.OnCompleteListener onComplateListener;

    EditText searchText;

    public DownloadedFragment() {
    }

    public static DownloadedFragment newInstance() {
        Bundle bundle = new Bundle();
        DownloadedFragment fragment = new DownloadedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment_search layout is the same one SearchFragment inflates, so both fragments
        // share the ad view, button, search field and list ids.
        inflate = inflater.inflate(R.layout.fragment_search, container, false);

        AdsHelper.loadBannerAd(getContext(), (AdView) inflate.findViewById(R.id.adView));
        AdsHelper.bindToneshubButton(getActivity(),
                (Button) inflate.findViewById(R.id.toneshub_button),
                R.string.toneshub_button_link,
                R.string.toneshub_button_text
        );

        searchText = (EditText) inflate.findViewById(R.id.search_text);
        searchText.setOnTouchListener(this);

        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recycleView);
        adapter = new RecyclerViewAdapter(RecyclerViewAdapter.ADAPTER_TYPE_DOWNLOAD);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

        // Device tracks are loaded once per view creation; onResume only logs, so nothing rescans
        // the folder while the view exists.
        ArrayList<Track> tracks = Utils.findTracksFromFolder(getContext());
        adapter.add(tracks);


        // After an ad finishes showing, a fresh controller replaces the used one so the next
        // search can show another ad. The listener must be assigned before the first loadAd call,
        // because loadAd hands it to the builder.
        onComplateListener = new AdController.OnCompleteListener() {
            @Override
            public void onComplate() {
                Log.i(TAG, "showing complated");
                loadAd();
            }
        };
        loadAd();


        return inflate;
    }

    /**
     * Replaces ad with a newly built controller configured with noAutoShow and the shared
     * completion listener; newSearchEvent is what calls showAds on it.
     */
    private void loadAd() {
        Log.i(TAG, "loading again");

        ad = new AdController
                .Builder(getContext())
                .noAutoShow()
                .addAdAudience(getString(R.string.faceb_interstitial_3))
                .setOnComplateListener(onComplateListener)
                .build();

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift is handled. Index 2 of getCompoundDrawables is the right icon and
        // index 0 the left one. A lift at or past the field's right edge minus the right icon's
        // width starts a filter; for example, with a right edge of 1000 and a 64-wide icon, any x
        // of 936 or more counts. A lift within the left icon's width of x 0 cancels the filter.
        // Returning false otherwise lets the EditText handle the touch normally.
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            Drawable[] cd = searchText.getCompoundDrawables();
            if (cd[2] != null && event.getRawX() >= (searchText.getRight() - cd[2].getBounds().width())) {
                newSearchEvent();
                return true;
            }
            if (cd[0] != null && event.getRawX() <= cd[0].getBounds().width()) {
                cancelSearchEvent();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    /**
     * Shows the prepared ad, then filters. lastData is captured only on the first filter, so a
     * second search runs against the saved full list rather than the previous result. For example,
     * searching "rock" and then "jazz" matches "jazz" against all tracks.
     */
    private void newSearchEvent() {
        Log.i(TAG, "newSearchEvent");

        ad.showAds();

        queryString = searchText.getText().toString();
        if (lastData == null) {
            lastData = adapter.getData();
        }

        ArrayList<Track> filteredList = filter(lastData, queryString);
        adapter.setData(filteredList);


        // Adds the clear icon on the left, which turns on the cancel branch in onTouch, and keeps
        // the search icon on the right.
        searchText.setCompoundDrawablesWithIntrinsicBounds(
                android.R.drawable.ic_menu_close_clear_cancel, 0, R.drawable.search_icon, 0);
        Utils.hideKeyboard(getActivity(), getView());
    }

    /**
     * queryString holds the last filter text. lastData holds the unfiltered list while a filter is
     * on and is null otherwise.
     */
    String queryString;
    ArrayList<Track> lastData;


    /**
     * Restores the saved list and nulls lastData so the next search captures it again. Resetting
     * the icons removes the left drawable, which turns the cancel tap back off.
     */
    private void cancelSearchEvent() {
        adapter.setData(lastData);
        lastData = null;
        searchText.setText("");
        searchText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_icon, 0);
    }

    /**
     * Case-insensitive substring match over artist, title and album, with a null field treated as
     * empty; the tracks keep their original order. For example, the query "Bea" becomes "bea" and
     * matches the artist "The Beatles".
     */
    private static ArrayList<Track> filter(ArrayList<Track> models, String query) {
        final String lowerCaseQuery = query.toLowerCase();

        final ArrayList<Track> filteredModelList = new ArrayList<>();
        for (Track model : models) {
            final String artistName = model.getArtistName() != null ? model.getArtistName().toLowerCase() : "";
            final String trackTitle = model.getTrackTitle() != null ? model.getTrackTitle().toLowerCase() : "";
            final String albumTitle = model.getAlbumTitle() != null ? model.getAlbumTitle().toLowerCase() : "";
            if (artistName.contains(lowerCaseQuery) || trackTitle.contains(lowerCaseQuery) || albumTitle.contains(lowerCaseQuery)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onStart() {
        super.onStart();
        // greenrobot's register rejects a class with no @Subscribe methods; onMusicDownloaded
        // satisfies that.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    /**
     * Downloads finished while the fragment is stopped are not added, since the bus is only
     * registered between onStart and onStop. While a filter is on, the track also goes into the
     * saved list, so cancelling the filter keeps it.
     */
    @Subscribe
    public void onMusicDownloaded(MusicDownloaded event) {
        adapter.add(event.track);
        if (lastData != null) lastData.add(event.track);
    }
}
