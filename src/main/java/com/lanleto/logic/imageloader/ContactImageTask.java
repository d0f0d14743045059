/*
 * Loads a contact's avatar off the main thread and shows it only if the ImageView still belongs to
 * that contact. resolveBitmap tries sources in order: the contacts manager's image for the picture
 * id, the shared ImageCache by thumbnail URL, a network fetch of that URL, and finally the default
 * avatar. A newly fetched bitmap, or a URL-cached one not yet linked to an id, is inserted through
 * the manager, which links the contact to a picture id; the cache entry is then keyed by that id.
 * load sets the view's tag to the contact id, and onPostExecute checks that tag before drawing.
 */
package com.lanleto.logic.imageloader;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtendedDataEnum;
import com.lanleto.DTO.ImageData;
import com.lanleto.DTO.ImageKind;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.imageloader.cache.ImageCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.FeatureFlags;
import com.lanleto.util.ImageFetcher;

import java.lang.ref.WeakReference;

public final class ContactImageTask extends ImageTask<DTOContact, Void, Bitmap> {
    private ImageCache imageCache;
	private int pictureId;
	
	private String contactIdText;

	public ContactImageTask(ImageView imageView, ImageCache imageCache) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.imageCache = imageCache;
	}

	public void load(DTOContact contact) {
		if (isAbandoned()) {
			return;
		}
		
		// The contact id text doubles as the view tag. If a later load for another contact changes
		// the tag, this task's result is dropped in onPostExecute.
		this.contactIdText = String.valueOf(contact.getContactId());

		this.pictureId = contact.getPictureId();

		final ImageView imageView = this.imageView.get();
		if (imageView != null) {
			imageView.setTag(this.contactIdText);
			// AsyncTask.execute throws if the task has already been started, so each instance
			// loads only once; the failure is logged, not rethrown.
			try {
				super.execute(contact);
			} catch (Exception e) {
				DebugLog.logErrorWithTrace(this, "Failed on execution", e);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(DTOContact... params) {
		return resolveBitmap(params);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (isAbandoned() || result == null) {
			return;
		}
		final ImageView imageView = this.imageView.get();
		if (imageView != null && ((String) imageView.getTag()).equals(contactIdText)) {
			imageView.setImageBitmap(result);
			imageView.invalidate();
		}
	}

	private Bitmap resolveBitmap(DTOContact... args) {
		Bitmap bitmap = null;
		if ( !isAbandoned() && args != null && args.length > 0) {
			final DTOContact contact = args[0];
			final ContactsManager manager = ContactsManager.getInstance();
			boolean internalOnly = !FeatureFlags.analyticsEnabled;
			// First source: the bitmap the manager holds for the picture id taken from the contact
			// in load, with internalOnly being true exactly when FeatureFlags.analyticsEnabled is
			// false.
			bitmap = manager.getImageById(pictureId, internalOnly);
			if (!isAbandoned()) {
				if (bitmap == null) {
					// Refreshes the extended data before reading the small-image thumbnail URL
					// from it.
					contact.refreshExtendedData();
					final ImageData info = contact.getExtednedData(ExtendedDataEnum.IMAGES)
							.getImageData(ImageKind.SMALL_IMAGE);
					if (info != null) {
						final String imageUrl = info.getThumbnail();
						// A hit in the URL cache avoids the network. On a miss, the thumbnail is
						// fetched only when the task is still live and the URL is non-empty and
						// valid.
						bitmap = imageCache.get(imageUrl);
						if (bitmap == null) {
							if( !isAbandoned() && !AppManager.isNullOrEmpty(imageUrl)
									&& URLUtil.isValidUrl(imageUrl)) {
								final ImageFetcher fetcher = new ImageFetcher(imageUrl);
								bitmap = fetcher.loadThumbnail();
								if (bitmap != null) {
									// The manager stores the fetched bitmap and returns its new
									// picture id, which is also linked to the contact. The cache
									// entry is then keyed by that id and records the URL.
									pictureId = cacheBitmap(contact, bitmap);
									imageCache.putWithUrl(imageCache.keyForId(pictureId), imageUrl, bitmap);
								}
							}
						} else if (pictureId == -1) {
							// The bitmap is cached by URL but not yet linked to a picture id
							final String metaKey = imageCache.metaKey(imageUrl);
							// The metadata value for the URL is parsed as a picture id. For
							// example, a value of 5 links the contact to picture 5 without storing
							// the bitmap again.
							if (!AppManager.isNullOrEmpty(metaKey)) {
								boolean shouldCache = true;
								try {
									final String value = imageCache.metaValue(metaKey);
									final int id = Integer.parseInt(value);
									if (id >= 0) {
										shouldCache = false;
										pictureId = id;
										ContactsManager.getInstance().setPictureId(
												contact.getContactId(), pictureId);
									}
								} catch (Exception e) {
								}
								// Reached when the metadata value is negative, or when reading or
								// parsing it throws, since the empty catch leaves shouldCache
								// true. The bitmap is then stored as a new picture.
								if (shouldCache) {
									pictureId = cacheBitmap(contact, bitmap);
									imageCache.putByKey(imageCache.keyForId(pictureId), bitmap);
								}
							}
						}
					}
					// Any remaining miss, such as missing small-image data, an invalid URL or a
					// failed fetch, ends with the default avatar. So once this branch runs, the
					// task returns a bitmap unless getDefaultAvatar returns null.
					if (bitmap == null) {
						bitmap = ContactsManager.getInstance().getDefaultAvatar();
					}
				} else {
					// A hit from the manager is also put into the cache under the key for its
					// picture id.
					imageCache.putByKey(imageCache.keyForId(pictureId), bitmap);
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Inserts the bitmap, links the returned id to the contact, and returns the id for use as the
	 * cache key.
	 */
	private static int cacheBitmap(DTOContact contact, Bitmap bitmap) {
		final int id = ContactsManager.getInstance().insertBitmapImage(bitmap);
		ContactsManager.getInstance().setPictureId(contact.getContactId(), id);
		return id;
	}
}
