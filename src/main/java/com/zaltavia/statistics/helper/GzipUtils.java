/*
 * Compresses and decompresses byte arrays with gzip entirely in memory. Both methods return null
 * for null or empty input and also when an IOException occurs, which is printed rather than
 * thrown, so callers must check for null.
 */
package com.zaltavia.statistics.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	public GzipUtils() {
	}

	/**
	 * 解压gzip文件
	 */
	public static byte[] gunzip(byte[] data) {
		byte[] result = null;
		if (data != null && data.length != 0) {
			ByteArrayOutputStream output = null;
			GZIPInputStream gzipInput = null;
			ByteArrayInputStream input = null;

			try {
				output = new ByteArrayOutputStream();
				input = new ByteArrayInputStream(data);
				gzipInput = new GZIPInputStream(input);
				byte[] buffer = new byte[10240];

				// Copies decompressed data in 10240-byte chunks until read returns -1.
				for (int read = gzipInput.read(buffer); read != -1; read = gzipInput.read(buffer)) {
					output.write(buffer, 0, read);
				}

				result = output.toByteArray();
				output.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeAll(new Closeable[] { output, gzipInput, gzipInput });
			}

			return result;
		} else {
			return null;
		}
	}

	/**
	 * gzip压缩数据
	 */
	public static byte[] gzip(byte[] data) {
		byte[] result = null;
		if (data != null && data.length != 0) {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			GZIPOutputStream gzipOutput = null;

			try {
				gzipOutput = new GZIPOutputStream(output);
				gzipOutput.write(data, 0, data.length);
				// finish writes the gzip trailer; reading the buffer before it would give
				// truncated, unreadable output.
				gzipOutput.finish();
				gzipOutput.flush();
				result = output.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeAll(new Closeable[] { gzipOutput, output });
			}

			return result;
		} else {
			return null;
		}
	}
}
