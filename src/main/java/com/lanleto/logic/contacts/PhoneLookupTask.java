/*
 * Background task that reads every phone row for one lookup key from the contacts Data table,
 * ranks the numbers by PhoneType priority and keeps the best one. It stores the result in the
 * manager's lookupCache under the key; the result is an empty string when the contact has no phone
 * rows. It then posts the result through AppManager as a TextUpdateRunnable, which applies it only
 * if the view still carries the same key.
 */
package com.lanleto.logic.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.ui.a.a.InviteCallback;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The background task that looks up a contact's phone numbers and picks the one with the best type
 */
final class PhoneLookupTask implements Runnable {

    final ContactsManager loader;

    private final TextView textView;
    private final String lookupKey;
    private final InviteCallback listener;

    private final DTOContact contact;
    private final Object extra;

    PhoneLookupTask(final ContactsManager loader, final String lookupKey,
                    final TextView textView,
                    final InviteCallback callback,
                    DTOContact contact, Object extra) {
        this.loader = loader;
        this.lookupKey = lookupKey;
        this.textView = textView;
        this.listener = callback;

        this.contact = contact;
        this.extra = extra;
    }

    @Override
    public void run() {
        final Uri uri = ContactsContract.Data.CONTENT_URI;
        final String[] projection = new String[]{Phone.NUMBER, Phone.TYPE};
        // Matches rows by lookup key and restricts them to the phone MIME type, because the Data
        // table also holds other kinds of data for the same contact.
        final String selection = Phone.LOOKUP_KEY + " = ? AND " + Phone.MIMETYPE + "  = ?";
        final String[] selectionArgs = new String[]{
                lookupKey, Phone.CONTENT_ITEM_TYPE};

        final Cursor cursor = loader.resolver.query(uri, projection, selection, selectionArgs,
                null);

        final List<PhoneEntry> numbers = new ArrayList<PhoneEntry>();
        while (cursor.moveToNext()) {
            final String number = cursor.getString(0);
            // A type code not listed in PhoneType becomes TYPE_OTHER and ranks last.
            final int type = cursor.getInt(1);
            final PhoneEntry phoneEntry = new PhoneEntry(loader);
            phoneEntry.type = PhoneType.fromAndroidType(type);
            phoneEntry.number = number;

            numbers.add(phoneEntry);
        }
        String bestNumber = "";
        if (numbers.size() > 0) {
            // Collections.sort is stable, so among numbers of equal priority the first row
            // returned by the provider wins. For example, two home numbers and no mobile yield the
            // first home number.
            Collections.sort(numbers, new PhoneTypeComparator(loader));
            bestNumber = numbers.get(0).number;
        }

        cursor.close();

        // The empty result is cached too, so a contact without numbers still gets an entry, and
        // that entry has a size of zero in StringLruCache.
        loader.lookupCache.put(lookupKey, bestNumber);

        AppManager.post(new TextUpdateRunnable(this, textView, lookupKey,
                bestNumber, listener, contact, extra));
    }
}
