/*
 * Gson fills a genre's id, title and address from the genre_ keys. The class offers no getters.
 */
package com.renlavel.fmd.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackGenre {

@SerializedName("genre_id")
@Expose
private String genreId;
@SerializedName("genre_title")
@Expose
private String genreTitle;
@SerializedName("genre_url")
@Expose
private String genreUrl;

}
