/*
 * Keeps an in-memory list of contacts backed by a serialized file, plus a cache of decoded bitmaps
 * keyed by file path. Callers add contacts with status bit flags, read them back by flag, or strip
 * a flag from every contact. Each of these goes through loadContacts, which reads the list from
 * FilesManager on first use, and each change ends in persistContacts, which writes the list and
 * reads it back. Image URLs are downloaded into the app's private images directory when a contact
 * is added, and decodeBitmap or getBitmap later decodes them at reduced size.
 */
package com.lanleto.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Collections2;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.logic.Application;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class ContactsCache {

    private static ContactsCache instance;
    /**
     * File key for the contact list: the decimal text of the literal's String.hashCode, which the
     * Java spec fixes, so the key is the same on every run.
     */
    public static final String contactsKey = "" + "CONTACTS_FILE_NAME".hashCode();

    /**
     * Null until the first loadContacts; persistContacts swaps in a freshly deserialized list, so
     * DTOs held from before a save are no longer the cached ones.
     */
    private ArrayList<DTOContact> contacts = null;
    /**
     * Decoded bitmaps keyed by File.getPath; created on first use by decodeBitmap or getBitmap.
     */
    private HashMap<String, Bitmap> bitmapCache;


    private ContactsCache() {
    }

    public static ContactsCache getInstance() {

        if (instance == null) {
            instance = new ContactsCache();
        }

        return instance;
    }


    /**
     * True only when every bit of flag is set in var: var 6 with flag 2 gives 6&2=2, true; with
     * flag 3 gives 6&3=2, false.
     */
    public static boolean hasFlag(int var, int flag) {
        return (var & flag) == flag;
    }

    /**
     * Replaces any stored entry for the same contact, merges status flags, gives new favorites the
     * next order slot, swaps a remote image for a local file path, and saves.
     */
    public synchronized void addContact(DTOContact contact, int status) {

        contact.setTimeStamp(System.currentTimeMillis() + "");

        //determine if need to modify old contact
        ArrayList<DTOContact> list = loadContacts();
        Iterator<DTOContact> iter = list.iterator();

        while (iter.hasNext()) {
            DTOContact current = iter.next();

            // flag 4 must be set on both contacts or on neither
            if (current.getName().equals(contact.getName())
                    && ((contact.getStatus() ^ current.getStatus() ^ 4) & 4) != 0
                    && Objects.equal(contact.getcNamespace(), current.getcNamespace())) {
                // The new object inherits the old favorite order and status, and the old entry is
                // removed so the list holds a single copy; break ends the scan after the first
                // match.
                contact.setFavoriteListOrder(current.getFavoriteListOrder());
                contact.updateStatus(current.getStatus() | status);
                iter.remove();
                break;
            }

        }

        // Runs after the old entry is removed, so the count covers only the other favorites: with
        // orders 0, 1 and 2 already taken, this contact gets 3.
        if (status == 2 && contact.getFavoriteListOrder() == -1) {

            FavoriteFilter filter = new FavoriteFilter(this);
            contact.setFavoriteListOrder(ImmutableList.copyOf(Collections2.filter(loadContacts(), filter)).size());
        }

        contact.updateStatus(contact.getStatus() | status);

        String imageUrl = MoreObjects.firstNonNull(contact.getImageUrl(), "");

        // A null URL becomes "" above, so only a non-empty URL triggers a download; clearing it
        // afterwards stops a later add from fetching the same image again.
        if (!"".equals(imageUrl)) {
            contact.setImageName(downloadImage(contact.getImageUrl()));
            contact.setImageUrl("");
        }

        // Inserted at index 0, so the list runs from most recently added to oldest.
        this.loadContacts().add(0, contact);

        this.persistContacts();

    }

    /**
     * Clears the given status from every contact; contacts left with status 0 or only flag 4 are
     * dropped, e.g. status 6 minus 2 gives 4, which is removed.
     */
    public synchronized void removeByStatus(int status) {
        ArrayList<DTOContact> list = loadContacts();
        Iterator<DTOContact> iter = list.iterator();

        // remove status and favorite flags
        while (iter.hasNext()) {

            DTOContact contact = iter.next();

            if (contact.isA(status)) {
                contact.updateStatus(contact.getStatus() ^ status);
            }

            // Every contact loses its favorite order, including those that never had status 2, so
            // no order slot survives this call.
            if (status == 2) {
                contact.setFavoriteListOrder(-1);
            }

            if (contact.getStatus() == 0
                    || contact.getStatus() == 4) {
                iter.remove();
            }

        }

        this.persistContacts();
    }

    /**
     * Returns a new list of the cached DTOs that carry every bit of status; the list is a copy but
     * its elements are the same objects as in the cache.
     */
    public synchronized ArrayList<DTOContact> getContactsByStatus(int status) {

        StatusFilter filter = new StatusFilter(this, status);

        //if favorite list sort order by order field.
        if (status == 2) {
            FavoriteOrderFunction func = new FavoriteOrderFunction(this);
            // Sorts ascending by favorite order; Ordering.natural needs the function's result to
            // be Comparable, which the boxed order is.
            return Lists.newArrayList(ImmutableList.copyOf(Ordering.natural().onResultOf(func).sortedCopy(Collections2.filter(this.loadContacts(), filter))));
        }

        return Lists.newArrayList(ImmutableList.copyOf(Collections2.filter(this.loadContacts(), filter)));

    }

    /**
     * A missing or unreadable file makes FilesManager.load return null, which falls through to an
     * empty list, so callers never get null.
     */
    private synchronized ArrayList<DTOContact> loadContacts() {

        if (contacts == null) {
            contacts = (ArrayList<DTOContact>) new FilesManager().load(contactsKey);
        }

        if (contacts == null) {
            contacts = new ArrayList<DTOContact>();
        }

        return contacts;

    }

    /**
     * A new FilesManager has an empty memory cache, so this load reads the file just written
     * rather than returning the in-memory object.
     */
    private void persistContacts() {
        new FilesManager().save(contactsKey, contacts);
        contacts = (ArrayList<DTOContact>) new FilesManager().load(contactsKey);
    }

    /**
     * Decodes the file at a sample size aimed at 96×96, caches the result by path, and falls back
     * to the default icon, uncached, when decoding fails.
     */
    public synchronized Bitmap decodeBitmap(final File bitmapFile) {

        Bitmap bitmap = null;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: BitmapFactory fills outWidth and outHeight without allocating pixels,
        // so the bitmap it returns here is null.
        options.inJustDecodeBounds = true;

        try {
            FileInputStream fis = new FileInputStream(bitmapFile);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            fis.close();
        } catch (final Exception ignored) {
        }

        // When the first pass could not read the size, outWidth and outHeight stay -1 and the
        // image is decoded at full size (sample size 1).
        final int sampleSize = (options.outHeight != -1 && options.outWidth != -1)
                ? BitmapUtils.calculateSampleSize(
                options, 96, 96) : 1;

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inDither = false;
        options.inTempStorage = new byte[8 * 1024];

        if (bitmapCache == null) {
            bitmapCache = Maps.newHashMap();
        }

        try {
            FileInputStream fis = new FileInputStream(bitmapFile);
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
            fis.close();
        } catch (final Exception ignored) {
        }

        // A missing file or undecodable data leaves bitmap null; every exception above is
        // swallowed, so this check is the only failure signal.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(UIManager.getInstance().getContext().getResources(),
                    DrawableResources.default_icon, options);
        } else {
            bitmapCache.put(bitmapFile.getPath(), bitmap);
        }

        return bitmap;

    }

    /**
     * A cache hit skips the file read; a null path becomes File(""), which fails to open and so
     * yields the default icon.
     */
    public Bitmap getBitmap(String path) {
        if (bitmapCache == null) {
            bitmapCache = Maps.newHashMap();
        }

        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null) {
            bitmap = decodeBitmap(new File(path == null ? "" : path));
        }

        return bitmap;

    }

    /**
     * Copies the URL's bytes into images/<hash of URL>.png and returns that path; the same URL
     * always maps to the same file name.
     */
    private synchronized String downloadImage(String path) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inDither = false;
        options.inInputShareable = true;
        options.inTempStorage = new byte[8 * 1024];

        InputStream inputStream = null;
        OutputStream outStream = null;
        try {
            inputStream = new URL(path).openStream();

            String directory = "" + Application.appContext.getDir("images", Context.MODE_PRIVATE);
            // The bytes are written as received, so the .png suffix does not ensure PNG content.
            outStream = new FileOutputStream(directory + "/" + path.hashCode() + ".png");
            byte[] buf = new byte[1024];
            int length;

            // read returns -1 only at end of stream; a zero-length read just writes nothing and
            // loops.
            while ((length = inputStream.read(buf, 0, buf.length)) >= 0) {
                outStream.write(buf, 0, length);
            }

            outStream.close();
            inputStream.close();

            return directory + "/" + path.hashCode() + ".png";
        } catch (IOException e1) {
            AppManager.closeQuietly(outStream);
            AppManager.closeQuietly(inputStream);
            DebugLog.logException(e1);
            e1.printStackTrace();

            Resources res = UIManager.getInstance().getContext().getResources();
            // These options apply only to decoding this fallback icon; the null context makes
            // saveBitmapNamed use UIManager's context.
            return saveBitmap(BitmapFactory.decodeResource(res, DrawableResources.default_icon, options), null);
        }

    }

    public synchronized String saveBitmap(Bitmap bitmap, Context context) {

        return saveBitmapNamed(bitmap, context, "");

    }

    /**
     * Writes bitmap as PNG into the images directory and returns its path, or "" when bitmap is
     * null.
     */
    private synchronized String saveBitmapNamed(Bitmap bitmap, Context context, String name) {

        String path = "";

        File directory = context == null ? UIManager.getInstance().getContext().getDir("images", Context.MODE_PRIVATE)
                : context.getDir("images", Context.MODE_PRIVATE);

        if (bitmap != null) {

            // A null or empty name falls back to the bitmap's hashCode, so distinct unnamed
            // bitmaps usually get distinct files.
            name = AppManager.isNullOrEmpty(name) ? bitmap.hashCode() + "" : name;

            // Create image file
            File imageFile = new File(directory, (name + ".png"));

            try {
                if (imageFile.exists()) {
                    // Any existing file of this name is deleted and recreated, so the new image
                    // overwrites it rather than being appended.
                    imageFile.delete();
                }

                imageFile.createNewFile();

                FileOutputStream fos = new FileOutputStream(imageFile);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logException(e);
            }

            // The path is returned even when the write above failed and was only logged.
            path = imageFile.getPath();

        }

        return path;
    }

}
