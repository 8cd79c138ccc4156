/*
 * Event holding a list position and an int type, both stored as given.
 */
package com.renlavel.fmd.events;

public class PlayTrack {
    public int position;
    public int type;

    public PlayTrack(int position, int type) {
        this.position = position;
        this.type = type;
    }
}
