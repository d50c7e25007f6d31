/*
 * Static helpers that gzip a String to bytes and back, and read an InputStream fully into bytes or
 * into text joined line by line. All methods are stateless and independent of each other.
 */
package com.pritevik.navi.analysis;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	/**
	 * 进行gzip压缩，空字符串返回null
	 */
	public static byte[] compress(String text) throws IOException {
		byte[] data;
		if(text == null || text.length() == 0) {
			data = null;
		}else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			// getBytes() with no argument encodes with the platform default charset.
			gzip.write(text.getBytes());
			// close() must run before toByteArray(), because closing finishes the gzip stream and
			// writes its trailer into out.
			gzip.close();
			data = out.toByteArray();
		}
		return data;
	}
	
	/**
	 * 进行gzip解压，结果按GB18030解码，空数据返回null
	 */
	public static String decompress(byte[] data) throws IOException {
		if(data == null || data.length == 0) {
			return null;
		}else {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ByteArrayInputStream in = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(in);
			byte[] buffer = new byte[256];
			int offset = -1;
			// read returns -1 at end of stream, so the loop stops there and a 0-byte read does not
			// end it.
			while ((offset = gzip.read(buffer)) >=0) {
				out.write(buffer, 0, offset);
			}
			return out.toString("GB18030");
		}
	}
	
	/**
	 * 读取输入流的全部字节
	 */
	public static byte[] readBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[100];
		int count = 0;
		// The loop ends on the first read returning 0 or -1; the stream is left open.
		while ((count = stream.read(buffer, 0, 100)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
	
	/**
	 * 按行读取输入流并拼接（不保留换行），结束后关闭流
	 */
	public static String readText(InputStream in) {
		// readLine drops line terminators, so "a\nb" comes back as "ab". On IOException the text
		// read so far is returned, and the stream is closed either way.
		BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
		StringBuilder responseStrBuilder = new StringBuilder();
		try {
			String inputStr;
			while ((inputStr = streamReader.readLine()) != null) {
				responseStrBuilder.append(inputStr);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return responseStrBuilder.toString();
	}
}
