package com.lanleto.util;

import oauth.signpost.OAuthConsumer;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.AndroidHttpClient;

import com.lanleto.cache2.WeakReferenceCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.RedirectException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.BufferedHttpEntity;

/**
 * One image per instance, from a url, contact id or local path, loaded on its own thread. The
 * result is posted to the callback on the global handler, so bitmap is written on the task thread
 * and read on the handler thread.
 */
@SuppressLint("NewApi")
public final class ImageFetcher {

    /**
     * Desired image width.
     */
    int width = 0;

    /**
     * Desired image height.
     */
    int height = 0;

    /**
     * The URL where we can fetch this image.
     */
    String url = new String();

    /**
     * Return value, the image we want to retrieve.
     */
    Bitmap bitmap = null;

    /**
     * Thread running the task.
     */
    private Thread thread = null;

    /**
     * Runnable task object to be called on the worker thread.
     */
    private Runnable task = null;

    /**
     * Callback Handle for return value.
     */
    WeakReference<ImageCallback> callback = null;

    /**
     * Descriptive tag, typically used as the Thread's name.
     */
    private String tag = null;

    /**
     * Custom http client.
     */
    AndroidHttpClient httpClient = null;

    /**
     * Flag to indicate this {@link ImageFetcher} does not start a thread and can only
     * be used via the {@link #loadBitmap(int, int)} function.
     */
    private boolean detached = false;

    /**
     * Basic constructor.
     */
    public ImageFetcher() {
        // This constructor is detached. start() does nothing, the url stays empty, and
        // loadBitmap is the only way to load.
        this.detached = true;
    }
    /**
     * Simple constructor that only sets the url.
     *
     * @param url Where to fetch the image.
     */
	public ImageFetcher(String url) {
		this.url = url;
		this.detached = true;
	}
		
	
	public ImageFetcher(String url, ImageCallback callback, int width, int height) {

    	ServiceLocator.getLogger().info(this, "new Image fetcher created for url " + url);

        this.url = url;

        if (url.contains("api.twitter"))
        	DebugLog.logDebug(this, "ImageFetcher this is a TWITTER request: " + url);
        
        // The callback is held weakly. The caller must keep its own reference, or the result is
        // dropped.
        this.callback = new WeakReference<ImageCallback>(callback);
        this.task = new HttpImageTask(this);

        // The tag becomes the thread name in start().
        this.tag = this.toString();

        this.width = width;
        this.height = height;

    }	
	
	/**
	 * Same, with a default size of 512x512.
	 * 
	 * @param url
	 * @param callback
	 */
    public ImageFetcher(String url, ImageCallback callback) {
    	this(url, callback, 512, 512);
    }
	
    /**
     * Reuses the url constructor for logging and sizes, then replaces url with the id text and
     * task with ContactPhotoTask.
     */
    public ImageFetcher(Integer contactId, ImageCallback callback, int width, int height) {
    	this("", callback, width, height);
    	
        this.tag = this.toString();

        this.callback = new WeakReference<ImageCallback>(callback);
        this.url = String.valueOf(contactId);
        this.task = new ContactPhotoTask(this, contactId);
    }
    

    /**
     * The byte parameter is never read; it only separates this overload from the two-argument url
     * constructor. The size is the 512x512 default.
     */
    public ImageFetcher(String path, ImageCallback callback, byte DUMMY) {
        this(path, callback);
        this.tag = this.toString();

        this.task = new LocalImageTask(this, path, callback);
    }

    
    /**
     * Helper to load a small image from the url.
     *
     * @return Bitmap that fits inside of a thumbnail view.
     */
    public final Bitmap loadThumbnail () {
    	return loadBitmap(40, 40);
    }

    /**
     * Dispatch bitmap result back to the callback on the main thread.
     */
    final void postResult() {
    	// Always posts, even when bitmap is null, so callers see a failure as a null bitmap. Needs
    	// AppManager init.
    	AppManager.post(new ImageDispatchTask(this));
    }

    /**
     * Fetch the image from the url synchronously and decode it to the given size.
     *
     * @return the decoded bitmap, or null if it could not be loaded.
     */
    public final Bitmap loadBitmap(int requiredWidth, int requiredHeight) {

        // Blocks the calling thread on the network. The client is closed in finally. On failure
        // the current bitmap field, null unless set earlier, is returned.
        try {
            InputStream inputStream = fetchFromUrl(url);
            this.bitmap = BitmapUtils.decodeStreamSampled(inputStream, requiredWidth, requiredHeight);
            inputStream.close();

        } catch (Exception e) {
            ServiceLocator.getLogger().info(this, "failed to fetch image " + url);
            e.printStackTrace();
        } finally {
            if (httpClient != null)
                try { httpClient.close(); } catch (Exception e) {}
        }

        return bitmap;
    }


    /**
     * Start the thread and dispatch its start. This has no effect if the instance of this task has been detached from it's worker
     * In this instance you can only loadBitmap(int, int).
     *
     * @see #loadBitmap(int, int)
     */
    public final void start() {
        if (!detached) {
            thread = new Thread(task, tag);
            thread.start();
        }
    }

    /**
     * Open a stream to the content of the given url, signing OAuth requests and following redirects.
     *
     * @param url The url to fetch; the oauthconsumer:// scheme carries the consumer id before the real url.
     * @return Stream of the response content.
     */
    final InputStream fetchFromUrl(String url) {
        InputStream inner = null;
        
        try {
            OAuthConsumer callback = null;
            if (url.startsWith("oauthconsumer://")) {
                String r = url.substring("oauthconsumer://".length());
                String nid = r.substring(0, r.indexOf("/"));
                String newUrl = r.substring(nid.length() + 1);
                DebugLog.logDebug(this, "Got OAUTH request: " + url + "(r: " + r + ", id: "
                		+ nid + ", newUrl:" + newUrl + ")");
                
                callback = WeakReferenceCache.get(nid);
                url = newUrl;
            }
            
            HttpGet get = new HttpGet(url);
            
            /* When AndroidHttpClient makes a request it will automatically add the header required to request gzip encoding.
             * The AndroidHttpClient.getUngzippedContent on the HttpResponse will handle ungzipping of the content.
             */
        	AndroidHttpClient.modifyRequestToAcceptGzipResponse(get);
            
        	// A new client per fetch, kept in the field so the caller closes it after reading the
        	// stream.
        	httpClient = AndroidHttpClient.newInstance("CMN / 1.0");
        	
            
            // Consumer can be null - if it is not, sign the request.
            DebugLog.logDebug(this, "fetchFromUrl (" + callback + "): " + url);
            if (url.contains("api.twitter"))
            	DebugLog.logDebug(this, "fetchFromUrl this is a TWITTER request: " + url);
            
            
            if (callback != null) {
                DebugLog.logDebug(this, "fetchFromUrl signing OAuth request for url: " + url);
                callback.sign(get);
            }

        	HttpResponse res = httpClient.execute(get);
        	final int maxRedirects = httpClient.getParams().getIntParameter(ClientPNames.MAX_REDIRECTS, 100);
        	int redirects = 0;
        	while(true) {
        		boolean redirect = false;
        		// Only 301, 302 and 307 are followed. Any other status, errors included, ends the
        		// loop and its body is returned.
        		switch(res.getStatusLine().getStatusCode()) {
        		case HttpStatus.SC_TEMPORARY_REDIRECT:
        		case HttpStatus.SC_MOVED_PERMANENTLY:
        		case HttpStatus.SC_MOVED_TEMPORARILY:
        			redirect = true;
        			break;
        		}
        		
        		if(!redirect) {
        			// we are done!
        			break;
        		} else {	
        			// Limited by the client's MAX_REDIRECTS parameter, or 100 if unset.
        			if (++redirects > maxRedirects) {
        				throw new RedirectException("Maximum redirects (" + maxRedirects + ") exceeded");
        			}
        			Header[] loc = res.getHeaders("Location");
        			String nl = null;
        			if(loc != null && loc.length > 0) {
        				// Only the first Location header is used. Without one, new URI(null)
        				// throws, and this is rethrown below.
        				nl = loc[0].getValue();
        			}
        			
        			DebugLog.logDebug(this, "Got redirect to: " + nl);
        			final URI origin = get.getURI();
        			final URI target = origin.resolve(new URI(nl));
        			final HttpGet next = new HttpGet(target);
        			AndroidHttpClient.modifyRequestToAcceptGzipResponse(next);
        			// The consumer signs the next request only when scheme, host and port
        			// match the previous one. A hop to another origin is sent without it.
        			if (callback != null && isSameOrigin(origin, target)) {
        				callback.sign(next);
        			}
        			get = next;
        			if (res.getEntity() != null) {
        				res.getEntity().consumeContent();
        			}
        			res = httpClient.execute(get);
        		}
        	}
        	
        	// The body is buffered in memory, so the stream stays readable after the caller closes
        	// the client.
        	BufferedHttpEntity httpEntity = new BufferedHttpEntity(res.getEntity());
        	inner = AndroidHttpClient.getUngzippedContent(httpEntity);
        } catch(Throwable t) {
        	// Checked exceptions such as IOException leave unwrapped, though the method declares
        	// none.
        	throw ImageFetcher.<RuntimeException>rethrow(t);
        }

        return inner;
    }
	
	
	
	
	public final void setTag(String t) {
		this.tag = t;
	}

	/**
	 * Checks whether both URIs share scheme, host and port.
	 */
	private static boolean isSameOrigin(URI a, URI b) {
		return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
				&& a.getHost() != null && a.getHost().equalsIgnoreCase(b.getHost())
				&& a.getPort() == b.getPort();
	}
	
	public final Runnable getTask() {
		return this.task;
	}

	/**
	 * Rethrows the given throwable without wrapping it, also when it is a checked exception.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is fixed to RuntimeException at the call site, so no checked exception must be
		// declared. The erased cast never fails.
		throw (T) thrown;
	}
}
