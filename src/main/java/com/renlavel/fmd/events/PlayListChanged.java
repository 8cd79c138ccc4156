/*
 * Event pairing a track list with an int type; the constructor stores the list reference as given,
 * without copying it.
 */
package com.renlavel.fmd.events;

import com.renlavel.fmd.pojo.Track;

import java.util.ArrayList;

public class PlayListChanged {
    public ArrayList<Track> data;
    public int type;

    public PlayListChanged(ArrayList<Track> data, int type) {
        this.data = data;
        this.type = type;
    }


}
