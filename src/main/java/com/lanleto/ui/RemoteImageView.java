package com.lanleto.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanleto.logic.Application;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.tasks.ImageCacheEntry;
import com.lanleto.ui.tasks.TaskQueue;

import java.io.File;
import java.util.Arrays;

/**
 * This class handles images that will be retrieved from a remote web server.
 */
public class RemoteImageView extends ImageView
{
	String localUri;
	ImageCacheEntry cacheEntry = null;
	/**
	 * Shared by every instance: startCacheTrim sets it before starting the cleanup thread and
	 * resetDownloading clears it.
	 */
	static boolean downloading = false;
	private String remoteUri;
	ProgressBar progressBar = null;

	private int defaultImageRes = -1;
	private boolean roundedCorner = false;
	
	/**
	 * The Handler that will receive the remote image data
	 */
	private Handler handler = new RemoteImageHandler(this);
	
	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	/**
	 * Set the local URI for the Image.  This would be the file to be used by the application.
	 * @param localUri
	 */
	public void setLocalURI(String localUri)
	{
		this.localUri = localUri;
	}
	
	/**
	 * Indicate which image resource to use if no other is available.
	 * @param resID
	 */
	public void setDefualImageRes(int resID)
	{
		defaultImageRes = resID;
	}
	
	public void setRoundedCorner(boolean useRounding)
	{
		roundedCorner = useRounding;
	}
	/**
	 * This updates the URI of the image, but does not commence a download
	 * immediately. Only URIs starting with "http" are accepted.
	 * 
	 * @param remoteUri
	 */
	public void setRemoteURI(String remoteUri)
	{
		// A value that does not start with "http" is ignored and the previous remote URI stays. A
		// null argument throws.
		if (remoteUri.startsWith("http"))
			this.remoteUri = remoteUri;
	}
	
	@Override
	public void finalize()
	{
		// Removes any still-queued download for this view once it is garbage collected, so no
		// queued entry outlives the view.
		if (cacheEntry != null)
			TaskQueue.getInstance().removeTask(cacheEntry);
	}

	static void resetDownloading()
	{
		downloading = false;
	}

	/**
	 * Hides the progress bar and shows the image stored at the local URI.
	 */
	static void showLocalImage(RemoteImageView view)
	{
		if (view.progressBar != null)
			view.progressBar.setVisibility(View.INVISIBLE);
		// Once the entry is cleared, finalize no longer has a queued task to remove for this view.
		view.cacheEntry = null;
		try
		{
			Drawable drawable = Drawable.createFromPath(view.localUri);
			// createFromPath gives null for a missing or undecodable file, and the current image
			// is then left unchanged.
			if (drawable != null)
			{
				view.setImageDrawable(drawable);
				view.invalidate();
			}
		}
		catch (Exception e)
		{
			DebugLog.logError(view.getClass().getName(), "Loacl path = " + view.localUri + ", " + e);
		}
	}

	static void fadeIn(RemoteImageView view)
	{
		// Fades from 20% opacity, not from fully transparent, up to full opacity over 150 ms.
		AlphaAnimation animation = new AlphaAnimation(0.2F, 1.0F);
		animation.setDuration(150L);
		view.startAnimation(animation);
	}
	
	public static void startCacheTrim()
	{
		downloading = true;
		
		new Thread(new CacheCleanupTask()).start();
	}

	/**
	 * Returns the files of the image cache directory, sorted.
	 */
	static File[] getSortedCacheFiles()
	{
		File cacheDir = new File(Application.instance.getCacheDir() + "/nttm/");
		File[] files = cacheDir.listFiles();
		if (files == null)
			return new File[0];
		Arrays.sort(files, new FileAgeComparator());
		return files;
	}

	/**
	 * Returns the total size in bytes of the files in the image cache directory.
	 */
	static long getCacheSize()
	{
		File cacheDir = new File(Application.instance.getCacheDir() + "/nttm/");
		long size = 0L;
		// A cache path that is a plain file counts its own length. A missing directory makes
		// listFiles return null, so the size is 0.
		if (cacheDir.isFile())
		{
			size = cacheDir.length();
		}
		else
		{
			File[] files = cacheDir.listFiles();
			if (files != null)
			{
				for (File file : files)
				{
					if (file.isFile())
					{
						size += file.length();
					}
				}
			}
		}
		return size;
	}
	
	public void setProgressBar(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}
}
