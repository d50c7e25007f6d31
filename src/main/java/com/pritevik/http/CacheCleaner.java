/*
 * Removes wallpaper day folders from before today. It lists the entries under the storage base
 * directory whose names parse as integers, then deletes each such directory whose yyyyMMdd number
 * is smaller than today's.
 */
package com.pritevik.http;

import java.io.File;

public class CacheCleaner {

    public static void cleanOldWallpapers() {
        File[] files = WallpaperStorage.listFiles(WallpaperStorage.baseDir, new NumericFileFilter());
        deleteOutdated(files);
    }

    public static void deleteOutdated(File[] files) {
        if (files != null) {
            int today = Integer.parseInt(WallpaperScheduler.getTodayDate());
            for (int i = 0; i < files.length; i++) {
                int fileDay = Integer.parseInt(files[i].getName());
                if (fileDay < today && files[i].isDirectory()) {
                    WallpaperStorage.deleteDirectory(files[i].getAbsolutePath());
                }
            }
        }
    }
}
