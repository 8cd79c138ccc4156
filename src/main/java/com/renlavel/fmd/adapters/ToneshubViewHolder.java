/*
 * Binds the Toneshub row shown above the track list: the current search query goes in the artist
 * line and the duration reads "00:00". Every clickable part, the row, play, download and share,
 * opens the toneshub_button_link resource through AdsHelper, so the bound track does not change
 * what a tap does.
 */
package com.renlavel.fmd.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.pojo.Track;

class ToneshubViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView trackImageFile;
    public TextView trackTitle;
    public TextView artistName;
    public TextView trackDuration;
    public ImageView play;
    public ImageView download;
    public TextView downloading;
    public ImageView share;

    private int position;
    private int type;
    private Track track;

    public ToneshubViewHolder(View itemView) {
        super(itemView);

        trackImageFile = (ImageView) itemView.findViewById(R.id.trackImageFile);
        trackTitle = (TextView) itemView.findViewById(R.id.trackTitle);
        artistName = (TextView) itemView.findViewById(R.id.artistName);
        trackDuration = (TextView) itemView.findViewById(R.id.trackDuration);
        downloading  = (TextView) itemView.findViewById(R.id.downloading);
        download     = (ImageView) itemView.findViewById(R.id.download);
        share        = (ImageView) itemView.findViewById(R.id.share);
        play         = (ImageView) itemView.findViewById(R.id.play);

        // All four listeners share onClick, which does the same thing whichever view was tapped.
        share.setOnClickListener(this);
        download.setOnClickListener(this);
        play.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bindTo(Track track, String query) {
        // The artist line shows the query; the title view is left as the layout or an earlier
        // binding set it.
        this.artistName.setText(query);
        trackDuration.setText("00:00");
        this.track = track;
        download.setVisibility(View.VISIBLE);
        downloading.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        AdsHelper.openLink(itemView.getContext(), R.string.toneshub_button_link);

    }
}
