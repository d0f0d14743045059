/*
 * Resolves an Android contacts lookup key from a name, a phone number, or both, by querying
 * provider filter URIs through the application's ContentResolver. Each method encodes its input
 * into a filter URI, walks the cursor from the first row, and returns the lookup key of the first
 * row it accepts. It returns null when the checked input is empty or no row qualifies. The
 * name-based methods accept a row only when its display name equals the given name exactly and
 * both display name and key are non-empty. The phone-only method accepts the first row with a
 * non-null id. Each cursor is closed after its scan.
 */
package com.lanleto.logic.contacts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import com.lanleto.logic.Application;
import com.lanleto.util.AppManager;

public final class ContactLookupUtil {
    /**
     * Candidate rows come from a phone lookup on phone, and name then filters them by exact
     * display-name equality. An empty name returns null without any query. For example, name "Ann
     * Lee" with phone "555" returns the key of the first phone match whose display name is exactly
     * "Ann Lee".
     */
    public static String findLookupKeyByNameAndPhone(final String name, final String phone) {
        String result = null;
        if (AppManager.isNullOrEmpty(name) == false) {
            final Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
            final Cursor cursor = Application.getContext().getContentResolver()
                    .query(uri, new String[]{
                            PhoneLookup._ID, PhoneLookup.DISPLAY_NAME, PhoneLookup.LOOKUP_KEY},
                            null, null, null);
            // Column indexes are resolved once before the loop, so each row is read by position.
            final int idColumnIndex = cursor.getColumnIndex(PhoneLookup._ID);
            final int displayNameColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
            final int lookupKeyColumnIndex = cursor.getColumnIndex(PhoneLookup.LOOKUP_KEY);

            // With a count of zero the scan is skipped and the method returns null.
            if (AppManager.getCountSafe(cursor) > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    final String id = cursor.getString(idColumnIndex);
                    // A row with a null id is skipped without ending the scan.
                    if (id != null) {
                        final String displayName = cursor.getString(displayNameColumnIndex);
                        final String key = cursor.getString(lookupKeyColumnIndex);

                        final boolean validResult = !AppManager.isNullOrEmpty(displayName)
                                && !AppManager.isNullOrEmpty(key);
                        // String.equals is exact and case-sensitive, so "ann lee" does not match
                        // "Ann Lee" even when the provider's filter returned that row.
                        final boolean sameByDisplayName = name.equals(displayName);

                        if (validResult == true
                                && sameByDisplayName == true) {
                            result = key;
                            // The loop stops at the first match, so when several rows match
                            // exactly, the earliest row in provider order wins.
                            break;
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Filters contacts by the name itself, then keeps only a row whose display name equals name
     * exactly. A looser filter hit such as "Ann Leeds" for "Ann Lee" is rejected.
     */
    public static String findLookupKeyByName(final String name) {
        String result = null;
        if (AppManager.isNullOrEmpty(name) == false) {
            final Uri uri = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, Uri.encode(name));
            final Cursor cursor = Application.getContext().getContentResolver()
                    .query(uri, new String[]{
                            Contacts._ID, Contacts.DISPLAY_NAME, Contacts.LOOKUP_KEY},
                            null, null, null);
            final int idColumnIndex = cursor.getColumnIndex(Contacts._ID);
            final int displayNameColumnIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
            final int lookupKeyColumnIndex = cursor.getColumnIndex(Contacts.LOOKUP_KEY);

            if (AppManager.getCountSafe(cursor) > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    final String id = cursor.getString(idColumnIndex);
                    if (id != null) {
                        final String displayName = cursor.getString(displayNameColumnIndex);
                        final String key = cursor.getString(lookupKeyColumnIndex);

                        final boolean validResult = !AppManager.isNullOrEmpty(displayName)
                                && !AppManager.isNullOrEmpty(key);
                        final boolean sameByDisplayName = name.equals(displayName);

                        if (validResult == true
                                && sameByDisplayName == true) {
                            result = key;
                            break;
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the lookup key of the first row with a non-null id even if that key is null or
     * empty. The name-based methods, in contrast, require a non-empty key and display name.
     */
    public static String findLookupKeyByPhone(final String number) {
        String result = null;
        if (AppManager.isNullOrEmpty(number) == false) {
            final Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            final Cursor cursor = Application.getContext().getContentResolver()
                    .query(uri, new String[]{
                            PhoneLookup._ID, PhoneLookup.LOOKUP_KEY},
                            null, null, null);
            final int idColumnIndex = cursor.getColumnIndex(PhoneLookup._ID);
            final int lookupKeyColumnIndex = cursor.getColumnIndex(PhoneLookup.LOOKUP_KEY);

            if (AppManager.getCountSafe(cursor) > 0) {
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {
                    final String id = cursor.getString(idColumnIndex);
                    if (id != null) {
                        final String key = cursor.getString(lookupKeyColumnIndex);
                        result = key;
                        break;
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }
}
