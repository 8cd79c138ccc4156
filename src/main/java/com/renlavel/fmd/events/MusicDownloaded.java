/*
 * Event carrying the track whose download finished, for list fragments to pick up.
 */
package com.renlavel.fmd.events;

import com.renlavel.fmd.pojo.Track;

public class MusicDownloaded {
    public Track track;
    
    public MusicDownloaded(Track track) {
        this.track = track;
    }
}
