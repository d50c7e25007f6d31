/*
 * Background job that fetches the icon for the owner's current key and hands the result to the
 * owner's main-thread handler. With external storage mounted, it streams the download into a file
 * under appIcon on that storage and decodes the file. Otherwise it asks the owner for a Bitmap
 * directly. It then sends message 1 carrying the Bitmap, or message 0 when nothing was decoded or
 * anything threw.
 */
package com.pritevik.navi.icon;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import com.pritevik.navi.debug.DebugLog;
import com.pritevik.navi.executor.ThreadPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class IconDownloadTask implements ThreadPoolManager.Job {
	final AsyncImageLoader owner;
	final String suffix;

	IconDownloadTask(AsyncImageLoader asyncimageloader, String s) {
		owner = asyncimageloader;
		suffix = s;
	}

	@Override
	public void execute() {
		File file;
		Bitmap bitmap;
		file = null;
		bitmap = null;
		try {
			Log.e("devlog", suffix + "  run");
			// The literal "mounted" is the value of Environment.MEDIA_MOUNTED.
			if (Environment.getExternalStorageState().equals("mounted")) {
				file = new File(Environment.getExternalStorageDirectory()
						+ "/appIcon/"
						+ owner.buildFileName(owner.key, suffix));
				InputStream is = owner.openConnection2(owner.key)
						.getInputStream();
				FileOutputStream fos = new FileOutputStream(file);
				byte b[] = new byte[1024];
				do {
					int i = is.read(b);
					if (i == -1)
						break;
					fos.write(b, 0, i);
				} while (true);
				is.close();
				fos.close();
				// A zero-length file is removed and leaves bitmap null, so the empty-message
				// branch reports failure.
				if (file.length() == 0L) {
					file.delete();
				} else {
					bitmap = BitmapFactory.decodeFile(file.getPath());
				}
			} else {
				bitmap = owner.downloadBitmap(owner.key);
			}
			if (bitmap != null) {
				Message message = owner.mainHandler.obtainMessage();
				message.what = 1;
				message.obj = bitmap;
				owner.mainHandler.sendMessage(message);
			} else {
				owner.mainHandler.sendEmptyMessage(0);
			}
		} catch (Exception exception) {
			// Removes a partly written file before reporting failure.
			if (file != null && file.exists()) {
				file.delete();
			}
			owner.mainHandler.sendEmptyMessage(0);
			DebugLog.e("ASyncImageLoader", exception.toString());
		}
	}

	@Override
	public int getPriority() {
		return 0;
	}

	@Override
	public int compareTo2(ThreadPoolManager.Job arg0) {
		return 0;
	}

	@Override
	public void interrupt() {
	}
}
