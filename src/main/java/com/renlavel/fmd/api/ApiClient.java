/*
 * Builds Retrofit services that decode JSON with Gson. The one-argument overload aims at the music
 * archive unless the fmd.api.url system property names another base, and ServiceGenerator reuses
 * the two-argument overload for the store.
 */
package com.renlavel.fmd.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * The system property that points the archive's address elsewhere, such as at a stand-in server.
     */
    public static final String BASE_URL_SETTING = "fmd.api.url";
    private static final String BASE_URL = "https://freemusicarchive.org/";

    public static <S> S getClient(Class<S> serviceClass) {
        // The property is read on every call, so setting it before a client is built takes effect.
        return getClient(serviceClass, System.getProperty(BASE_URL_SETTING, BASE_URL));
    }

    /**
     * A Retrofit service on baseUrl (ending in "/") that reads JSON with Gson.
     */
    public static <S> S getClient(Class<S> serviceClass, String baseUrl) {
        // Each call builds a new Retrofit instance; nothing is cached between services.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
