/*
 * Gives Retrofit services for store pages, built through ApiClient with its Gson converter.
 */
package com.renlavel.fmd.moreapps;

import com.renlavel.fmd.api.ApiClient;

public class ServiceGenerator {
    /**
     * The system property that points the store's address elsewhere, such as at a stand-in server.
     */
    public static final String BASE_URL_SETTING = "fmd.playstore.url";
    private static final String BASE_URL = "https://play.google.com/";

    public static <S> S getClient(Class<S> serviceClass) {
        // fmd.playstore.url is read on every call; LaunchTest sets it to a local server.
        return ApiClient.getClient(serviceClass, System.getProperty(BASE_URL_SETTING, BASE_URL));
    }
}
