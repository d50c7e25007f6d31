package com.pritevik.http;

import com.google.gson.Gson;

/**
 * The one Gson the server answers are read with.
 */
public class GsonProvider {
    private static final GsonProvider INSTANCE = new GsonProvider();

    /**
     * Gson is thread-safe, so this one instance serves every caller.
     */
    private final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public Gson getGson() {
        return gson;
    }
}
