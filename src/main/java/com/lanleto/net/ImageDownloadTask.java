/*
 * Runnable that fetches an image over HTTP, decodes it to a Bitmap and reports the result to a
 * Handler under the given what code. A message is always sent, with obj null when the connection,
 * the read or the decoding fails.
 */
package com.lanleto.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.lanleto.logic.logging.DebugLog;

import java.net.HttpURLConnection;
import java.net.URL;

final class ImageDownloadTask implements Runnable {

	private final String url;
	private final Handler handler;
	private final int what;
	
	ImageDownloadTask(String url, int what, Handler handler) {
		this.url = url;
		this.what = what;
		this.handler = handler;
	}
	
	@Override
	public final void run() {
		Bitmap thumbnail = null;
		HttpURLConnection conn = null;
		try {
			URL u = new URL(this.url);
			conn = (HttpURLConnection) u.openConnection();
			conn.setUseCaches(true);
			
			Bitmap bmp = BitmapFactory.decodeStream(conn.getInputStream());
			if (bmp != null) {
				thumbnail = bmp;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			DebugLog.logException(ex);
		}
		finally {
			// Releases the connection whether or not the download succeeded.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		Message msg = new Message();
		msg.what = this.what;
		msg.obj = thumbnail;
		// The Handler delivers this on its own Looper thread.
		this.handler.sendMessage(msg);
	}
	
}
