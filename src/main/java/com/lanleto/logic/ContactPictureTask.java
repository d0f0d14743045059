package com.lanleto.logic;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtendedDataEnum;
import com.lanleto.DTO.ImageData;
import com.lanleto.DTO.ImageDataMap;
import com.lanleto.DTO.ImageKind;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.ImageFetcher;

public final class ContactPictureTask extends AsyncTask<Integer, Object, Bitmap>
{
	final RemoteImageManager owner;

    /**
     * Set in doInBackground so that onPostExecute can rebuild the url; it stays -1 until execute
     * runs.
     */
    private int contactId = -1;

    public ContactPictureTask(RemoteImageManager manager)
    {
        owner = manager;
    }

	@Override
	protected final Bitmap doInBackground(Integer... params)
	{
		this.contactId = params[0].intValue();
		Bitmap result = null;
		if(params[0].intValue() != -1)
		{
			DTOContact con = ContactsManager.getInstance().getContactById(params[0].intValue());
			int pictureId = con.getPictureId();
			if(pictureId != -1)
			{
				result = ContactsManager.getInstance().getLargeImage(pictureId);
				// With no stored large image, this falls back to downloading and saves the
				// download under the same picture id, so a later call finds it stored.
				if (result == null) {
                                    String largeImageUrl = extractLargeImageUrl(con);
                                    if (largeImageUrl != null) {
                                        result = new ImageFetcher(largeImageUrl).loadBitmap(512, 512);
                                        if (result != null) {
                                            ContactsManager.getInstance().savePhoto(result, pictureId);
                                        }
                                    }
                                }
			}
			else
			{
                            String largeImageUrl = extractLargeImageUrl(con);
                            if (largeImageUrl != null) {
                                result = new ImageFetcher(largeImageUrl).loadBitmap(512, 512);
                                if (result != null) {
                                    ContactsManager.getInstance().savePhoto(result, pictureId);
                                }
                            }
				
			}
			
		}
		DebugLog.logDebug(this, "Resolver Picture task running, returning bmp - " + ((result == null) ? "null" : result.toString()));
		return result;
	}

	@Override
	protected final void onPostExecute(Bitmap result)
	{
		owner.onImageLoaded(RemoteImageManager.contactUrl(contactId), result);
	}
	
	private static String extractLargeImageUrl(DTOContact contact) {
           final ImageDataMap images = contact.getExtednedData(ExtendedDataEnum.IMAGES);
           if (images != null) {
               ImageData data = images.getImageData(ImageKind.LARGE_IMAGE);
               if (data != null) {
                   String url = data.getThumbnail();
                   // An empty thumbnail string becomes null, so callers need only one check.
                   return !AppManager.isNullOrEmpty(url) ? url : null;
               }
           }
           
	   return null;
        }
}
