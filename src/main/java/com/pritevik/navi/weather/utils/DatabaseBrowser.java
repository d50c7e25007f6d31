/*
 * Finds a city's ID in a bundled SQLite city database. The constructor copies the raw resource
 * into app storage when the file is missing, then opens it. queryCityInfo looks up the province by
 * name prefix in provices, then searches citys by exact district, then exact city name, then a
 * substring of the city name, and returns the first match. All queries share one database handle;
 * it stays null if opening failed and is released by closeDatabase, after which queries return
 * null.
 */
package com.pritevik.navi.weather.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.weather.bean.ReactorCityInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DatabaseBrowser {

  private SQLiteDatabase database = null;

  /**
   * <p>
   * 功能简述：构造函数<br/>
   * 功能详细描述：构造函数<br/>
   * </p>
   * 
   * @param context 上下文
   */
  public DatabaseBrowser(Context context) {
    // 判断数据库文件是否存在，若不存在则执行复制文件操作
    if (prepareDatabase(context)) {
        // This path must match the name that copyDatabase writes through openFileOutput, which
        // also lives in getFilesDir, so both refer to the same file.
        File databaseFile = new File(context.getFilesDir(), "city_info_lib_v1");
      try {
        // Opens read-write without creating the file and without localized collators. On
        // SQLiteException the handle stays null, and every later queryCityInfo call returns null.
        database = SQLiteDatabase.openDatabase(databaseFile.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      }
      catch (SQLiteException e) {
        DebugLog.e("Weather_DatabaseBrowser" , "SQLiteDatabase--------- cannot be opened") ;
        e.printStackTrace();
      }
    }
  }

  /**
   * <p>
   * 功能简述：从游标的第一行读取城市信息，无数据时返回null<br/>
   * </p>
   */
  private ReactorCityInfo readCityInfo(Cursor citycursor , ReactorCityInfo rCityInfo) {
    ReactorCityInfo info = new ReactorCityInfo();
    // On an empty cursor, isAfterLast is true, so null is returned.
    citycursor.moveToFirst();
    if (!citycursor.isAfterLast())
    {
      // Column 2 is read as the name and column 1 as the ID, so the citys table must keep those
      // column positions. The province is copied from the request, and the district is left null.
      info.chineseName = citycursor.getString(2);
      info.chineseProvince = rCityInfo.chineseProvince;
      info.cityID = citycursor.getString(1);
    }
    else {
      info = null ;
    }
    
    return info;
  }

  /**
   * <p>
   * 功能简述：数据库的复制操作<br/>
   * 功能详细描述：数据库的复制操作<br/>
   * </p>
   */
  private void copyDatabase(Context context) {
      // Copies the raw resource in 10 KB chunks into a private app file of the same name,
      // replacing any existing file; read returns -1 at end of stream, which ends the loop.
      InputStream databaseStream = context.getResources().openRawResource(R.raw.city_info_lib_v1);
      try {
          FileOutputStream outF = context.openFileOutput("city_info_lib_v1", Context.MODE_PRIVATE);
          byte[] buffer = new byte[10 * 1024];
          int count = 0;

          while ((count = databaseStream.read(buffer)) > 0) {
              outF.write(buffer, 0, count);
          }
          outF.close();
          databaseStream.close();
      } catch (FileNotFoundException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      } catch (SQLiteException e) {
          e.printStackTrace();
      }
  }

  /**
   * <p>
   * 功能简述：根据城市中文名以及省份查找库中的城市<br/>
   * 功能详细描述：根据城市中文名以及省份查找库中的城市<br/>
   * </p>
   * 
   * @param cityInfo ReactorCityInfo
   * @return ReactorCityInfo
   */
  public ReactorCityInfo queryCityInfo(ReactorCityInfo cityInfo) {
    // A null request returns null before any logging or query runs.
    if (cityInfo == null) {
      return null;
    }

    DebugLog.d("location", "provinceName-" + cityInfo.chineseProvince + "," + cityInfo.chineseName + ","
            + cityInfo.district);

    Cursor citycursor = null;
    Cursor newCursor = null;
    ReactorCityInfo newInfo = null;

    if (database != null) {
      String proviceId = null;
      try {
        // A prefix LIKE on hanzi lets a short province name match any stored name that begins with
        // it. Only the first row's column 1 is kept as proviceId, which stays null if nothing
        // matches.
        citycursor = database.query("provices", null, "hanzi like ?", new String[] {cityInfo.chineseProvince + "%"},
                null, null, null);
        citycursor.moveToFirst();
        if (!citycursor.isAfterLast()) {
          proviceId = citycursor.getString(1);
        }
      } catch (Exception e) {
          DebugLog.d("DEBUG_CNG", "Exception = " + e.getMessage());
          e.printStackTrace();
      } finally {
        if (citycursor != null) {
          // Each cursor is closed in its own finally block before the next query reuses the
          // variable.
          citycursor.close();
        }
      }

      try {
          // If no province matched, proviceId is null. Android's SQLite binding rejects a null
          // selection argument with IllegalArgumentException, and each catch below swallows it, so
          // the lookup ends with null.
          DebugLog.d("DEBUG_CNG", "proviceid = " + proviceId);
        // 使用市中文名称查询
        if (cityInfo.district != null && !cityInfo.district.equals("")) {
          String id = cityInfo.district;
          // The district query runs only for a non-empty district, as an exact hanzi match within
          // the province. On a hit, the result is read before the finally block closes the cursor.
          newCursor = database.query("citys", null, "proviceid=? and hanzi =?", new String[] {proviceId, id}, null,
                  null, null);
          if (newCursor.moveToFirst()){
            return readCityInfo(newCursor, cityInfo);
          }
        }
      } catch (Exception e) {
    	  e.printStackTrace();
      } finally {
        if (newCursor != null) {
          newCursor.close();
        }
      }

      try {
        // 使用县中文名称查询
        newCursor = database.query("citys", null, "proviceid=? and hanzi =?", new String[] {proviceId, cityInfo.chineseName}, null, null, null);
        DebugLog.d("location", "cursor-" + ((newCursor != null)? newCursor.getCount() : "null"));
        
        newInfo = readCityInfo(newCursor, cityInfo);
        DebugLog.d("location",
                "newInfo-" + ((newInfo != null) ? (newInfo.chineseProvince + "," + newInfo.chineseName + ","
                        + newInfo.district + "," + newInfo.cityID) : "null"));
        // A non-null result returns at once; a null result falls through to the substring search.
        if (newInfo != null) {
          return newInfo;
        }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
        if (newCursor != null) {
          newCursor.close();
        }
      }

      try {
        // 县中文名称模糊查询
        newCursor = database.query("citys", null, "proviceid=? and hanzi like ?",
                new String[] {proviceId, "%" + cityInfo.chineseName + "%"}, null, null, null);
        DebugLog.d("location", "cursor-" + ((newCursor != null)? newCursor.getCount() : "null"));
        
        newInfo = readCityInfo(newCursor, cityInfo);
        DebugLog.d("location",
                "newInfo-" + ((newInfo != null) ? (newInfo.chineseProvince + "," + newInfo.chineseName + ","
                        + newInfo.district + "," + newInfo.cityID) : "null"));

        // Returns whenever a cursor was produced, so this yields null when no row contains the
        // name.
        if (newCursor != null) {
          return newInfo;
        }
      } catch (Exception e) {
          e.printStackTrace();
      } finally {
        if (newCursor != null) {
          newCursor.close();
        }
      }
      // Reached only when the last query threw an exception.
      return null;
    } else {
      return null;
    }
  }

  /**
   * <p>
   * 功能简述：关闭数据库操作<br/>
   * 功能详细描述：关闭数据库操作<br/>
   * </p>
   */
  public void closeDatabase() {
    // Clearing the field makes later queries return null and makes repeated close calls do
    // nothing.
    if (database != null) {
      database.close();
      database = null;
    }
  }

    /**
     * Copies the database only when city_info_lib_v1 is missing, after deleting a leftover
     * city_info_lib file. It returns false only when an exception reaches this method;
     * copyDatabase catches its own I/O errors, so a failed copy still returns true.
     */
    public boolean prepareDatabase(Context context) {
        boolean dbExist = true;
        try {
            String ROOT_DATABASE_PATH = context.getFilesDir() + "/city_info_lib_v1";
            File databaseFile = new File(ROOT_DATABASE_PATH);

            if (!databaseFile.exists()) {

                File fileObj = new File(context.getFilesDir() + "/city_info_lib");
                if (fileObj.exists()) {
                    fileObj.delete();
                }
                dbExist = true;
                copyDatabase(context);
        }
      } catch (Exception e) {
          dbExist = false;
          e.printStackTrace();
      }
      return dbExist;
    }

    /**
     * <p>
     * 功能简述：获取数据库<br/>
     * 功能详细描述：获取数据库<br/>
     * </p>
     */
    public SQLiteDatabase getDatabase() {
        // Returns the shared handle, which is null if opening failed or after closeDatabase;
        // closing it elsewhere also closes it for queryCityInfo.
        return database;
    }
}
