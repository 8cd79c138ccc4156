/*
 * A Gson holder for a list of tracks read from the "aTracks" key.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Recent {

/**
 * Stays null when the JSON lacks "aTracks".
 */
@SerializedName("aTracks")
@Expose
private List<Track> tracks = null;

/**
 * Returns the list exactly as Gson set it.
 */
public List<Track> getTracks() {
return tracks;
}

}
