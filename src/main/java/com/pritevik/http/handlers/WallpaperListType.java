/*
 * Gson type token for List<WallpaperData>, so the generic element type is still known when
 * WallpaperHandler deserializes.
 */
package com.pritevik.http.handlers;

import com.pritevik.http.model.WallpaperData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class WallpaperListType extends TypeToken<List<WallpaperData>> {
    final WallpaperHandler outer;

    WallpaperListType(WallpaperHandler wallpaperhandler) {
        super();
        outer = wallpaperhandler;
    }
}
