/*
 * Links one contact's image loader to its batch. The bitmap, which is null if every URL failed, is
 * cached first, so the picture id is set before the batch may deliver its contacts.
 */
package com.lanleto.logic.externalsources;

import android.graphics.Bitmap;

import com.lanleto.DTO.DTOContact;
import com.lanleto.util.imaging.BitmapLoadListener;

final class ContactImageCallback implements BitmapLoadListener {
   final ContactResultBatch batch;
   private final DTOContact contact;

   public ContactImageCallback(ContactResultBatch batch, DTOContact contact) {
      this.batch = batch;
      this.contact = contact;
   }

   @Override
   public final void onBitmapLoaded(ImageUrlLoader sender, Bitmap bitmap) {
      ContactResultBatch.cacheBitmap(this.contact, bitmap);
      this.batch.onImageLoaded(sender);
   }
}
