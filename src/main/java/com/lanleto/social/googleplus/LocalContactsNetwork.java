/*
 * Exposes the device address book as a social provider for the LOCAL network. A query search runs
 * on a background LookupContactRunnable, which uses the two static helpers to turn contact lookup
 * keys into display names and phone numbers and then posts the results back. setCallback starts a
 * background MatchContactsRunnable that attaches SMS and call history to the session's local
 * identities. setListener reports a successful login asynchronously through
 * NotifyLocalReadyRunnable. The login, logout, reauthorize, authorize and activity-result hooks
 * have empty bodies.
 */
package com.lanleto.social.googleplus;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lanleto.logic.UtilThread;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public final class LocalContactsNetwork implements SocialProvider {

    /**
     * Returns the display name for a contacts lookup key. The result is null when the query gives
     * no cursor or any row count other than exactly one. The cursor is closed on both paths.
     */
    public static String lookupDisplayName(final String lookupKey) {
        final Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookupKey));
        final String[] mProjection = new String[] { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME };
        String displayName = null;
        final Cursor cursor = AppManager.getContext().getContentResolver().query(lookupUri, mProjection, null, null, null);
        // Requiring exactly one row means an unknown or ambiguous key leaves displayName null. For
        // a match, the loop reads that single row and stops.
        if (cursor != null && AppManager.getCountSafe(cursor) == 1) {
            cursor.moveToFirst();
            final int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
            while (!cursor.isAfterLast()) {
                displayName = cursor.getString(nameIndex);
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return displayName;
    }

    /**
     * Collects every phone number stored under a contact's lookup key, in cursor order, keeping
     * duplicates. Only column 0, the NUMBER, is read. A null cursor or no matching rows gives an
     * empty array.
     */
    public static String[] getPhoneNumbers(final String id) {
        final Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        final String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE };
        final Cursor c = AppManager.getContext().getContentResolver().query(uri, projection, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ? ", new String[] { id }, null);
        final List<String> phones = new ArrayList<>();
        while (c != null && c.moveToNext()) {
            phones.add(c.getString(0));
        }
        if (c != null && !c.isClosed()) {
            c.close();
        }
        return phones.toArray(new String[phones.size()]);
    }

    private boolean stopped = false;

    @Override
    public void setCallback(final SocialContact sessionInfo) {
        ServiceLocator.getLogger().debug(getClass().getName(), "populateSocialIdentityDetails local");
        final SocialIdentityDetails[] localIdentities = sessionInfo.getLocalIdentities();
        final MatchContactsRunnable matcher = new MatchContactsRunnable(this, localIdentities, sessionInfo);
        AppManager.getWorker();
        UtilThread.post(matcher);
    }

    @Override
    public int lookupByField(final String query, final ProviderListener listener, final SearchField searchField) {
        return this.lookupByQuery(query, listener);
    }

    @Override
    public SocialNetworkEnum getNetwork() {
        return SocialNetworkEnum.LOCAL;
    }


    @Override
    public void setListener(final ProviderListener listener) {
        // The listener receives onLoginResult(this, true) later, from the posted runnable, not
        // during this call.
        AppManager.post(new NotifyLocalReadyRunnable(this, listener));
    }

    @Override
    public void login(final ProviderListener listener, final SocialContact sessionInfo) {

    }

    @Override
    public void reauthorize(final ProviderListener listener, final SocialContact sessionInfo) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void authorize(final ProviderListener listener, final SocialAuthorizingActivity activity) {

    }

    @Override
    public void refresh() {
        this.stopped = true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    @Override
    public int lookupByQuery(final String query, final ProviderListener listener) {

        AppManager.runInBackground(new LookupContactRunnable(this, query, listener));

        return -1;
    }
}
