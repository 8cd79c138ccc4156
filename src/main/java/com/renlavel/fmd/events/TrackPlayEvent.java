/*
 * Event naming the track now playing; PlayingFragment treats a null track as nothing playing.
 */
package com.renlavel.fmd.events;

import com.renlavel.fmd.pojo.Track;

public class TrackPlayEvent {
    public Track track;

    public TrackPlayEvent(Track track) {
        this.track = track;
    }
}
