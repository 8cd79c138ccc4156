/*
 * Wraps two private SharedPreferences files: one holds launch counters, the install date and the
 * selected tab, and the other maps track file names to JSON-serialized Track objects. with()
 * creates a single shared instance together with the Gson used for tracks, so the track methods
 * rely on with() having run at least once. Every write uses apply(), which updates the in-memory
 * values at once and saves them to disk in the background.
 */
package com.renlavel.fmd.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlavel.fmd.pojo.Track;
import com.renlavel.fmd.utils.Utils;
import com.google.gson.Gson;

import java.util.Date;

public class Prefs {
    private static final String PREF_FILE_NAME = "pref_file";
    private static final String PREF_FILE_NAME_FOR_TRACKS = "fmd_tracks";
    private static final String PREF_KEY_INSTALL_DATE = "install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "launch_times";
    private static final String PREF_KEY_LAST_LAUNCH_DATE = "last_launch_date";
    private static final String SELECTED_TAB = "SelectedTab";


    private static Gson gsonInstance;
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences trackListPref;
    private static Prefs instance = null;


    public Prefs(Context context) {
        // The application context is used so the stored files do not hold on to an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME,
                Context.MODE_PRIVATE);
        trackListPref = context.getApplicationContext().getSharedPreferences(PREF_FILE_NAME_FOR_TRACKS,
                Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {

        // Only the first call builds the instance; later calls return it whatever context they
        // pass.
        if (instance == null) {
            instance = new Prefs(context);
            gsonInstance = new Gson();
        }

        return instance;
    }

    public void clearSharedPreferences() {
        // Only the install date and launch count are removed, so isFirstLaunch becomes true again
        // and the count restarts at 0, while the last launch date and selected tab stay.
        sharedPreferences.edit().remove(PREF_KEY_INSTALL_DATE)
                .remove(PREF_KEY_LAUNCH_TIMES)
                .apply();
    }

    public void setInstallDate() {
        long installDate = new Date().getTime();
        sharedPreferences.edit()
                .putLong(PREF_KEY_INSTALL_DATE, installDate)
                .apply();
    }


    public long getInstallDate() {
        return sharedPreferences.getLong(PREF_KEY_INSTALL_DATE, 0);
    }


    public long getLastLaunchDate() {
        return sharedPreferences.getLong(PREF_KEY_LAST_LAUNCH_DATE, 0);
    }


    public void increaseLaunchTimes() {
        // The count is read and then written back, for example 2 becomes 3, and the last launch
        // date is stamped in the same edit.
        int launchTimes = getLaunchTimes();
        launchTimes++;

        sharedPreferences.edit()
                .putInt(PREF_KEY_LAUNCH_TIMES, launchTimes)
                .putLong(PREF_KEY_LAST_LAUNCH_DATE, new Date().getTime())
                .apply();
    }
    public int getLaunchTimes() {
        return sharedPreferences.getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }

    public boolean isFirstLaunch() {
        // The install date is 0 until setInstallDate runs, so this stays true until then.
        return (sharedPreferences.getLong(PREF_KEY_INSTALL_DATE, 0)) == 0L;
    }

    public void setSelectedTab(int selectedTab)
    {
        sharedPreferences.edit()
                .putInt(SELECTED_TAB, selectedTab)
                .apply();
    }

    public int getSelectedTab()
    {
        // Tab 1 is returned when no tab has been saved yet.
        return sharedPreferences.getInt(SELECTED_TAB, 1);
    }

    public void setTrack(Track track)
    {
        // Tracks are keyed by file name only, so two tracks with the same file name in different
        // folders overwrite each other.
        String trackFileName = Utils.getFileNameFromPath(track.getTrackFile());

        trackListPref.edit()
                .putString(trackFileName, gsonInstance.toJson(track))
                .apply();
    }

    public Track getTrack(String trackFileName)
    {
        String trackJson = trackListPref.getString(trackFileName, "");
        // A missing key gives the "" default, which is reported as null rather than parsed.
        if (trackJson.equals(""))
            return null;

        return gsonInstance.fromJson(trackJson, Track.class);
    }
}
