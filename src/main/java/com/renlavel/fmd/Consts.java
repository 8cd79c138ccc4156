/*
 * App-wide constants plus one shared, mutable list. They cover how long the first splash waits,
 * the download folder, the launch counts that bring up the rating prompt, and the "more apps"
 * entries that the splash screens show.
 */
package com.renlavel.fmd;

import android.os.Environment;

import com.renlavel.fmd.moreapps.GooglePlayElement;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. DIRECTORY_TO_DOWNLOAD is computed once, when the class first loads, from
 * the external storage path at that moment.
 */
public class Consts {
    /**
     * How long the first splash stays before its ads play, in ms.
     */
    public static final long SPLASH_1_SCREEN_TIME = 3000;

    /**
     * Downloads go here; ends in "/", so a bare file name can be appended.
     */
    public static final String DIRECTORY_TO_DOWNLOAD =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/FreeMusicDownloader/";

    /**
     * Launch numbers on which the rating prompt opens.
     */
    public static final int[] LAUNCH_NUM_FOR_RATING = {3, 10, 30};

    /**
     * The "more apps" list; Utils.loadMoreApp replaces and fills it.
     */
    public static List<GooglePlayElement> moreapps = new ArrayList<>();
}
