/*
 * Loads, caches and shows images addressed by url-like strings: http urls, paths, contact and
 * lookup-key pictures, and picture ids. load picks a loader by the url's prefix and registers the
 * first caller's listener per url. Later callers for the same url wait in droppedQueue until
 * onImageLoaded, the callback for fetchers and ContactPictureTask, caches the bitmap and posts the
 * results. The display methods tag the view first, then show either a cached bitmap or a default
 * avatar and start a background task whose result is applied only while the tag still matches.
 */
package com.lanleto.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.imageloader.ContactImageTask;
import com.lanleto.logic.imageloader.ImageTask;
import com.lanleto.logic.imageloader.UrlImageTask;
import com.lanleto.logic.imageloader.cache.ImageCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;
import com.lanleto.util.ImageCallback;
import com.lanleto.util.ImageFetcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

@SuppressWarnings("boxing")
public final class RemoteImageManager implements ImageCache, ImageCallback
{
	private static RemoteImageManager instance;

	/**
	 * Prefix for urls whose bitmap is only read from the cache and never loaded.
	 */
	private final String managerScheme = "rmanager://";

	/**
	 * Screen density taken from the display metrics, read once in the constructor.
	 */
	private float displayDensity = 1f;

	private BitmapLruCache memoryCache;

	/**
	 * Fetcher running for each url; keys are held weakly.
	 */
	private WeakHashMap<String, ImageFetcher> activeLoaders;
	/**
	 * Listener of the first caller per url. A url present here means a fetcher load is under way,
	 * so later callers go to droppedQueue.
	 */
	private HashMap<String, ImageCallback> listeners;
	/**
	 * Callers that asked for a url while its load was running; dispatchDropped drains them when
	 * the load finishes.
	 */
	private volatile HashMap<String, ArrayList<ImageCallback>> droppedQueue;
	/**
	 * Prefix for contact urls. It is nine characters long, which load relies on when it cuts out
	 * the id.
	 */
	private final String contactScheme = "cmncid://";

	/**
	 * Guards listeners, activeLoaders and droppedQueue in load, clear and onImageLoaded.
	 */
	private Object lock = new Object();
	/**
	 * Task last started for each view by displayContact or displayWithLoader, kept so
	 * cancelDisplay can stop it; weak keys and values let entries vanish with their view or task.
	 */
	private Map<ImageView, ImageTask<?, ?, ?>> viewRequests;

	public RemoteImageManager()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) AppManager.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		displayDensity = metrics.density;

		int memClass = ((ActivityManager) AppManager.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Example: a memory class of 64 gives 67,108,864 bytes, and a sixteenth of that is a
		// 4,194,304-byte cache budget, counted by sizeOf in bytes.
		int memory = 1024 * 1024 * memClass;
		memory /= 16; // try to use 1/16th of the memory

		memoryCache = new BitmapLruCache(this, memory);
		activeLoaders = new WeakHashMap<String, ImageFetcher>();
		listeners = new HashMap<String, ImageCallback>();
		droppedQueue = new HashMap<String, ArrayList<ImageCallback>>();
		viewRequests = new com.google.common.collect.MapMaker().weakKeys().weakValues().makeMap();
	}

	public final float getDisplayDensity()
	{
		return displayDensity;
	}

	/**
	 * Synchronized so that two threads cannot each create an instance on first use.
	 */
	public static synchronized RemoteImageManager getInstance()
	{
		if (instance == null)
		{
			instance = new RemoteImageManager();
		}

		return instance;
	}

	public final boolean isCached(String url)
	{
		return getCached(url) != null;
	}

	public final void load(String url, ImageCallback listener)
	{
		// Requests 512x512 by default.
		load(url, listener, 512, 512);
	}

	public final void load(String url, final ImageCallback listener, int x, int y)
	{
		synchronized (lock)
		{
			// A null or empty url is ignored, and its listener is never called.
			if (!AppManager.isNullOrEmpty(url))
			{
				// When a url already has a registered listener, the caller is queued in
				// droppedQueue instead of a second load being started.
				if (!listeners.containsKey(url))// TODO: three conditions to
												// check here: already loading,
												// pending exists, and neither
												// (first)
				{
					// A cache hit is reported through notifyWithCache, and no listener is
					// registered for it.
					if (getCached(url) != null)
					{
						notifyWithCache(url, listener);
					}
					else
					{
						if (!AppManager.isNullOrEmpty(url))
						{
							// Only the branches that set loader register the listener and count as
							// a running load. The task-based branches call the listener
							// themselves, so each repeated request for those urls starts its own
							// task.
							ImageFetcher loader = null;
							if (url.startsWith("http"))
							{
								loader = new ImageFetcher(url, this, x, y);
							}
							else if (url.startsWith("oauthconsumer://"))
							{
								loader = new ImageFetcher(url, this, x, y);
							}
							else if (url.startsWith("lcontactlkup://"))
							{
								AppManager.runInBackground(new ContactLookupTask(this, url, listener, x, y));
							}
							else if (url.startsWith("/"))
							{
								loader = new ImageFetcher(url, this, (byte) 0);
							}
							else if (url.startsWith(managerScheme))
							{
								AppManager.post(new CachedBitmapNotifier(this, url, listener));
							}
							else if (url.startsWith(contactScheme))
							{
								int contactId = Integer.parseInt(url.substring(9, url.length()));

								ContactPictureTask task = new ContactPictureTask(this);
								task.execute(contactId);
								loader = new ImageFetcher();
							}
							else if (url.startsWith("database://images/"))
							{
								AppManager.runInBackground(new PictureLoadTask(this, url, listener)); 
							}
							else if (TextUtils.isDigitsOnly(url))
							{
								// A plain number such as "42" is taken as a picture id. A url that
								// matches none of the prefixes starts nothing, and its listener is
								// not called.
								int pictureId = Integer.parseInt(url);
								loader = new ImageFetcher(pictureId, this, x, y);
							}

							if (loader != null)
							{
								listeners.put(url, listener);
								// Example: with two loaders still held, the thread tag ends in
								// "-Thread #2".
								loader.setTag(getClass().getName().concat("-Thread #").concat(
										String.valueOf(activeLoaders.size())));
								activeLoaders.put(url, loader);
								loader.start();
							}
						}
					}
				}
				else if (droppedQueue.containsKey(url))
				{
					DebugLog.logDebug(this, "adding listener " + (listener == null ? "null" : listener.toString())
							+ " to dropped queue for url " + url);
					// Appends the caller to the queue that already exists for this url.
					ArrayList<ImageCallback> existing = droppedQueue.get(url);
					existing.add(listener);
					droppedQueue.put(url, existing);
				}
				else
				{
					DebugLog.logDebug(this, "adding listener (as new) "
							+ (listener == null ? "null" : listener.toString()) + " to dropped queue for url " + url);
					ArrayList<ImageCallback> callbacks = new ArrayList<ImageCallback>();
					callbacks.add(listener);
					droppedQueue.put(url, callbacks);
				}
			}
		}
	}

	/**
	 * Delivers the cached bitmap through a posted UrlBitmapNotifier instead of calling the
	 * listener here.
	 */
	void notifyWithCache(String url, final ImageCallback listener)
	{
		AppManager.post(new UrlBitmapNotifier(this, url, listener));
	}

	/*
	 * dispatches the listeners queued while a load for the url was running
	 */
	private synchronized boolean dispatchDropped(String url)
	{
		// Runs under both this monitor and, from onImageLoaded, lock. The entry is removed before
		// posting, so callers arriving later start a new queue.
		boolean hasItem = droppedQueue.containsKey(url);
		if (hasItem)
		{
			final ArrayList<ImageCallback> callbacks = droppedQueue.get(url);
			droppedQueue.remove(url);
			AppManager.post(new QueueDispatchTask(this, callbacks, url));
		}
		return hasItem;
	}

	public final void clear()
	{
		// Evicted outside lock; LruCache synchronizes its own methods.
		memoryCache.evictAll();
		synchronized (lock)
		{
			listeners.clear();
			activeLoaders.clear();
		}
	}

	public final void removeById(int contactId)
	{
		memoryCache.remove(keyForId(contactId));
	}

	public final void displayLookupKey(String lookupKey, ImageView imageView)
	{
		// Tagged before the cache check so that LookupKeyApplyTask can tell whether the view still
		// shows this key when its load finishes.
		imageView.setTag(lookupKey);
		LookupKeyLoadTask task = new LookupKeyLoadTask(this, imageView, lookupKey);
		Bitmap bm = getCached("lookupKey://" + lookupKey);
		if (bm != null)
		{
			imageView.setImageBitmap(bm);
		}
		else
		{
			// The default avatar shows until LookupKeyLoadTask posts the loaded photo.
			imageView.setImageBitmap(ContactsManager.getInstance().getDefaultAvatar());
			AppManager.runInBackground(task);
		}
	}

	public final void displayPicture(int pictureId, ImageView imageView)
	{
		// The decimal id tag is what PictureIdApplyTask compares against. It is set here, on the
		// caller's thread, so a task for the view's previous picture no longer matches.
		imageView.setTag(String.valueOf(pictureId));
		Bitmap bm = getCached(keyForId(pictureId));
		if (bm != null)
		{
			imageView.setImageBitmap(bm);
		}
		else
		{
			imageView.setImageBitmap(ContactsManager.getInstance().getDefaultAvatar());
			AppManager.runInBackground(new PictureIdLoadTask(this, imageView, pictureId));
		}
	}

	public final void displayUrl(String url, ImageView imageView)
	{
		if (!TextUtils.isEmpty(url) && imageView != null)
		{
			imageView.setTag(url);
			Bitmap bm = getCached(url);
			if (bm != null)
			{
				imageView.setImageBitmap(bm);
			}
			else
			{
				// Requests 128x128; ImageTagListener applies the result only while the view's tag
				// still equals url.
				load(url, new ImageTagListener(this, imageView), 128, 128);
			}
		}
	}

	@Override
	public final void onImageLoaded(String pictureId, Bitmap bmp)
	{
		synchronized (lock)
		{
			// Queued callers are posted first; QueueDispatchTask reads the cache when it runs
			// instead of receiving bmp.
			this.dispatchDropped(pictureId);

			if (bmp != null && !AppManager.isNullOrEmpty(pictureId))
			{
				ServiceLocator.getLogger().debug(this, "onFinishedDownloadAndDecode with bmp obj - " + bmp);
				// The url serves as both cache key and alias, so both get(url) and getCached(url)
				// find the bitmap.
				this.putWithUrl(pictureId, pictureId, bmp);

			}

			// The first caller's listener. Removing it and the loader afterwards lets the next
			// load of this url start afresh.
			ImageCallback listenerCallback = listeners.get(pictureId);
			AppManager.post(new CallerDispatchTask(this, bmp, pictureId, listenerCallback));
			listeners.remove(pictureId);
			activeLoaders.remove(pictureId);

			ServiceLocator.getLogger().debug(getClass().getName(),
					"Current RemoteImageManager memory cache size in objects is " + memoryCache.size());
		}
	}

	public final Bitmap getBitmap(String URL)
	{
		return getCached(URL);
	}

	public final boolean displayContact(DTOContact contact, ImageView img)
	{
		boolean picsDiaplayed = true;
		// Tagged with the contact's external id, not with its picture id.
		img.setTag(contact.getExternalId());
		int picId = contact.getPictureId();
		Bitmap bm = null;
		// A picture id of -1 skips the cache, so a load always starts for that contact.
		if (picId != -1)
		{
			bm = getCached(keyForId(picId));
		}

		if (bm != null)
		{
			img.setImageBitmap(bm);
		}
		else
		{
			img.setImageBitmap(ContactsManager.getInstance().getDefaultAvatar());
			picsDiaplayed = false;

			// Recorded in viewRequests so that cancelDisplay can stop the task if the view is
			// reused.
			ContactImageTask asyncTask = new ContactImageTask(img, this);
			this.viewRequests.put(img, asyncTask);
			asyncTask.load(contact);
		}
		// False when a load was started and the default avatar is showing for now.
		return picsDiaplayed;

	}

	public final void cancelDisplay(ImageView imageView)
	{
		ImageTask<?, ?, ?> task = viewRequests.remove(imageView);
		// Nothing happens when the view has no recorded task or its task is abandoned.
		if (task != null && !task.isAbandoned())
			task.cancel(false);
	}

	@Override
	public final void putByKey(String key, Bitmap bm)
	{
		memoryCache.put(key, bm);
	}

	public final Bitmap getCached(String pictureId)
	{
		Bitmap bm = memoryCache.get(pictureId);
		return bm;
	}

	@Override
	public final String keyForId(int contactId)
	{
		return "picid://" + contactId;
	}

	@Override
	public final void putWithUrl(String pictureId, String url, Bitmap bm)
	{
		// The bitmap is keyed by pictureId and url only becomes an alias to that key, so get(url)
		// reaches it but getCached(url) does not unless the two are equal.
		memoryCache.put(pictureId, bm);
		if (!AppManager.isNullOrEmpty(url))
			memoryCache.aliasMap.put(url, pictureId);
	}

	@Override
	public final Bitmap get(String props)
	{
		Bitmap bm = null;
		// Two lookups: the alias gives the key, then the key gives the bitmap. An unknown url or
		// an evicted bitmap gives null.
		String contactId = memoryCache.aliasMap.get(props);
		if (!AppManager.isNullOrEmpty(contactId))
			bm = memoryCache.get(contactId);

		return bm;
	}

	@Override
	public final String metaKey(String url)
	{
		return memoryCache.aliasMap.get(url);
	}

	@Override
	public final String metaValue(String pictureId)
	{
		if (!AppManager.isNullOrEmpty(pictureId) && pictureId.startsWith("picid://"))
		{
			return pictureId.substring("picid://".length());
		}
		else
		{
			return pictureId;
		}
	}

	public static String contactUrl(int contactId)
	{
		return "cmncid://" + contactId;
	}

	@SuppressWarnings("deprecation")
	public static Bitmap makeRounded(Bitmap bitmap)
	{
		// Draws a rounded rectangle with a 12-pixel corner radius on a transparent ARGB_8888
		// canvas of the same size. The source is then drawn with SRC_IN, so its pixels survive
		// only inside that shape and the corners stay transparent.
		Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF dst = new RectF(src);
		final float roundPx = 12;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(dst, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, src, paint);

		return rounded;
	}

	public final boolean displayWithLoader(String url, ImageView imageView)
	{
		boolean picsDiaplayed = true;
		// Same pattern as displayContact, except the view is tagged with the url and looked up by
		// it, and UrlImageTask does the loading.
		imageView.setTag(url);
		Bitmap bm = getCached(url);
		if (bm != null)
		{
			imageView.setImageBitmap(bm);
		}
		else
		{
			imageView.setImageBitmap(ContactsManager.getInstance().getDefaultAvatar());
			picsDiaplayed = false;

			UrlImageTask asyncTask = new UrlImageTask(imageView, this);
			this.viewRequests.put(imageView, asyncTask);
			asyncTask.load(url);
		}
		return picsDiaplayed;
	}
}
