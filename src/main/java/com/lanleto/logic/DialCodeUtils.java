/*
 * Classifies a dialed string as a USSD code, an internal code or a contact name using prefix,
 * suffix and digit checks; isContactName reuses isUssd.
 */
package com.lanleto.logic;

import android.text.TextUtils;

import com.lanleto.util.AppManager;

public final class DialCodeUtils
{
    public static boolean isUssd(String dialingString)
    {
        String strippedNumber = dialingString;
        // Example: "*#06#" and "*100#" are USSD, and "*#1" also counts through the second test.
        return (strippedNumber.startsWith("*") && strippedNumber.endsWith("#"))
                || strippedNumber.startsWith("*#");
    }
    
    public static boolean isInternalCode(String dialingString)
    {
        // Example: "--debug" is internal, while null or empty input returns false.
        return !AppManager.isNullOrEmpty(dialingString)
                && dialingString.startsWith("--");
    }

    public static boolean isContactName(String dialingString)
    {
        // Starts as CNAME, so null or empty input counts as a contact name.
        DialStringType dialStringType = DialStringType.CNAME;

        if (!AppManager.isNullOrEmpty(dialingString))
        {
            String strippedNumber = dialingString;
            // Digits only, or a star followed by one or more digits and nothing else: "123" and
            // "*123" count as digits, "*" alone does not.
            boolean validNumber = TextUtils.isDigitsOnly(strippedNumber)
                    || strippedNumber.startsWith("*") && strippedNumber.length() > 1
                    && TextUtils.isDigitsOnly(strippedNumber.substring(1));
            boolean isUssd = DialCodeUtils.isUssd(dialingString);
            if (validNumber)
            {
                dialStringType = DialStringType.DIGITS;
            }
            else if (isUssd)
            {
                dialStringType = DialStringType.USSD;
            }
        }
        
        boolean isContactNAme = true;
        switch(dialStringType)
        {
        case DIGITS:
            isContactNAme = false;
            break;
        case USSD:
            isContactNAme = false;
            break;
        default:
            break;
        }
        return isContactNAme;
    }
}
