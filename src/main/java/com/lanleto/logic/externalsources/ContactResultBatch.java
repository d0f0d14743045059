/*
 * Turns one external search response into contacts and fetches an image for each contact before
 * delivering them. run builds one FilterableDTOContact per result, gives each an ImageUrlLoader
 * with an ordered list of candidate URLs, and then starts all the loaders. Every loader ends in
 * onImageLoaded through its ContactImageCallback, and the pending list shrinks by one each time.
 * When pending is empty, the contacts go to the SuggestionsListener and the ProcessorDoneListener
 * is told the batch is finished. setImageBaseUrl must be called before run, because toLocalUrl
 * prefixes the base URL.
 */
package com.lanleto.logic.externalsources;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.webkit.URLUtil;

import com.google.gson.JsonElement;
import com.lanleto.DTO.CodedKey;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtendedDataEnum;
import com.lanleto.DTO.ImageAttribute;
import com.lanleto.DTO.ImageDataEntry;
import com.lanleto.DTO.ImageDataMap;
import com.lanleto.DTO.ImageDataUrl;
import com.lanleto.DTO.JSONBean;
import com.lanleto.DTO.SocialNetworkType;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.externalsources.interfaces.SuggestionsListener;
import com.lanleto.logic.externalsources.interfaces.TaskExecutor;
import com.lanleto.logic.externalsources.beans.ExternalResponseBean;
import com.lanleto.logic.externalsources.beans.FilterableDTOContact;
import com.lanleto.logic.externalsources.beans.ResultBean;
import com.lanleto.logic.externalsources.types.Provider;
import com.lanleto.logic.externalsources.types.SearchType;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({"DefaultLocale"})
final class ContactResultBatch implements Runnable {
   private ExternalResponseBean response;
   private SuggestionsListener resultSink;
   private ArrayList<FilterableDTOContact> contacts;
   // Holds the loaders that have not reported yet. onImageLoaded removes from it, possibly while
   // run is still starting loaders, hence the synchronized list and the copy taken in run.
   private List<ImageUrlLoader> pending;
   // Volatile because it is written by setImageBaseUrl before submit and read by toLocalUrl on the
   // thread that executes run.
   private volatile String imageBaseUrl;
   private ProcessorDoneListener doneListener;
   private TaskExecutor queue;

   public ContactResultBatch(ExternalResponseBean response, SuggestionsListener sink, ProcessorDoneListener callback, TaskExecutor queue) {
      this.response = response;
      this.resultSink = sink;
      this.doneListener = callback;
      this.queue = queue;
   }

   @Override
   public final void run() {
      SearchType searchType = SearchType.fromValue(this.response.reason);
      int type;
      switch(searchType) {
      case AUTOCOMPLETE:
         type = ContactSource.AUTOCOMPLETE.code;
         break;
      case SUGGESTIONS:
         type = ContactSource.SUGGESTIONS.code;
         break;
      default:
         break;
      }

      this.contacts = new ArrayList(this.response.results.length);
      this.pending = Collections.synchronizedList(new ArrayList(this.response.results.length));
      ResultBean[] results = this.response.results;
      int count = results.length;

      for(int i = 0; i < count; ++i) {
         ResultBean bean = results[i];
         FilterableDTOContact contact = this.toContact(bean);
         // Candidates are tried in this order: the image URI, its rewritten form if it is not a
         // network URL, the small image URI, its rewritten form on the same rule, and finally
         // mainImageURL when it is non-empty.
         ArrayList imageUrls = new ArrayList();
         String url = bean.getImageURI();
         imageUrls.add(url);
         // URLUtil.isNetworkUrl is false for null, and toLocalUrl returns null unchanged, so a
         // null URI adds two null entries, which the loader skips.
         if (!URLUtil.isNetworkUrl(url)) {
            imageUrls.add(this.toLocalUrl(url));
         }

         String smallUrl = bean.getSmallImageURI();
         imageUrls.add(smallUrl);
         if (!URLUtil.isNetworkUrl(smallUrl)) {
            imageUrls.add(this.toLocalUrl(smallUrl));
         }

         if (!AppManager.isNullOrEmpty(bean.mainImageURL)) {
            imageUrls.add(bean.mainImageURL);
         }

         String[] urls = new String[imageUrls.size()];
         imageUrls.toArray(urls);
         // Each loader reports to a callback bound to its own contact and runs its fetches on this
         // batch's queue under the response's transaction id.
         ImageUrlLoader loader = new ImageUrlLoader(urls, new ContactImageCallback(this, contact), this.queue, this.response.transactionID);
         this.pending.add(loader);
         this.contacts.add(contact);
      }

      // Loaders may finish synchronously and remove themselves from pending, so start them from a copy.
      Iterator iterator = new ArrayList(this.pending).iterator();

      while(iterator.hasNext()) {
         ImageUrlLoader loader = (ImageUrlLoader)iterator.next();
         loader.start();
      }

   }

   // Rewrites a local file URL against imageBaseUrl. A path under the jsres asset prefix keeps
   // only what follows that 28-character prefix, and any other file URL drops its 8-character
   // scheme part. For example, with base B, the asset path jsres/img/a.png becomes B followed by
   // img/a.png. Null, empty and other values come back unchanged.
   private String toLocalUrl(String url) {
      if (!AppManager.isNullOrEmpty(url)) {
         if (url.startsWith("file:///android_asset/jsres/")) {
            url = this.imageBaseUrl + url.substring(28);
         } else if (url.startsWith("file:///")) {
            url = this.imageBaseUrl + url.substring(8);
         }
      }

      return url;
   }

   // Copies a result bean into a new contact that carries the response's namespace and has the
   // response's search term added as a tag. Attribution and social data are added only when the
   // bean provides them.
   private FilterableDTOContact toContact(ResultBean bean) {
      FilterableDTOContact contact = new FilterableDTOContact(bean.name, bean.getImageURI(), this.response.cnamespace);
      contact.setDisplayNumber(bean.primaryPhone);
      contact.setAddress(bean.address.toString());
      contact.setUrl(bean.websiteURL);
      contact.setTel(bean.primaryPhone);
      contact.setType(ContactSource.AUTOCOMPLETE.code);
      contact.setROID(bean.roid);
      contact.setDefaultImage(true);
      contact.setFullName(bean.fullName);
      contact.setExternalId(bean.getExternalID(this.response.cnamespace));
      contact.setImageUrl(bean.mainImageURL);
      contact.addSearchTag(this.response.term);
      ImageDataMap attrsMap;
      if (!AppManager.isNullOrEmpty(bean.mainImageURL)) {
         attrsMap = new ImageDataMap(ExtendedDataEnum.ATTRIBUTION);
         ImageDataUrl attrUrl = new ImageDataUrl(bean.mainImageURL, "file:///android_asset/jsres/");
         attrsMap.putImageData(ImageAttribute.IMAGE_URL, attrUrl);
         contact.setExtendedData(ExtendedDataEnum.ATTRIBUTION, attrsMap);
      }

      contact.setFilter(bean.filterID);
      Map extendedData = bean.getExtendedData();
      if (extendedData != null) {
         // The "social" entry maps network names to objects holding "id" and "url" strings, and
         // each network becomes one ImageDataEntry stored under its network code.
         Map socialNetworks = JSONBean.JSON2ElementMap((JsonElement)extendedData.get("social"));
         if (socialNetworks != null) {
            attrsMap = new ImageDataMap(ExtendedDataEnum.SOCIAL);
            Iterator networkIterator = socialNetworks.keySet().iterator();

            while(networkIterator.hasNext()) {
               String network = (String)networkIterator.next();
               Map entryMap = JSONBean.JSON2StringMap((JsonElement)socialNetworks.get(network));
               ImageDataEntry entry = new ImageDataEntry();
               String id = (String)entryMap.get("id");
               String profileUrl = (String)entryMap.get("url");
               entry.setUrl(id);
               entry.setThumbnail(profileUrl);
               // Keys are uppercased to match enum constant names, and GOOGLE_PLUS is mapped to
               // GOOGLEPLUS. A name with no matching constant is skipped.
               String networkName = network.toUpperCase();
               if (networkName.equals("GOOGLE_PLUS")) {
                  networkName = "GOOGLEPLUS";
               }

               CodedKey code;
               try {
                  code = SocialNetworkType.fromSocialNetwork(SocialNetworkEnum.valueOf(networkName));
               } catch (IllegalArgumentException e) {
                  code = null;
               }
               if (code != null) {
                  attrsMap.putImageData(code, entry);
               }
            }

            contact.setExtendedData(ExtendedDataEnum.SOCIAL, attrsMap);
         }
      }

      return contact;
   }

   // Stores the bitmap under the contact's external id. A known picture id (anything but -1) is
   // overwritten, otherwise a new image is inserted and its id used. A null bitmap leaves the
   // store and the contact untouched.
   public static void cacheBitmap(DTOContact contact, Bitmap bitmap) {
      int id = ContactsManager.getInstance().getPictureIdByExternalId(contact.getExternalId());
      if (bitmap != null) {
         if (id != -1) {
            ContactsManager.getInstance().savePhoto(bitmap, id);
         } else {
            id = ContactsManager.getInstance().insertBitmapImage(bitmap);
         }

         contact.setPictureId(id);
      }

   }

   // Called once per loader, and delivery happens only after the last loader is removed. With
   // three results, the sink is called after the third report, with all three contacts.
   public final void onImageLoaded(ImageUrlLoader loader) {
      this.pending.remove(loader);
      if (this.pending.size() == 0) {
         Provider source = this.response.getSource();
         SearchType.fromValue(this.response.reason);
         this.resultSink.onContactsFound(source, this.response.transactionID, this.contacts);
         this.doneListener.onBatchDone(this);
      }

   }

   public final void setImageBaseUrl(String baseUrl) {
      this.imageBaseUrl = baseUrl;
   }

   // Queues this batch on the task executor under the response's transaction id, and run executes
   // from there.
   public final void submit() {
      this.queue.executeForTransaction(this, this.response.transactionID);
   }
}
