/*
 * Stores each day's wallpaper on external storage under baseDir/<yyyyMMdd>/, as a <date>.ni image
 * file and a <date>.data properties file holding up to four comment strings. Images are
 * JPEG-compressed at quality 100 and written by writeBytes with one leading byte before the JPEG
 * data. readAll drops that byte before the rest is decoded. Text values pass through
 * TextHelper.convert both when saved and when loaded. The has* checks, listFiles and the recursive
 * delete helpers let the task and cleaner code test for a day and remove old days.
 */
package com.pritevik.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.pritevik.http.model.WallpaperData;
import com.pritevik.navi.debug.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class WallpaperStorage {

    /**
     * Public and mutable: every path below is built from it at call time, so changing it redirects
     * all later reads and writes.
     */
    public static String baseDir = Environment.getExternalStorageDirectory() + "/amigoLauncher/wallpaper";

    public static void saveData(WallpaperData data, String date) {
        // A null data object writes nothing; the day folder is created on demand before the file.
        if (data != null) {
            String path = baseDir + "/" + date;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            path = path + "/" + date + ".data";
            Properties p = new Properties();

            putProperty(p, "comment1", data.comment1);
            putProperty(p, "comment2", data.comment2);
            putProperty(p, "comment_en", data.comment_en);
            putProperty(p, "comment_city_en", data.comment_city_en);

            try {
                FileOutputStream fos = new FileOutputStream(path);
                // Null fields are simply left out, so loadData leaves those fields as a new
                // WallpaperData has them; any write failure is only printed.
                p.store(fos, "xb");
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void putProperty(Properties p, String key, String value) {
        if (value != null) {
            p.setProperty(key, TextHelper.convert(value));
        }
    }

    /**
     * Returns false for a null bitmap or any failure; the day folder is created by writeBytes.
     */
    public static boolean saveBitmap(Bitmap bitmap, String date) {

        DebugLog.e("ddd", "=====saveBitmap========");
        boolean success = false;
        if (bitmap != null) {
            String imagePath = baseDir + "/" + date;
            String imageName = date + ".ni";
            try {
                byte[] bytes = compressToJpeg(bitmap);
                success = writeBytes(bytes, imageName, imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Writes a plain <dateDay>.jpg with no leading byte under the given path rather than baseDir,
     * so loadBitmap never reads it.
     */
    public static boolean saveJpeg(Bitmap bitmap, String dateDay, String path) {
        boolean flag = false;
        String path1 = path + "/" + dateDay;
        File file = new File(path1);
        if (!file.exists()) {
            file.mkdirs();
        }
        path1 = path1 + "/" + dateDay + ".jpg";
        try {
            FileOutputStream out = new FileOutputStream(path1);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Returns null when the file is missing, unreadable or not decodable by BitmapFactory.
     */
    public static Bitmap loadBitmap(String date) {
        String path = baseDir + "/" + date + "/" + date + ".ni";
        Bitmap bitmap = null;
        try {
            byte[] data = readAll(new FileInputStream(path));
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the file is missing or cannot be read, while a file with none of the four
     * keys yields an empty WallpaperData.
     */
    public static WallpaperData loadData(String date) {
        String path = baseDir + "/" + date + "/" + date + ".data";
        Properties p = new Properties();
        WallpaperData data = new WallpaperData();
        try {
            p.load(new FileInputStream(path));
            String comment1 = p.getProperty("comment1");
            if (comment1 != null) {
                data.comment1 = TextHelper.convert(comment1);
            }

            String comment2 = p.getProperty("comment2");
            if (comment2 != null) {
                data.comment2 = TextHelper.convert(comment2);
            }

            String comment_en = p.getProperty("comment_en");
            if (comment_en != null) {
                data.comment_en = TextHelper.convert(comment_en);
            }

            String comment_city_en = p.getProperty("comment_city_en");
            if (comment_city_en != null) {
                data.comment_city_en = TextHelper.convert(comment_city_en);
            }
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks existence only, so an empty or partial file still counts.
     */
    public static boolean hasBitmap(String date) {
        String path = baseDir + "/" + date + "/" + date + ".ni";
        java.io.File f = new File(path);
        return f.exists();
    }

    public static boolean hasData(String date) {
        String path = baseDir + "/" + date + "/" + date + ".data";
        java.io.File f = new File(path);
        return f.exists();
    }

    /**
     * If closing the stream fails the result is null, and writeBytes then fails on it and returns
     * false.
     */
    public static byte[] compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    public static boolean writeBytes(byte[] bytes, String imageName, String imagePath) {
        boolean writeFlag = false;
        {
            File file = new File(imagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String fileName = imagePath + "/" + imageName;
        try {
            FileOutputStream fout = new FileOutputStream(fileName);
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            // This single byte precedes the JPEG data, and readAll discards exactly one byte
            // before collecting the rest, so both must change together.
            int magic = 2;
            fout.write(magic);

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                fout.write(buffer, 0, len);
            }
            in.close();
            fout.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeFlag;
    }

    /**
     * Closes the stream after a successful read and returns null on IOException. An empty file
     * yields an empty array, which BitmapFactory decodes to null.
     */
    public static byte[] readAll(FileInputStream in) {
        byte[] data = null;
        try {
            // skip the leading marker byte written by writeBytes
            in.read();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            data = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * Returns null when the path is missing or not a directory. File.listFiles can itself return
     * null on an I/O error, so callers must check.
     */
    public static File[] listFiles(String path, FileFilter filter) {
        File dir = new File(path);
        if (dir.exists() && dir.isDirectory()) {
            return filter != null ? dir.listFiles(filter) : dir.listFiles();
        } else {
            return null;
        }
    }

    /**
     * 删除单个文件
     */
    public static boolean deleteFile(String filePath) {
        // Returns true whenever the path was an existing regular file, whatever delete returned.
        boolean flag = false;
        File file = new File(filePath);
        // 路径为文件且不为空则进行删除
        if (file.isFile() && file.exists()) {
            file.delete();
            flag = true;
        }
        return flag;
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public static boolean deleteDirectory(String filePath) {
        boolean flag = false;
        // 如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        java.io.File dirFile = new File(filePath);
        // A missing path or a plain file gives false without deleting anything.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        flag = true;

        File[] files = dirFile.listFiles();
        if (files == null) {
            return false;
        }
        // 删除文件夹中的所有文件包括子目录
        for (int i = 0; i < files.length; i++) {
            // 删除子文件 如果失败退出循环
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {
                // 递归删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // The loop stops at the first child that fails and leaves the rest in place. An empty
        // directory skips the loop and goes straight to delete.
        if (!flag) {
            return false;
        }

        // 删除当前目录
        return dirFile.delete();
    }
}
