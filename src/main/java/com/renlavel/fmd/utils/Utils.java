/*
 * Static helpers for a music player: storage permission checks, conversions between milliseconds,
 * timer strings and progress percentages, building the track list from the download folder, path
 * helpers, and loading a "more apps" list. A track is taken from Track data kept in Prefs under
 * its file name when present, and otherwise read from the file's own metadata. The more-apps path
 * starts in loadMoreApp, which reads the "moreapps" database node once and calls search for each
 * child. search then fetches that package's page through Retrofit, and parseAppList scrapes it
 * with jsoup. Results are appended to the shared Consts.moreapps list as each reply arrives, so
 * the list fills asynchronously and in reply order rather than database order.
 */
package com.renlavel.fmd.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renlavel.fmd.Consts;
import com.renlavel.fmd.ads.Prefs;
import com.renlavel.fmd.moreapps.GooglePlayElement;
import com.renlavel.fmd.moreapps.GooglePlayServiceApi;
import com.renlavel.fmd.moreapps.ServiceGenerator;
import com.renlavel.fmd.pojo.Track;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    private static String TAG = Utils.class.getSimpleName();
    /**
     * Asks only when the permission is missing, using request code 1; the activity's permission
     * result callback receives that code.
     */
    public static void requestPermissionsForStorage(Activity ac){
        if(!isPermissionGrantedForStorage(ac)){
            //request the permission
            ActivityCompat.requestPermissions(ac, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
        }
    }
    /**
     * Below API 23 permissions are granted at install time, so this returns true without checking.
     */
    public static boolean isPermissionGrantedForStorage(Context c){
        return (Build.VERSION.SDK_INT < 23 ||
                ActivityCompat.checkSelfPermission(c, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Function to convert milliseconds time to Timer Format
     * Hours:Minutes:Seconds
     * */
    public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
        int hours = (int)( milliseconds / (1000*60*60));
        // Example: 3,725,000 ms gives hours 1, minutes 125,000 / 60,000 = 2 and seconds 5, so the
        // result is "1:2:05". Without hours, 65,000 ms gives "1:05".
        int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
        int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
        // Add hours if there
        if(hours > 0){
            finalTimerString = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        if(seconds < 10){
            secondsString = "0" + seconds;
        }else{
            secondsString = "" + seconds;}
        finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }

    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
    public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;

        // Both values are cut to whole seconds before dividing. For example, 90,500 of 180,999 ms
        // becomes 90 / 180, which gives 50. A total under one second makes totalSeconds 0, and the
        // double division then gives Infinity (intValue Integer.MAX_VALUE) or, for 0 / 0, NaN
        // (intValue 0).
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;

        // return percentage
        return percentage.intValue();
    }

    /**
     * Function to change progress to timer
     */
    public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        // This is the inverse of getProgressPercentage, working in whole seconds. For example,
        // progress 50 with 180,999 ms gives 180 s, then 90 s, and returns 90,000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }

    /**
     * Creates the download folder if it is missing. listFiles returns null when the path is not a
     * readable directory, and then an empty list is returned. Each entry is passed to file2Track
     * in listing order.
     */
    public static ArrayList<Track> findTracksFromFolder(Context c) {
        ArrayList<Track> tracks = new ArrayList<>();
        String path = Consts.DIRECTORY_TO_DOWNLOAD;
        File directory = new File(path);
        // check if directory exist
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // list the files in the directory
        File[] files = directory.listFiles();
        // check if the listing succeeded
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                tracks.add(file2Track(c, files[i].getAbsolutePath()));
            }
        }
        return tracks;
    }

    /**
     * The Prefs lookup is keyed by file name alone, so files with the same name in different
     * folders share one stored Track.
     */
    public static Track file2Track(Context c, String filePath)
    {
        //use Prefs to see if available
        Track t = Prefs.with(c).getTrack(getFileNameFromPath(filePath));
        if( t != null){
            Log.i(TAG, "Found in Prefs");
        }else{
            Log.i(TAG, "Not Found, looking metadata");
            // Artist and title may come back null when the file lacks those tags; they are stored
            // as returned.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);

            t = new Track();
            t.setTrackFile(filePath);
            t.setArtistName(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            t.setTrackTitle(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            // A file without duration metadata is listed with no duration.
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null)
                t.setTrackDuration(milliSecondsToTimer(Long.parseLong(duration)));
            try {
                mmr.release();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return t;
    }

    public static void hideKeyboard(FragmentActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @NonNull
    public static String getLocalFilePath(String downloadLink) {
        // Keeps the text after the last '/', so ".../song.mp3" maps to the download folder plus
        // "/song.mp3". A link with no '/' gives lastIndexOf -1, and then the whole link is used as
        // the name.
        String fileName = downloadLink.substring(downloadLink.lastIndexOf('/')+1, downloadLink.length());
        return  Consts.DIRECTORY_TO_DOWNLOAD + "/" + fileName;
    }

    @NonNull
    public static String getFileNameFromPath(String trackFilePath) {
        // Needs at least one '/'. For "/a/b/x.mp3" the folder is "/a/b" (length 4), and
        // substring(5) gives "x.mp3". With no '/', substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String folderName = trackFilePath.substring(0, trackFilePath.lastIndexOf('/'));
        return trackFilePath.substring(folderName.length()+1);
    }


    public static void loadMoreApp() {
        Log.i(TAG, "loadMoreApp()");
        // Fetches only while the shared list is empty, so a filled list is reused for the rest of
        // the process. Consts.moreapps must be non-null here.
        if(Consts.moreapps.size() <= 0){
            DatabaseReference moreappsRef = FirebaseDatabase.getInstance().getReference("moreapps");
            moreappsRef.addListenerForSingleValueEvent(new ValueEventListener(){

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // The list is replaced before any page request is sent, so it stays empty
                    // until the first scrape reply is added.
                    Consts.moreapps = new ArrayList<>();
                    Log.i(TAG, "loadMoreApp():found on server:"+dataSnapshot.getChildrenCount());
                    for (DataSnapshot app : dataSnapshot.getChildren()) {
                        GooglePlayElement value = app.getValue(GooglePlayElement.class);
                        search(value);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.i(TAG, "loadMoreApp():oncancelled:"+databaseError.getMessage());
                }
            });
        }

    }

    public static void search(final GooglePlayElement gpe) {
        Log.i(TAG, "loadMoreApp:search()");
        GooglePlayServiceApi mService = ServiceGenerator.getClient(GooglePlayServiceApi.class);
        // The package name from the database entry picks which page is requested; the reply
        // arrives on the callback below.
        Call<ResponseBody> callRequest = mService.app(gpe.packageName);
        callRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-200 replies, pages that lack an element and failures are only logged, so that
                // app is left out of the list.
                if (response.code() == 200) {
                    try {
                        String reqBody = new String(response.body().bytes());//send to jsoup the code
                        GooglePlayElement googlePlayElement = parseAppList(reqBody);
                        // A non-empty link from the database entry replaces the link scraped from
                        // the page, while the other fields keep their scraped values.
                        if(gpe.link!= null && !gpe.link.equals("")) {
                            googlePlayElement.link = gpe.link; //override link
                        }
                        Consts.moreapps.add(googlePlayElement);
                    } catch (IOException | NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "errorbody: ");
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "response body is null");
            }
        });
    }

    private static GooglePlayElement parseAppList(String httpBody){
        GooglePlayElement element;
        // A null or empty body yields null instead of a parsed element.
        if (httpBody == null || httpBody.equals(""))
            return null;
        //use jsoup
        Document doc = Jsoup.parse(httpBody);

        // first() returns null when a selector matches nothing, so pages without these elements
        // throw here, and search leaves that app out. The attr calls below on whole selections
        // return "" instead.
        String name = doc.select("div.id-app-title").first().text();
        String image = doc.select("img.cover-image[itemprop=image]").first().attr("src");
        String author = doc.select("span[itemprop=name]").first().text();
        String link = doc.select("div.body-content > meta[itemprop=url]").attr("content");
        String rating = doc.select("meta[itemprop=ratingValue]").attr("content");
        // No downloads value is scraped, so every element carries an empty string for it.
        String downloads = "";
        String price = doc.select("meta[itemprop=price]").attr("content");

        // The builder gathers the scraped strings into a new element; the link may later be
        // overwritten by search.
        element = new GooglePlayElement.Builder()
                .name(name)
                .author(author)
                .link(link)
                .rating(rating)
                .image(image)
                .price(price)
                .downloads(downloads)
                .build();
        return element;
    }
}
