/*
 * Feeds a RecyclerView with tracks of the search or download type, mixed with native ad rows, an
 * optional Toneshub row at the top and a loading row at the end. Tracks are kept in data;
 * rowWrappers, rebuilt by getRowWrappers, maps each adapter position to an ad, the Toneshub row or
 * a track index. check rewrites each track's file to a local download path when that file exists,
 * or prefixes the files host, then posts PlayListChanged. Public methods that add, replace or
 * clear tracks or set the query rebuild rows before notifyDataSetChanged, since counts and view
 * types come from rowWrappers.
 */
package com.renlavel.fmd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlavel.fmd.Consts;
import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.PlayListChanged;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.OnLoadMoreListener;
import com.renlavel.fmd.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public  class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ADAPTER_TYPE_SEARCH   = 1;
    public static final int ADAPTER_TYPE_DOWNLOAD = 2;
    /**
     * The system property that points the track files' host elsewhere, such as at a stand-in server.
     */
    public static final String FILES_HOST_SETTING = "fmd.files.url";

    // Ads config
    // no postive values means do load for every element
    private static final int DEFAULT_LIMIT_OF_ADS = -1;
    /**
     * A track at index j gets an ad row before it when j is a multiple of this value: with 3,
     * before tracks 0, 3, 6 and so on.
     */
    private static final int DEFAULT_NO_OF_DATA_BETWEEN_ADS = 3;
    /**
     * Static, so shared by every adapter instance; setQuery only ever sets it to true.
     */
    private static boolean SHOW_TONESHUB_AS_FIRST = false;

    private static final int VIEW_TYPE_AD = -99999;
    private static final int VIEW_TYPE_TONESHUB = -99998;

    private List<RowWrapper> rowWrappers;

    private OnLoadMoreListener mOnLoadMoreListener;
    private String query;
    private final int type;
    private ArrayList<Track> data = new ArrayList<>();
    public void setOnLoadMoreListener( OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public OnLoadMoreListener getmOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }


    public RecyclerViewAdapter(int type) {
        data = new ArrayList<>();
        this.type = type;
        this.rowWrappers = getRowWrappers();

    }

    public RecyclerViewAdapter(int type, ArrayList<Track> data) {
        this.data = data;
        this.type = type;
        this.rowWrappers = getRowWrappers();
        check(data);
    }

    @Override
    public int getItemViewType(int position)
    {
        // A position equal to rowWrappers.size() is the extra loading row, which getItemCount adds
        // only while isLoading is true.
        return rowWrappers.size() == position ? VIEW_TYPE_LOADING
                : rowWrappers.get(position).type == RowWrapper.Type.NATIVE
                ? VIEW_TYPE_AD
                : rowWrappers.get(position).type == RowWrapper.Type.TONESHUB
                ?  VIEW_TYPE_TONESHUB
                : VIEW_TYPE_ITEM;
    }


    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private boolean isLoading = false;

    @Override
    public int getItemCount() {

        return rowWrappers.size() + (isLoading  ? 1 : 0);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case VIEW_TYPE_AD:
                view = AdsHelper.loadNativeAd(parent.getContext(), R.layout.native_ad_item);
                holder = new AdViewHolder(view);
                break;
            case VIEW_TYPE_LOADING:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_loading,null);
                holder = new LoadingViewHolder(view);
                break;
            case VIEW_TYPE_TONESHUB:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item,null);
                holder = new ToneshubViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, null);
                holder = new TrackViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Holders are told apart by class; the Toneshub row gets the first track, or null when
        // there is none, plus the current query.
        if (holder instanceof AdViewHolder) {
            ((AdViewHolder) holder).bindTo();
        } else if(holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).bindTo();
        } else  if(holder instanceof ToneshubViewHolder) {
            ((ToneshubViewHolder) holder).bindTo(
                    data.size() == 0 ? null : data.get(0), query);
        }
        else {
            // Positions count ad and Toneshub rows, so the track is found through listIndex, which
            // is also the index the holder later sends with PlayTrack.
            int pos = rowWrappers.get(position).listIndex;
            ((TrackViewHolder) holder).bindTo(data.get(pos),pos, type);
        }


    }

    public void setLoading(boolean  isLoading){
        this.isLoading = isLoading;
        // Rows are not rebuilt, since the loading row is counted in getItemCount and
        // getItemViewType rather than in rowWrappers.
        notifyDataSetChanged();
    }

    public void add(Track e) {
        add(e, false);
    }
    /**
     * isChecked true means the caller runs check, the row rebuild and the change notice itself, as
     * the bulk add does.
     */
    private void add(Track e, boolean isChecked) {
        data.add(e);
        if (!isChecked) {
            check(e);
            this.rowWrappers = getRowWrappers();
            // Announced once the wrappers are rebuilt, since a track may bring an ad row with it.
            this.notifyDataSetChanged();
        }
    }

    /**
     * Adds in bulk. check, the wrapper rebuild and the change notice run once after the loop
     * rather than once per track.
     */
    public void add(ArrayList<Track> e) {
        for(Track d: e) {
            add(d, true);
        }
        check(e);
        this.rowWrappers = getRowWrappers();
        this.notifyDataSetChanged();
    }


    public boolean isLoading(){
        return this.isLoading;
    }


    public void clear(){
        data.clear();
        // The old list is emptied before being replaced, so a list obtained earlier from getData
        // ends up empty.
        data = new ArrayList<>();
        rowWrappers = getRowWrappers();
        notifyDataSetChanged();
    }

    public void setQuery(String query) {
        this.query = query;
        // A null or empty query leaves the static flag unchanged.
        if(this.query != null && !this.query.equals("")) {
            RecyclerViewAdapter.SHOW_TONESHUB_AS_FIRST = true;
        }
        rowWrappers = getRowWrappers();
        notifyDataSetChanged();
    }

    private void check(Track dataTemp) {
        check(dataTemp, false);
    }
    private void check(Track dataTemp, boolean newDownload) {
        ArrayList<Track> dataTemp1 = new ArrayList<>();
        dataTemp1.add(dataTemp);
        check(dataTemp1, newDownload);
    }

    private void check(ArrayList<Track> dataTemp) {
        check(dataTemp, false);
    }
    private void check(ArrayList<Track> dataTemp, boolean newDownload) {
        // The host is read from the system property on every call, falling back to the built-in
        // default.
        String filesHost = System.getProperty(FILES_HOST_SETTING, "https://files.freemusicarchive.org/");

        for(Track t: dataTemp) {
            try {
                String trackFile = t.getTrackFile();
                // Tracks already in the download directory are left alone; others are rewritten
                // when newDownload is set or they do not start with the host. For "a/b.mp3" the
                // result is the download directory plus the name Utils.getFileNameFromPath gives,
                // if that file exists, else the host followed by "a/b.mp3".
                if((newDownload || !trackFile.startsWith(filesHost))
                        && !trackFile.startsWith(Consts.DIRECTORY_TO_DOWNLOAD)) {

                    String filename = Utils.getFileNameFromPath(trackFile);
                    File file= new File(Consts.DIRECTORY_TO_DOWNLOAD +filename);
                    if( file.exists()) {
                        t.setTrackFile(Consts.DIRECTORY_TO_DOWNLOAD +filename);
                    }else {
                        t.setTrackFile(filesHost + t.getTrackFile());
                    }
                }
            } catch (Exception e) {
                t.setTrackFile(filesHost + t.getTrackFile());
            }
        }

        // The event carries this adapter's whole data list and type, not only the checked tracks.
        EventBus.getInstance().post(new PlayListChanged(data, type));
    }

    public void trackDownloaded(String localTrackPath) {
        // Download adapters are skipped. Otherwise only the first track whose file name matches is
        // rechecked, with newDownload set so a file already starting with the host is still tested
        // against the download directory.
        if(type != ADAPTER_TYPE_DOWNLOAD) {
            String localTrackName = Utils.getFileNameFromPath(localTrackPath);
            for(Track track: data) {
                String listTrackPath = track.getTrackFile();
                String listTrackName = Utils.getFileNameFromPath(listTrackPath);
                if(listTrackName.equals(localTrackName)) {
                    check(track, true);
                    break;
                }
            }
        }

    }

    public ArrayList<Track> getData() {
        return data;
    }

    public void setData(ArrayList<Track> data) {
        // Only download-type adapters accept a replacement list; for search adapters the call does
        // nothing.
        if(this.type == ADAPTER_TYPE_DOWNLOAD) {
            this.data = data;
            this.rowWrappers = getRowWrappers();
            notifyDataSetChanged();
        }
    }

    /**
     * Creates the model list given the original model list.
     */
    private List<RowWrapper> getRowWrappers() {
        List<RowWrapper> rowWrappers = new ArrayList<>();
        // Null or empty data gives no rows at all, so no Toneshub or ad row appears without
        // tracks.
        if (data == null || data.size() == 0) {
            return rowWrappers;
        }


        rowWrappers.clear();
        int adsCount = 0;
        for(int j=0;j < data.size();j++) {
            // Example with 7 tracks and no Toneshub flag: ad, 0, 1, 2, ad, 3, 4, 5, ad, 6, ten
            // rows. With the flag set, the first ad is replaced: Toneshub, 0, 1, 2, ad, 3 and so
            // on.
            if(j == 0 && SHOW_TONESHUB_AS_FIRST) {
                rowWrappers.add(new RowWrapper(RowWrapper.Type.TONESHUB));
            } else if (j % DEFAULT_NO_OF_DATA_BETWEEN_ADS == 0
                    && (DEFAULT_LIMIT_OF_ADS <= 0 || adsCount < DEFAULT_LIMIT_OF_ADS)) {
                rowWrappers.add(new RowWrapper(RowWrapper.Type.NATIVE));
                adsCount++;
            }
            // add real object of list
            rowWrappers.add(new RowWrapper(j));
        }

        return rowWrappers;
    }

    /**
     * Lightweight class to hold the necessary data and avoid creating a copy of models in the
     * main generic adapter.
     */
    private static class RowWrapper {
        enum Type { LIST, NATIVE , TONESHUB}
        final Type type;
        final int listIndex;

        RowWrapper(int listIndex) {
            this(listIndex, Type.LIST);
        }

        RowWrapper(Type type) {
            // listIndex is -99999 for NATIVE and TONESHUB rows and is read only for LIST rows.
            this(-99999, type);
        }

        RowWrapper(int listIndex, Type type) {
            this.type = type;
            this.listIndex = listIndex;
        }
    }

}
