/*
 * Retrofit declarations of three GET endpoints: a recent-tracks list, a single track lookup by id
 * with limit and page fixed at 1, and a paged text search.
 */
package com.renlavel.fmd.api;

import com.renlavel.fmd.pojo.Recent;
import com.renlavel.fmd.pojo.Result;
import com.renlavel.fmd.pojo.Search;
import com.renlavel.fmd.pojo.Track;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FreeMusicArchiveAPI {
    @GET("/recent.json")
    Call<Recent> recent();

    @GET("/api/get/tracks.json?limit=1&page=1")
    Call<Result<Track>> getTrack(@Query("track_id") int mTrackId);

    @GET("/api/trackSearch")
    Call<Search> search(@Query("limit") int limit, @Query("page") int page, @Query("q") String songName);
}
