/*
 * Collects tagged messages at five levels and appends them as timestamped lines to a per-day text
 * file in a folder on external storage, with the actual write run through LogExecutor. Every
 * public logging method funnels into log(), which builds a combined tag and message and writes
 * only when fileExists is true. filesExists() must run first, because it sets both fileExists and
 * LOG_PATH_SDCARD_DIR, which the service in this package also reads. The Throwable overloads
 * append the full stack trace, including each cause, and delFile() removes the day file that has
 * aged past the keep period.
 */
package com.pritevik.navi.debug;

import android.os.Environment;
import android.util.Log;

import com.pritevik.navi.executor.LogExecutor;
import com.pritevik.navi.settings.NavilSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DebugLog {
    private static final String TAG = "AmiLauncher";
    /**
     * Pattern "0.000" always gives three decimals, so formatFloat(1.5f) returns "1.500" and
     * 2.0004f returns "2.000".
     */
    private static DecimalFormat sDecimalFormat = new DecimalFormat("0.000");

     public static final boolean LOCAL_TEST_CRASH_LOG = false;

    public static String formatFloat(float n){
        return sDecimalFormat.format(n);
    }

    /*=======================================以下为通用性质的写log=====================================*/
    private enum LOG_LEVEL {
        /**
         * The constant's name, for example "ERROR", is what goes into each file line as the level
         * column.
         */
        ERROR, WARN, INFO, DEBUG, VERBOSE
    }

    private static final boolean OUTPUT_LOGCAT = false;

    public static void d(String tag, String msg) {
        log(tag, msg, LOG_LEVEL.DEBUG);
    }

    // 只记录异常的堆栈信息，msg 不会被输出
    public static void d(String tag, String msg, Exception e) {
        String content = changeCrashInfo2String(e);
        d(tag, content);
    }

    /**
     * Goes through the ERROR level, so the line is written exactly like e() and, like every level,
     * only while fileExists is true.
     */
    public static void mustLog(String tag, String msg) {
        e(tag, msg);
    }

    public static void e(String tag, String msg) {
        log(tag, msg, LOG_LEVEL.ERROR);
    }

    public static void i(String tag, String msg) {
        log(tag, msg, LOG_LEVEL.INFO);
    }

    public static void v(String tag, String msg) {
        log(tag, msg, LOG_LEVEL.VERBOSE);
    }

    public static void w(String tag, String msg) {
        log(tag, msg, LOG_LEVEL.WARN);
    }

    /**
     * 调试大量log的时候使用，得到的是一个融合的log , 也就是说多条信息都是通过一条log输出
     */
    public static void d(String tag, String msg, Throwable e) {
        // The message and the whole multi-line trace become one string, so they land in the file
        // as a single appended write.
        d(tag, msg + " --> exception --->"+changeCrashInfo2String(e));
    }

    public static void e(String tag, String msg, Throwable e) {
        e(tag, msg + " --> exception --->"+changeCrashInfo2String(e));
    }

    public static void i(String tag, String msg, Throwable e) {
        i(tag, msg + " --> exception --->"+changeCrashInfo2String(e));
    }

    public static void v(String tag, String msg, Throwable e) {
        v(tag, msg + " --> exception --->"+changeCrashInfo2String(e));
    }

    public static void w(String tag, String msg, Throwable e) {
        w(tag, msg + " --> exception --->"+changeCrashInfo2String(e));
    }

    /**
     * Nothing is written anywhere while fileExists is false, though the tag and message are still
     * built first.
     */
    private static void log(String tag, String msg, LOG_LEVEL logLevel) {

        String logTag = getLogTag();
        String logMessage = getLogMessage(tag, msg);

        if(fileExists){
            writeLogtoFile(logLevel.toString(), logTag, logMessage);
        }
    }

    private static String getLogTag(){
        String logTag = TAG + " --> " ;

        // The result is the fixed TAG, " --> ", then the current value of
        // NavilSettings.defaultEffect, which is read on every call so a change shows up in later
        // lines.
        return logTag + NavilSettings.defaultEffect;
    }

    private static String getLogMessage(String tag, String msg){

        return tag +" --> "+ msg;
    }

    /**
     * The VERBOSE case prints nothing to logcat; the other four levels map to the matching
     * android.util.Log call.
     */
    private static void writeLog2Logcat(String tag, String msg, LOG_LEVEL logLevel) {
        switch (logLevel) {

            case DEBUG:
                Log.d(tag, msg);
                break;

            case ERROR:
                Log.e(tag, msg);
                break;

            case INFO:
                Log.i(tag, msg);
                break;

            case VERBOSE:
                break;

            case WARN:
                Log.w(tag, msg);
                break;
        }
    }

    /*=======================================以下为特定Log写到文件=====================================*/
    protected static boolean fileExists = false;
    protected static String LOG_PATH_SDCARD_DIR;
    private static String LOG_PATH_SDCARD_FOLEDER_NAME = "FFLogFolder";
    static String LOG_FILENAME = "Log.txt";
    // 日志在SDCard中保存天数，默认为3天
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 3;
    /**
     * Both formats use the default locale and time zone, and mFileFormat's day string names the
     * file, so a new file starts at local midnight.
     */
    static SimpleDateFormat mOutDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    static SimpleDateFormat mFileFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * This must be called before any line can be written. It fills LOG_PATH_SDCARD_DIR and sets
     * fileExists true only when external storage is mounted and the folder already exists, because
     * the folder is not created here.
     */
    public static void filesExists() {
        String SDStatue = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(SDStatue)) {
            File SDDir = Environment.getExternalStorageDirectory();
            LOG_PATH_SDCARD_DIR = SDDir.getPath() + "/" + LOG_PATH_SDCARD_FOLEDER_NAME;
            File xposedDir = new File(LOG_PATH_SDCARD_DIR);
            if(xposedDir.exists())
                fileExists = true;
            else
                fileExists = false;
        } else {
           fileExists = false;
        }
    }

    /**
     * @param logLevel
     *            日志等级
     * @param logTag
     *            日志TAG
     * @param logText
     *            日志内容
     */
    private static void writeLogtoFile(final String logLevel, final String logTag, final String logText) {
        // The Runnable takes its own timestamp when it runs, so both the line's time and the
        // file's day reflect when LogExecutor executes it, not when log() was called.
        LogExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Date nowtime = new Date();
                String dateStr = mFileFormat.format(nowtime);
                String outputString = mOutDateFormat.format(nowtime) + "    "
                        + logLevel + "    " + logTag + "    " + logText;
                // The name is the day plus "_Log.txt". Opening with append set to true adds to
                // that day's file and creates it if missing, as long as the folder exists.
                File file = new File(LOG_PATH_SDCARD_DIR, dateStr + "_"+LOG_FILENAME);
                try {
                    FileWriter fileWriter = new FileWriter(file, true);
                    BufferedWriter bufWriter = new BufferedWriter(fileWriter);
                    bufWriter.write(outputString);
                    bufWriter.newLine();
                    bufWriter.close();
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes only the one file dated exactly SDCARD_LOG_FILE_SAVE_DAYS before today; files from
     * earlier days are not looked for and stay in place.
     */
    public static void delFile() {
        String needDelFiel = mFileFormat.format(getDateBefore());
        File file = new File(LOG_PATH_SDCARD_DIR, needDelFiel + "_"+LOG_FILENAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
     */
    private static Date getDateBefore() {
        Date nowDate = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowDate);
        // Subtracting from the day of month relies on Calendar's lenient rollover: on day 2 of a
        // month, 2 - 3 = -1, which becomes the second-to-last day of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

    /**
     * [get the crashInfo] <BR>
     *
     * @return String  get the crashInfo
     */
    private static String changeCrashInfo2String(Throwable ex) {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);

        // ex must not be null. The trace is printed first, then each cause in turn by walking
        // getCause() until it returns null.
        ex.printStackTrace(pw);
        // Print cause objects, if any
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        // Closing the PrintWriter flushes its buffer into the StringWriter before the text is read
        // back.
        pw.close();
        return writer.toString();
    }
}
