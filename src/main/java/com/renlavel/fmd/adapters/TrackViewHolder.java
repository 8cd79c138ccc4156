/*
 * Shows one track row and turns its buttons into actions: play posts PlayTrack with the list index
 * and adapter type given at bind time, share builds a text from the shown artist and title, and
 * download copies the track file to local storage on a background AsyncTask. bindTo must run
 * before any click, since the click handlers read the fields it sets. When a download succeeds the
 * task points the track at the local file, stores it through Prefs and posts MusicDownloaded.
 */
package com.renlavel.fmd.adapters;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlavel.fmd.Consts;
import com.renlavel.fmd.R;
import com.renlavel.fmd.ads.AdsHelper;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.events.EventBus;
import com.renlavel.fmd.events.MusicDownloaded;
import com.renlavel.fmd.events.PlayTrack;
import com.renlavel.fmd.events.ShowUnityAds;
import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.Utils;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

    public TrackViewHolder(View itemView) {
        super(itemView);

        trackImageFile = (ImageView) itemView.findViewById(R.id.trackImageFile);
        trackTitle = (TextView) itemView.findViewById(R.id.trackTitle);
        artistName = (TextView) itemView.findViewById(R.id.artistName);
        trackDuration = (TextView) itemView.findViewById(R.id.trackDuration);
        downloading  = (TextView) itemView.findViewById(R.id.downloading);
        download     = (ImageView) itemView.findViewById(R.id.download);
        share        = (ImageView) itemView.findViewById(R.id.share);
        play         = (ImageView) itemView.findViewById(R.id.play);

        share.setOnClickListener(this);
        download.setOnClickListener(this);
        play.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    public void bindTo(Track track, int position, int type) {
        // Null or empty image URLs skip loading; exceptions Picasso throws here are only logged.
        if (track.getTrackImageFile() != null && !track.getTrackImageFile().equals("")) {
            try {
                Picasso.with(itemView.getContext()).load(track.getTrackImageFile()).into(trackImageFile);
            } catch (Exception e) {
                Log.e("ViewHolder", e.getMessage());
            }
        }
        // The title carries a " - " prefix, which also ends up in the share text built from this
        // view.
        trackTitle.setText(" - " + track.getTrackTitle());
        artistName.setText(track.getArtistName());
        trackDuration.setText(track.getTrackDuration());

        this.position = position;
        this.type = type;
        this.track = track;

        // A file path inside the download directory marks the track as already downloaded, so the
        // button is hidden and the label reads the downloaded string; other paths restore the
        // button, which a recycled view may have lost.
        if (track.getTrackFile().startsWith(Consts.DIRECTORY_TO_DOWNLOAD)) {
            download.setEnabled(false);
            download.setVisibility(View.GONE);
            downloading.setVisibility(View.VISIBLE);
            downloading.setText(itemView.getResources().getString(R.string.downloaded));
        }else {
            download.setEnabled(true);
            download.setVisibility(View.VISIBLE);
            downloading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.download :
                // The ad event is posted before the permission check, so it fires even when the
                // download is refused.
                EventBus.getInstance().post(new ShowUnityAds());
                if( ! Utils.isPermissionGrantedForStorage(itemView.getContext())) {
                    Toast.makeText(itemView.getContext(), R.string.no_permission_write_ex_st, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only reachable while the button is enabled, which bindTo allows only for files
                // outside the download directory.
                String outputFile = Utils.getLocalFilePath(track.getTrackFile());
                new DownloadFileFromURL().execute(track.getTrackFile(), outputFile);

                break;

            case R.id.play :
                // position is the index into the adapter's data list, not the adapter position,
                // since ad rows are not counted in it.
                EventBus.getInstance().post(new PlayTrack(position, type));
                break;

            case R.id.share:
                String shareText = itemView.getResources().getString(R.string.share_music_text,
                        artistName.getText(), trackTitle.getText());

                AdsHelper.shareApp(itemView.getContext(), shareText);
                break;

            default:
                // Taps on the row itself, outside the three buttons, only post the ad event.
                EventBus.getInstance().post(new ShowUnityAds());
        }
    }

    /**
     * Arguments: [0] is the source URL and [1] is the local file path. Callbacks touch this
     * holder's views, which may have been rebound to another track by then; the track saved is the
     * one bound when the download started.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String localFilePath;
        final Track track = TrackViewHolder.this.track;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Download and play stay disabled until onPostExecute, so the same row cannot start a
            // second copy or play a half-written file.
            download.setEnabled(false);
            play.setEnabled(false);
            downloading.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // This connection is used only for the content length; the data is read from a
                // second stream opened by url.openStream.
                conection.connect();
                // getContentLength gives -1 when the server sends no length.
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                localFilePath = f_url[1];
                // Drops the file name: "/sdcard/x/a.mp3" becomes "/sdcard/x".
                String folderName = localFilePath.substring(0, localFilePath.lastIndexOf('/'));
                File folder = new File(folderName);
                // Missing parent folders are made before the output file is opened; if that fails,
                // FileOutputStream throws and the error path runs.
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                OutputStream output = new FileOutputStream(localFilePath);
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // For example, 512000 bytes of 1024000 gives "50". No progress is shown while
                    // the length is unknown (-1).
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int)((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }


                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // Views may only be touched on the main thread, so onPostExecute calls onError.
                return e.toString();
            }
            // null signals success; any failure returns the exception text, which is never null.
            return null;
        }

        /**
         * Re-enabling download allows a retry.
         */
        protected void onError(){
            download.setEnabled(true);
            downloading.setText(itemView.getResources().getString(R.string.download_try_again));
        }


        @Override
        protected void onProgressUpdate(String... progress) {

            // Shown as the downloading text followed by " %" and the number, such as " %50".
            downloading.setText(itemView.getResources().getString(R.string.downloading) + " %" + progress[0] );
        }


        @Override
        protected void onPostExecute(String file_url) {
            // No error message means the download succeeded, whatever the rebound views show. The
            // track is then saved with its local path and announced.
            if (file_url != null) {
                onError();
            } else {
                downloading.setText(itemView.getResources().getString(R.string.downloaded));



                track.setTrackFile(localFilePath);
                Prefs.with(itemView.getContext()).setTrack(track);
                EventBus.getInstance().post(new MusicDownloaded(track));

            }
            // Play is re-enabled after success and failure alike.
            play.setEnabled(true);

        }

    }

}
