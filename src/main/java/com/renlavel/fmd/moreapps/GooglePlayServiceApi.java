/*
 * Retrofit POST to store/apps/details with id as a query parameter; it returns the raw response
 * body.
 */
package com.renlavel.fmd.moreapps;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GooglePlayServiceApi {

    @POST("store/apps/details")
    Call<ResponseBody> app(@Query("id") String id);

}
