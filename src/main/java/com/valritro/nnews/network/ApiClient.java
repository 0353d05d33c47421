package com.valritro.nnews.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.valritro.nnews.Config;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the site's REST API at Config.SITE_URL + "wp-json/". The client
 * is reused until Config.SITE_URL changes, then rebuilt for the new address.
 */
public class ApiClient {

    public static String BASE_URL = Config.SITE_URL + "wp-json/";
    private static Retrofit retrofit;
    private static String builtForSiteUrl;

    public static synchronized Retrofit getClient() {
        if (retrofit == null || !Config.SITE_URL.equals(builtForSiteUrl)) {
            builtForSiteUrl = Config.SITE_URL;
            BASE_URL = Config.SITE_URL + "wp-json/";
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * The X-WP-TotalPages header of a response, or 0 when it is absent or not a number.
     */
    static int totalPages(Response<?> response) {
        String header = response.headers().get("X-WP-TotalPages");
        if (header == null) {
            return 0;
        }
        try {
            return Integer.parseInt(header.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The "message" of a WordPress error body, e.g. {"code":"...","message":"Invalid post ID."},
     * or "HTTP <code>" when the body has none.
     */
    static String errorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                JsonElement error = new Gson().fromJson(response.errorBody().string(), JsonElement.class);
                if (error != null && error.isJsonObject()) {
                    JsonElement message = error.getAsJsonObject().get("message");
                    if (message != null && message.isJsonPrimitive()) {
                        return message.getAsString();
                    }
                }
            }
        } catch (IOException | JsonParseException e) {
            // Not a WordPress error body: fall back to the status code.
        }
        return "HTTP " + response.code();
    }
}
