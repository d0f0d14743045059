/*
 * Reads the device's own records for one phone number. Call log entries and SMS messages become
 * LocalInteractionEntry arrays, ordered newest first by the provider query itself. The contacts
 * provider is also asked for the lookup keys of contacts matching the number. Both history queries
 * first pass the number through normalizePhone and then match it with a LIKE pattern, so the
 * stored and given numbers need not be formatted the same. getCallHistory is static and uses the
 * application context from AppManager, while the SMS and contact lookups use the Context given to
 * the constructor.
 */
package com.lanleto.social;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.util.Log;

import com.google.i18n.phonenumbers.Phonenumber;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.LocalInteractionEntry;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

public final class CallAndSmsReader
{
  /**
   * Used by getSmsHistory and lookupContacts; the static getCallHistory does not read it.
   */
  private Context context = null;

  public CallAndSmsReader(Context paramContext)
  {
    this.context = paramContext;
  }

  /**
   * Returns an empty array when the cursor is null or has no rows, so the result is never null.
   */
  public static LocalInteractionEntry[] getCallHistory(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    Uri localUri = CallLog.Calls.CONTENT_URI;
    String[] arrayOfString = { "_id", "date", "type" };
    String str1 = normalizePhone(paramString);
    // The normalized number is matched as a substring of the stored number. When it starts with 0,
    // the zero is dropped and a suffix match is used instead, e.g. "0123" becomes the pattern
    // "%123".
    String str2 = String.format("%s like ?", new Object[] { "number" });
    String[] arrayOfSelectionArgs = { "%" + str1 + "%" };
    if (str1.startsWith("0"))
      arrayOfSelectionArgs = new String[] { "%" + str1.substring(1) };
    // Sorting by date DESC in the query makes the returned array newest first with no later sort.
    Cursor localCursor = AppManager.getContext().getContentResolver().query(localUri, arrayOfString, str2, arrayOfSelectionArgs, "date DESC");
    if ((localCursor != null) && (AppManager.getCountSafe(localCursor) > 0))
      while (localCursor.moveToNext())
      {
        int i = localCursor.getColumnIndex("_id");
        int j = localCursor.getColumnIndex("date");
        int k = localCursor.getColumnIndex("type");
        localCursor.getString(i);
        long l = localCursor.getLong(j);
        int m = localCursor.getInt(k);
        LocalInteractionEntry localLocalInteractionEntry = new LocalInteractionEntry();
        // -2 marks the entry as a call; SMS entries use -1.
        localLocalInteractionEntry.type = -2;
        // Maps the call log types 1, 2 and 3 (incoming, outgoing, missed) to 2390, 2391 and 2392.
        // Any other type becomes -1, but the entry is still kept.
        switch (m)
        {
        default:
          m = -1;
          break;
        case 1:
          m = 2390;
          break;
        case 2:
          m = 2391;
          break;
        case 3:
          m = 2392;
          break;
        }
        localLocalInteractionEntry.subType = m;
        localLocalInteractionEntry.timestamp = l;
        localArrayList.add(localLocalInteractionEntry);
      }
    if ((localCursor != null) && (!localCursor.isClosed()))
      localCursor.close();
    return (LocalInteractionEntry[])localArrayList.toArray(new LocalInteractionEntry[localArrayList.size()]);
  }

  /**
   * Only numbers with a leading + are changed. They are parsed with the unknown region "ZZ", which
   * requires that international form, and replaced by the national number without the country
   * code, e.g. "+1 555 0100" gives "5550100". A parse failure, or input without +, returns the
   * string unchanged.
   */
  private static String normalizePhone(String paramString)
  {
    String str = paramString;
    if (str.startsWith("+"))
    {
      Phonenumber.PhoneNumber localNumber;
      try
      {
        localNumber = com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance().parse(str, "ZZ");
      }
      catch (com.google.i18n.phonenumbers.NumberParseException localParseException)
      {
        localParseException.printStackTrace();
        localNumber = null;
      }
      if (localNumber != null)
        str = String.valueOf(localNumber.getNationalNumber());
    }
    return str;
  }

  /**
   * Matches by suffix on the address column, so the stored address must end with the normalized
   * number; a leading 0 is dropped first. Only inbox (type 1) and sent (type 2) messages are kept,
   * mapped to 2390 and 2391, and each keeps its body text.
   */
  public final LocalInteractionEntry[] getSmsHistory(String paramString)
  {
    String str1 = normalizePhone(paramString);
    String str2 = String.format("%s like ?", new Object[] { "address" });
    String[] arrayOfSelectionArgs = { "%" + str1 };
    if (str1.startsWith("0"))
      arrayOfSelectionArgs = new String[] { "%" + str1.substring(1) };
    ArrayList localArrayList = new ArrayList();
    Uri localUri = Uri.parse("content://sms/");
    String[] arrayOfString = { "_id", "address", "person", "date", "status", "type", "type", "body" };
    String str3 = String.format("%s DESC", new Object[] { "date" });
    Cursor localCursor = this.context.getContentResolver().query(localUri, arrayOfString, str2, arrayOfSelectionArgs, str3);
    if (localCursor == null)
      return new LocalInteractionEntry[0];
    // Column indexes are resolved once, before the loop, because they are the same for every row.
    int i = localCursor.getColumnIndex("date");
    int j = localCursor.getColumnIndex("type");
    int k = localCursor.getColumnIndex("body");
    if (AppManager.getCountSafe(localCursor) > 0)
      while (localCursor.moveToNext())
      {
        long l = localCursor.getLong(i);
        int m = localCursor.getInt(j);
        String str4 = localCursor.getString(k);
        LocalInteractionEntry localLocalInteractionEntry = new LocalInteractionEntry();
        localLocalInteractionEntry.type = -1;
        int n;
        if (m == 1)
        {
          n = 2390;
        }
        else
        {
          // Any other message type is logged and skipped, so it never reaches the list.
          if (m != 2)
          {
            Log.d(getClass().getName(), "dropping type - " + m);
            continue;
          }
          n = 2391;
        }
        localLocalInteractionEntry.subType = n;
        localLocalInteractionEntry.smsContent = str4;
        localLocalInteractionEntry.timestamp = l;
        localArrayList.add(localLocalInteractionEntry);
      }
    localCursor.close();
    return (LocalInteractionEntry[])localArrayList.toArray(new LocalInteractionEntry[localArrayList.size()]);
  }

  /**
   * Returns the lookup keys of contacts whose phone number matches the input, skipping null keys.
   * Null or empty input gives an empty array. An exception during the query is logged rather than
   * thrown, and the keys gathered so far are returned.
   */
  public final String[] lookupContacts(String paramString)
  {
    ArrayList localArrayList = new ArrayList();
    if (!AppManager.isNullOrEmpty(paramString))
    {
      try
      {
        // The number is URL-encoded before being appended, so characters such as + or # do not
        // break the filter path.
        Uri localUri1 = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(paramString));
        Cursor localCursor = this.context.getContentResolver().query(localUri1, new String[] { "lookup" }, null, null, null);
        int i = localCursor.getColumnIndex("lookup");
        ServiceLocator.getLogger().debug(this, String.format("Contacts found matching %s = %d", new Object[] { paramString, Integer.valueOf(AppManager.getCountSafe(localCursor)) }));
        if (AppManager.getCountSafe(localCursor) > 0)
          for (localCursor.moveToFirst(); !localCursor.isAfterLast(); localCursor.moveToNext())
            if (localCursor.getString(i) != null)
              localArrayList.add(localCursor.getString(i));
        localCursor.close();
      }
      catch (Exception localException)
      {
        ServiceLocator.getLogger().error(this, "", localException);
      }
    }
    return (String[])localArrayList.toArray(new String[localArrayList.size()]);
  }
}
