/*
 * Runs as an unbound Service that copies logcat output into a size-limited text file in DebugLog's
 * log folder. onCreate creates a fresh timestamped file, but only once DebugLog has found that
 * folder. It then starts a thread that reads logcat line by line and posts each line to
 * LogExecutor for appending, starting a new file past 5 MB. onDestroy stops the reader by clearing
 * mWritable and destroying the child process. getAllLogcatInfo is an alternative that redirects
 * logcat through su and is stopped by a delayed handler task.
 */
package com.pritevik.navi.debug;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.pritevik.navi.executor.LogExecutor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLogService extends Service {
	private static final String TAG = "DebugLogService";
	SimpleDateFormat mOutDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS");
	private String mSdcardDir;
	private SimpleDateFormat mFileFormat = new SimpleDateFormat("MM-dd_HHmmss");
	private String ALLLOG_FILENAME = "XposedLog.txt";
	File mXposedFile;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; a write that finds the file larger than this first starts
	 * a new file.
	 */
	long MAXFILESIZE = 1024 * 1024 * 5;
	boolean mWritable = true;
	Thread mXposedThread;
	Process mProcess = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // Copied once here, so DebugLog.filesExists() must have run before the service is created,
        // or the path stays null.
        mSdcardDir = DebugLog.LOG_PATH_SDCARD_DIR;
        
        if (xposedFilesExists()){
        	getAllLogcatInfo2();
        }
	}
	
	/**
	 * Returns true only when a new empty file was created, deleting a same-named file first, which
	 * can happen within the same second. This method also serves as rotation, replacing
	 * mXposedFile.
	 */
	public Boolean xposedFilesExists(){
		Boolean exists = false;
		
		if (DebugLog.fileExists) {
			mXposedFile = new File(mSdcardDir, mFileFormat.format(new Date()) + "_"+ALLLOG_FILENAME);
			if (mXposedFile.exists())
				mXposedFile.delete();
			try {
				mXposedFile.createNewFile();
				exists = true;
			} catch (IOException e) {
				e.printStackTrace();
				DebugLog.e(TAG, "xposedFilesExists-->", e);
			}
		}else{
			exists = false;
		}
		return exists;
	}

	public void onDestroy() {
		// Cleared before the process is destroyed, so the reader loop exits whether its pending
		// readLine returns a line or hits end of stream.
		mWritable = false;
		if (mProcess != null)
			mProcess.destroy();
		super.onDestroy();
	}
	
	public void getAllLogcatInfo2(){
		mXposedThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String cmd[] = new String[2];
				cmd[0] = "logcat";
				cmd[1] = "s";
				BufferedReader br = null;
				try {
					mProcess = Runtime.getRuntime().exec(cmd);
					br = new BufferedReader(
							new InputStreamReader(mProcess.getInputStream()));
					String line = null;
					while (mWritable) {
						line = br.readLine();
						if (line == null)
							break;
						writeALLLogtoFile(line);
					}
				} catch (IOException e) {
					e.printStackTrace();
					DebugLog.e(TAG, "getAllLogcatInfo2-->", e);
				}finally{
					try {
						if (br != null)
							br.close();
					} catch (IOException e) {
						e.printStackTrace();
						DebugLog.e(TAG, "getAllLogcatInfo2-->", e);
					}
				}
			}
		});
		mXposedThread.start();
	}
	
	final void writeALLLogtoFile(final String text) {

		LogExecutor.getInstance().post(new Runnable() {
			@Override
			public void run() {
				// Checked before every line; after rotation swaps mXposedFile, this and all later
				// lines go to the new file.
				if (mXposedFile.length() > MAXFILESIZE) {
					xposedFilesExists();
				}

				String outputString = mOutDateFormat.format(new Date()) + "    " + text;

				try {
					FileWriter fileWriter = new FileWriter(mXposedFile, true);
					BufferedWriter bufWriter = new BufferedWriter(fileWriter);
					bufWriter.write(outputString);
					bufWriter.newLine();
					bufWriter.flush();
					bufWriter.close();
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
					DebugLog.e(TAG, "writeALLLogtoFile-->", e);
				}
			}
		});
	}
	
	Handler handler = new Handler();
	/**
	 * Posted by getAllLogcatInfo one minute after the su process exits, and it needs mProcess and
	 * mXposedThread to be set by then.
	 */
	Runnable runnable = new Runnable() {  
		@Override  
		public void run() {  
			mProcess.destroy();
			mXposedThread.interrupt();
		}  
	}; 
	
	public void getAllLogcatInfo(){
		mXposedThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DataOutputStream os = null;
				try {
					mProcess = Runtime.getRuntime().exec("su");
					os = new DataOutputStream(mProcess.getOutputStream());
					// Uses mXposedFile, so xposedFilesExists() must have created it first.
					String command = "logcat > " + mXposedFile.getAbsolutePath();
					os.writeBytes(command);
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.e(TAG, "getAllLogcatInfo--su-->", e);
				} finally {
					// 无论写入是否成功都关闭流，等待进程结束后定时停止抓取
					if (os != null) {
						try {
							os.close();
							mProcess.waitFor();
							// Reached only when the output stream was opened. The 60*1000 ms delay
							// is 60 s before runnable runs on the Handler's looper, which is the
							// looper of the thread that built the service.
							handler.postDelayed(runnable, 60*1000);
						} catch (IOException e) {
							e.printStackTrace();
							DebugLog.e(TAG, "getAllLogcatInfo--su-->", e);
						} catch (InterruptedException e) {
							e.printStackTrace();
							DebugLog.e(TAG, "getAllLogcatInfo--su-->", e);
						}
					}
				}
			}
		});
		mXposedThread.start();
	}
}
