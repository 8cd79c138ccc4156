/*
 * Searches the remote music service and shows the results in a list that loads further pages on
 * scroll. onCreateView first fills the list from the recent endpoint. Tapping the search icon
 * resets paging and calls the search endpoint, whose rows carry track ids that are each fetched by
 * a separate getTrack call. The fragment itself is the Retrofit callback for those lookups and
 * adds each track as it arrives. The scroll listener, the adapter's loading flag and previousTotal
 * together decide when onLoadMore requests the next page, and finished downloads on the shared bus
 * are passed to the adapter while the fragment is started.
 */
package com.renlavel.fmd.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.Toast;

import com.renlavel.fmd.R;
import com.renlavel.fmd.adapters.RecyclerViewAdapter;
import com.renlavel.fmd.adapters.SimpleDividerItemDecoration;
import com.renlavel.fmd.ads.AdController;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.api.ApiClient;
import com.renlavel.fmd.api.FreeMusicArchiveAPI;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.MusicDownloaded;
import com.renlavel.fmd.pojo.Recent;
import com.renlavel.fmd.pojo.Result;
import com.renlavel.fmd.pojo.Search;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.OnLoadMoreListener;
import com.renlavel.fmd.utils.Utils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment implements Callback<Result<Track>>, OnLoadMoreListener, View.OnTouchListener {
    private static final String TAG = "SearchFragment";
    private static final boolean DEBUG = false;
    /**
     * The last page requested. The scroll listener pre-increments it before calling onLoadMore, so
     * the first scroll-triggered load asks for page 2.
     */
    public int current_page = 1;
    private FreeMusicArchiveAPI restInterface;

    private RecyclerViewAdapter adapter;
    /**
     * Scroll measurements written by the scroll listener on each downward scroll; only the
     * listener reads them.
     */
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * The item count when loading last ended; a new search sets it back to 0.
     */
    private int previousTotal = 0;

    RecyclerView recyclerView;
    AdController ad;
    private AdController.OnCompleteListener onComplateListener;


    public SearchFragment() {

    }

    public static SearchFragment newInstance() {
        Bundle bundle = new Bundle();
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    EditText searchText;
    View inflate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_search, container, false);


        AdsHelper.loadBannerAd(getContext(), (AdView) inflate.findViewById(R.id.adView));
        AdsHelper.bindToneshubButton(getActivity(),
                (Button) inflate.findViewById(R.id.toneshub_button),
                R.string.toneshub_button_link,
                R.string.toneshub_button_text
        );

        searchText = (EditText) inflate.findViewById(R.id.search_text);
        searchText.setOnTouchListener(this);

        // The Retrofit service has to exist before the recent call below and before any search or
        // track lookup.
        restInterface = ApiClient.getClient(FreeMusicArchiveAPI.class);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recycleView);
        adapter = new RecyclerViewAdapter(RecyclerViewAdapter.ADAPTER_TYPE_SEARCH);
        adapter.setOnLoadMoreListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));


        RecyclerView.OnScrollListener onScrollListener = getOnScrollListener(linearLayoutManager);
        recyclerView.addOnScrollListener(onScrollListener);


        // Initial content: recent tracks are appended only when the response code is 200 and the
        // track list is non-null. Other codes and network failures leave the list as it is and
        // show no message.
        Call<Recent> recent = restInterface.recent();
        recent.enqueue(new Callback<Recent>() {
            @Override
            public void onResponse(Call<Recent> call, Response<Recent> response) {
                int code = response.code();
                if (code == 200) {
                    Recent recent = response.body();
                    List<Track> dataset = recent.getTracks();
                    if (dataset != null) {
                        ArrayList<Track> list = new ArrayList<>(dataset);
                        adapter.add(list);
                    }
                }
            }

            @Override
            public void onFailure(Call<Recent> call, Throwable t) {

            }
        });


        // After an ad finishes showing, a new controller replaces the used one; the listener is
        // assigned before the first loadAd call, which passes it to the builder.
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
     * Builds a fresh controller with noAutoShow and the shared listener, replacing ad;
     * newSearchEvent calls showAds on it.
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

    /**
     * Ends or starts the loading state as the user scrolls towards the end of the list; starting it
     * asks the adapter's OnLoadMoreListener for the next page.
     */
    @NonNull
    private RecyclerView.OnScrollListener getOnScrollListener(final LinearLayoutManager linearLayoutManager) {
        return new RecyclerView.OnScrollListener() {
            // With a threshold of 0, a load starts only when the last item is among the visible
            // children. For example, with 30 items, 8 children and the first visible item at 22,
            // 30 - 8 <= 22 holds, since item 29 is on screen.
            private int visibleThreshold = 0;


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked, so scrolling up never ends or starts a load.
                if (dy > 0) {
                    visibleItemCount = linearLayoutManager.getChildCount();
                    totalItemCount = linearLayoutManager.getItemCount();
                    pastVisiblesItems = linearLayoutManager.findFirstVisibleItemPosition();


                    if (adapter.isLoading()) {
                        // While loading, an item count above previousTotal means new tracks have
                        // arrived, so loading ends and the new count is recorded. For example,
                        // with previousTotal 0 and 30 items after the first page, loading goes off
                        // and previousTotal becomes 30. Posting defers the flag change until the
                        // scroll callback has returned.
                        if (totalItemCount > previousTotal) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setLoading(false);
                                }
                            });
                            previousTotal = totalItemCount;
                        }
                    }
                    // At the end, a listener is asked for the next page, in the loading state.
                    if (!adapter.isLoading() && totalItemCount - visibleItemCount <= (pastVisiblesItems + visibleThreshold)) {
                        final OnLoadMoreListener mOnLoadMoreListener = adapter.getmOnLoadMoreListener();
                        if (mOnLoadMoreListener != null) {
                            // The loading flag and the page increment happen together in the
                            // posted runnable; ++current_page updates the field before passing it,
                            // so each load asks for the next page number.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setLoading(true);
                                    mOnLoadMoreListener.onLoadMore(++current_page);
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    /**
     * Requests 30 rows of the given page. Each row yields at most one track id, and each id is
     * fetched with its own call, so tracks are added in whatever order those lookups complete. A
     * null row list just ends loading. A non-200 code or a network failure shows a toast with the
     * code or message and ends loading.
     */
    private void search(int current_page, String queryString) {
        Call<Search> search = restInterface.search(30, current_page, queryString);
        search.enqueue(new Callback<Search>() {
            @Override
            public void onResponse(Call<Search> call, Response<Search> response) {
                int code = response.code();
                if (code == 200) {
                    Search body = response.body();
                    List<String> rows = body.getARows();
                    if (rows == null) {
                        adapter.setLoading(false);
                        return;
                    }

                    // The pattern is non-greedy with DOTALL, so each match stops at the first
                    // closing bracket and may span line breaks.
                    final Pattern p = Pattern.compile("\\((.*?)\\)", Pattern.DOTALL);

                    // the track id is the last parenthesised part of each row
                    for (String row : rows) {
                        Matcher matcher = p.matcher(row);

                        // Only the last group found is kept. For example, "Song (live) (12345)"
                        // yields "12345", while a row with no brackets leaves the value empty and
                        // the row is skipped.
                        String numbers = "";
                        while (matcher.find()) {
                            numbers = matcher.group(1);
                        }
                        if (!numbers.equals("")) {
                            getTrack(Integer.parseInt(numbers));
                        }
                    }

                } else {
                    onError(String.valueOf(code));
                }
            }


            @Override
            public void onFailure(Call<Search> call, Throwable t) {
                onError(t.getMessage());
            }

            // Used by both the non-200 path and the network-failure path; clearing loading lets
            // the scroll listener request again.
            private void onError(String t) {
                Toast.makeText(getContext(), getString(R.string.retrofit_on_error) + t, Toast.LENGTH_LONG).show();
                adapter.setLoading(false);
            }
        });
    }

    /**
     * Fetches one track by id. The result goes to this fragment's own onResponse and onFailure,
     * not to the search callback.
     */
    private void getTrack(int id) {
        Call<Result<Track>> tracks = restInterface.getTrack(id);
        tracks.enqueue(this);
    }

    /**
     * Called from the scroll listener's runnable with the already incremented page. It reuses the
     * last submitted query, so text typed into the field without tapping the icon does not affect
     * later pages.
     */
    @Override
    public void onLoadMore(int current_page) {
        Log.v("...", "onLoadMore: " + current_page);
        search(current_page, queryString);
    }


    /**
     * Handles one track lookup. A 200 response with a dataset appends its tracks without touching
     * loading, which the scroll listener ends once the count grows past previousTotal. A 200
     * response without a dataset toasts the first error's data, or a generic message when there is
     * no error list, and then ends loading.
     */
    @Override
    public void onResponse(Call<Result<Track>> call, Response<Result<Track>> response) {
        int code = response.code();

        if (code == 200) {
            Result<Track> body = response.body();
            List<Track> dataset = body.getDataset();
            if (dataset == null) {

                List<com.renlavel.fmd.pojo.Error> errors = body.getErrors();
                if (errors != null) {
                    String data = errors.get(0).getData();
                    Toast.makeText(getContext(), data, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.search_error, Toast.LENGTH_SHORT).show();
                }
                adapter.setLoading(false);
            } else {
                ArrayList<Track> list = new ArrayList<>(dataset);
                adapter.add(list);
            }
        } else {
            onFailure(String.valueOf(code));
        }
    }

    @Override
    public void onFailure(Call<Result<Track>> call, Throwable t) {
        onFailure(t.getMessage());
    }

    /**
     * Shared by the HTTP-code path and the Throwable path. Each failed lookup shows its own toast
     * and clears loading.
     */
    private void onFailure(String merror) {
        Toast.makeText(getContext(), getString(R.string.retrofit_on_error) + merror, Toast.LENGTH_LONG).show();
        adapter.setLoading(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the right-hand icon is handled here. For example, with a right edge of 1080 and a
        // 72-wide icon, a lift at x 1008 or more starts a new search; any other touch returns
        // false so normal editing still works.
        if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
            Drawable drawableRight = searchText.getCompoundDrawables()[2];
            if (event.getRawX() >= (searchText.getRight() - drawableRight.getBounds().width())) {
                newSearchEvent();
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
     * The last submitted query, which onLoadMore reads for later pages.
     */
    String queryString;

    /**
     * Resets page, count and list, passes the query to the adapter and marks loading before the
     * first request, so the scroll listener cannot start a second load meanwhile.
     */
    private void newSearchEvent() {
        Log.i(TAG, "newSearchEvent");
        // The ad is shown before the query is read and the list is reset.
        ad.showAds();

        queryString = searchText.getText().toString();
        current_page = 1;
        previousTotal = 0;
        adapter.clear();
        adapter.setQuery(queryString);
        adapter.setLoading(true);
        search(current_page, queryString);
        Utils.hideKeyboard(getActivity(), getView());
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onMusicDownloaded(MusicDownloaded event) {
        // Only the track's file value reaches the adapter. Events posted while the fragment is
        // stopped are not delivered here.
        adapter.trackDownloaded(event.track.getTrackFile());
    }
}
