package com.lanleto.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.Base642;
import com.lanleto.util.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Class has utility methods for loading image from url.
 */
public final class ImageLoader {

	protected static int requestCode = 123;
	
	/**
	 * Returns null when the URL is malformed or the connection fails. The caller gets the open
	 * stream and must close it.
	 */
	public static InputStream openStream(String urlStr) {
		DebugLog.logInfo("NTTM", "sending urlStr: " + urlStr);
		InputStream is = null;
		URLConnection con = null;
				
		try {
			URL url = new URL(urlStr);
			con = url.openConnection();
			is = con.getInputStream();
		} catch (IOException e) {
			// The error is only printed, so a null return is the only sign of failure.
			System.out.println(e);
		}
		return is;
	}

	/**
	 * Loads image asynchronously and posts the bitmap to the handler
	 * as a message with the given what code.
	 */
	public static void loadAsync(String url, Handler handler, int what) {
		// Each call starts a new thread. The bitmap arrives through the handler, with a null obj
		// on failure.
		Runnable task = new ImageDownloadTask(url, what, handler);
		new Thread(task).start();
	}
	
	/**
	 * Decodes a base64 PNG data URI into a bitmap, sampled down
	 * towards a 96x96 target size. Returns null on failure.
	 */
	public static Bitmap decodeDataUri(String dataUri) {
		Bitmap b = null;
		try {
			// Assumes the exact PNG data URI prefix and strips its length without checking it. A
			// shorter string throws here, and the outer catch then returns null. Newlines are
			// removed before decoding.
			String base64EncodedString = 
					dataUri.substring(
							"data:image/png;base64,".length(), 
							dataUri.length()
					).replace("\n", "");
			
			byte[] bytes = Base642.decode(base64EncodedString);
			
			int imageTargetWidth = 96;
			int imageTargetHeight = 96;
			int sampleSize = 1;
			// Any failure while measuring the image falls back to a sample size of 1.
			try {
				BitmapFactory.Options pre = new BitmapFactory.Options();
				pre.inJustDecodeBounds = true;
				// This pass reads only the dimensions, without allocating pixels, to pick a sample
				// size.
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, pre);
				// A dimension of -1 means the header could not be read, so the sample size stays
				// 1.
				if (pre.outHeight != -1 && pre.outWidth != -1) {
					int originalWidth = pre.outWidth;
					int originalHeight = pre.outHeight;
					sampleSize = BitmapUtils.calculateSampleSize(pre, imageTargetWidth, imageTargetHeight);
				}
			} catch (Exception e) {
			}
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inDither = false;
			options.inTempStorage = new byte[8192];
			
			b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		} 
		catch (Exception e) {
			e.printStackTrace(System.out);
			b = null;
		}
		return b;
	}
	
}
