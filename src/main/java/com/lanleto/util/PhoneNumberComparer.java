/*
 * Decides whether two phone-number strings refer to the same number, and offers two small checks
 * backed by Android and libphonenumber. numbersMatch first runs parseCountryCode on each string, a
 * character state machine that finds an international prefix and a country code with the help of
 * the validCountryCodes table. It then walks both strings backward from their ends, skipping
 * separators and comparing dialing characters one by one. What is left at the front decides the
 * result: a single leading '1' may be ignored, and when only one side has a country code, a
 * leftover beyond one dropped leading digit sends the pair to PhoneNumberUtils.compare. The
 * singleton instance only records the device phone type in a static field.
 */
package com.lanleto.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public final class PhoneNumberComparer
{
	// Singleton
	public static PhoneNumberComparer instance = null;
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor Data
	///////////////////////////////////////////////////////////////////////////
	private static int phoneType = TelephonyManager.PHONE_TYPE_NONE;
	
	/**
	 * Runs when the class is first loaded, so AppManager.getContext() must already return a
	 * context by then.
	 */
	private static TelephonyManager telephonyManager = (TelephonyManager)AppManager.getContext().getSystemService(Context.TELEPHONY_SERVICE);
	
	///////////////////////////////////////////////////////////////////////////
	// Class functions
	///////////////////////////////////////////////////////////////////////////
	public static PhoneNumberComparer getInstance()
	{
		// Created on the first call and reused afterwards; the public constructor can still make
		// more instances, each refreshing phoneType.
		if (instance == null)
		{
			instance = new PhoneNumberComparer();
		}
		
		return instance;
	}
	
	public PhoneNumberComparer()
	{
		// Any exception from the telephony service is swallowed, leaving phoneType at its previous
		// value.
		try
		{
			// Get phone type
			phoneType = telephonyManager.getPhoneType();
		}
		catch (final Exception ex)
		{
		}
	}

	/**
	 * Returns the lowercase name of the number type that libphonenumber assigns, such as "mobile",
	 * or "unknown" when parsing fails.
	 */
	public static String getRegionName(String phoneNumber)
	{
		String retVal = "unknown";
		
		try
		{
			final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			// With no default region, libphonenumber accepts only international form with a
			// leading '+'; other input throws and lands in the catch below.
			final PhoneNumber number = phoneUtil.parse(phoneNumber, null);
			retVal = phoneUtil.getNumberType(number).name().toLowerCase();
		}
		catch (final Exception ex)
		{
			retVal = PhoneNumberUtil.PhoneNumberType.UNKNOWN.name().toLowerCase();
		}
		
		
		return retVal;
	}

	// Algorithm comparison of two phone numbers
	public static boolean numbersMatch(final String number1, final String number2)
	{
		// Only used for the null and empty cases; every other path returns directly.
		boolean retVal = false;
		
        if (number1 == null || number2 == null)
        {
            // Two nulls count as a match; one null does not.
            retVal = (number1 == number2);
        }
        else
        {
            final int length1 = number1.length();
            final int length2 = number2.length();
            
            // Two empty strings are reported as not matching; when only one is empty, the
            // comparison continues.
            if (length1 == 0 && length2 == 0)
            {
                retVal = false;
            }
            else
            {
                int nextCharIndex1;
                int nextCharIndex2;
                int countryCode1 = 0;
                int countryCode2 = 0;
                
                // A leftover prefix may be ignored only when exactly one of the
                // numbers has a country code.
                final boolean okToIgnorePrefix;
                final boolean bothHaveCountryCode;
                boolean trunkPrefixOmitted1 = false;
                boolean trunkPrefixOmitted2 = false;
                
                // Each result is null when no country code was found; otherwise position is the
                // index just after the code, e.g. "+44 20 1234" gives 44 at position 3.
                final CountryCodeResult result1 = parseCountryCode(number1);
                final CountryCodeResult result2 = parseCountryCode(number2);
                
                if (result1 != null && result2 != null)
                {
                    // Both phone numbers contain a country code.
                    okToIgnorePrefix = false;
                    bothHaveCountryCode = true;
                    
                    countryCode1 = result1.countryCode;
                    countryCode2 = result2.countryCode;
                    
                    // If they both have country codes, but they're not the same,
                    // then the phone numbers don't match.
                    if (countryCode1 != countryCode2)
                    {
                        return false;
                    }
                    
                    nextCharIndex1 = result1.position;
                    nextCharIndex2 = result2.position;
                }
                else if (result1 == null && result2 == null)
                {
                    // Neither phone number has a country code.
                    okToIgnorePrefix = false;
                    bothHaveCountryCode = false;
                    
                    // Without country codes, both strings are compared in full from their ends.
                    nextCharIndex1 = 0;
                    nextCharIndex2 = 0;
                }
                else
                {
                    // One phone number has a country code but the other one doesn't.
                    // The first digit of the one without it is treated as an omitted
                    // trunk prefix.
                    okToIgnorePrefix = true;
                    bothHaveCountryCode = false;
                    
                    if (result1 != null)
                    {
                        nextCharIndex1 = result1.position;
                    }
                    else
                    {
                        // The returned index is one past the first digit, so that digit, such as
                        // the 0 in "020 1234", is left out of the comparison. A result of -1 means
                        // a non-digit dialing character came first or there was no dialing
                        // character, so the whole string is compared.
                        nextCharIndex1 = findFirstDigitIndex(number1);
                        if (nextCharIndex1 >= 0)
                        {
                            trunkPrefixOmitted1 = true;
                        }
                        else
                        {
                            nextCharIndex1 = 0;
                        }
                    }
                    
                    if (result2 != null)
                    {
                        nextCharIndex2 = result2.position;
                    }
                    else
                    {
                        nextCharIndex2 = findFirstDigitIndex(number2);
                        if (nextCharIndex2 >= 0)
                        {
                            trunkPrefixOmitted2 = true;
                        }
                        else
                        {
                            nextCharIndex2 = 0;
                        }
                    }
                }
                
                // Comparison runs from the last character backward, so the local parts line up
                // even when prefixes differ in length.
                int end1 = length1 - 1;
                int end2 = length2 - 1;
                
                // Each pass moves at least one index back, so the loop ends; it stops as soon as
                // either string runs out. A separator moves only its own side, so "555-1234" and
                // "5551234" line up, while letters are compared as plain characters.
                while (end1 >= nextCharIndex1 && end2 >= nextCharIndex2)
                {
                    final char c1 = number1.charAt(end1);
                    final char c2 = number2.charAt(end2);
                    
                    boolean skipped = false;
                    if (isSeparator(c1))
                    {
                        --end1;
                        skipped = true;
                    }
                    
                    if (isSeparator(c2))
                    {
                        --end2;
                        skipped = true;
                    }
                    
                    if (!skipped)
                    {
                        if (c1 != c2)
                        {
                            return false;
                        }
                        
                        --end1;
                        --end2;
                    }
                }
                
                // When both numbers or neither have a country code, leftovers may hold only
                // separators, letters and at most one '1'. Example "1-555-1234" vs "5551234":
                // neither has a code, because the '5' after the leading '1' aborts the parser, the
                // last seven digits match, and the leftover "1-" passes.
                if (!okToIgnorePrefix)
                {
                    // Only a single leading '1' may remain, and only when not both
                    // numbers have a country code.
                    boolean maybeNamp = !bothHaveCountryCode;
                    
                    while (end1 >= nextCharIndex1)
                    {
                        final char c = number1.charAt(end1);
                        if (isDialingChar(c))
                        {
                            if (!maybeNamp || digitValue(c) != 1)
                            {
                                return false;
                            }
                            
                            maybeNamp = false;
                        }
                        
                        --end1;
                    }
                    
                    while (end2 >= nextCharIndex2)
                    {
                        final char c2 = number2.charAt(end2);
                        if (isDialingChar(c2))
                        {
                            if (!maybeNamp || digitValue(c2) != 1)
                            {
                                return false;
                            }
                            
                            maybeNamp = false;
                        }
                        
                        --end2;
                    }
                    
                    return true;
                }
    
                // The leftover prefixes must be ignorable, otherwise fall back on the platform comparison
                if ((trunkPrefixOmitted1 && nextCharIndex1 <= end1) || !isSingleDigitRange(number1, nextCharIndex1, end1))
                {
                    return PhoneNumberUtils.compare(number1, number2);
                }
                
                if ((trunkPrefixOmitted2 && nextCharIndex2 <= end2) || !isSingleDigitRange(number2, nextCharIndex2, end2))
                {
                    return PhoneNumberUtils.compare(number1, number2);
                }
                
                return true;
            }
        }
        
        return retVal;
	}

    /**
     * Scans from the start for a '+', "00" or "011" prefix followed by a country code, and returns
     * the code with the index after its last digit, or null. In most states separators and letters
     * other than 'N' are passed over, while an unexpected dialing character ends the scan with
     * null.
     */
    private static CountryCodeResult parseCountryCode(final String phoneNumber)
    {
        final int length = phoneNumber.length();
        int state = 0;
        int result = 0;
        
        for (int i = 0; i != length; ++i)
        {
            final char c = phoneNumber.charAt(i);

            switch (state)
            {
                case 0:
                    // Initial state
                    if (c == '+')
                    {
                        state = 1;
                    }
                    else if (c == '0')
                    {
                        state = 2;
                    }
                    else if (c == '1')
                    {
                        // A leading '1' followed by "66" through states 8 and 9 is read as country
                        // code 66; any other dialing character after the '1' means no code.
                        state = 8;
                    }
                    else if (isDialingChar(c))
                    {
                        return null;
                    }
                    break;
                case 1:
                case 3:
                case 5:
                case 6:
                case 7:
                {
                    // '0' has digitValue 0, which is not > 0, so a zero inside the code returns
                    // null through the dialing-character branch below.
                    final int digit = digitValue(c);
                    if (digit > 0)
                    {
                        result = result * 10 + digit;
                        // Digits accumulate until the value is in the table or reaches three
                        // digits. For "+44", 4 is not in the table, so state 1 moves to 6, and 44
                        // is, giving (44, 3). For "+2912", 2 and 29 are both missing, so the
                        // states go 6 then 7, and 291 is returned at position 4 because values of
                        // 100 or more skip the table check.
                        if (result < 100 && !isValidCountryCode(result))
                        {
                            if (state == 1 || state == 3 || state == 5)
                            {
                                state = 6;
                            }
                            else
                            {
                                // Move onto the next state and try again
                                state = state + 1;
                            }
                        }
                        else
                        {
                            // Return the country code and the position after it
                            // (where the comparison continues)
                            return new CountryCodeResult(result, i + 1);
                        }
                    }
                    else if (isDialingChar(c))
                    {
                        return null;
                    }
                    break;
                }
                // After a leading '0', a second '0' completes the "00" prefix in state 3, and a
                // '1' starts "011" through state 4.
                case 2:
                    if (c == '0')
                    {
                        state = 3;
                    }
                    else if (c == '1')
                    {
                        state = 4;
                    }
                    else if (isDialingChar(c))
                    {
                        return null;
                    }
                    break;
                case 4:
                    if (c == '1')
                    {
                        state = 5;
                    }
                    else if (isDialingChar(c))
                    {
                        return null;
                    }
                    break;
                case 8:
                    if (c == '6')
                    {
                        state = 9;
                    }
                    else if (isDialingChar(c))
                    {
                        return null;
                    }
                    break;
                // Unlike the other states, a separator here also yields null, so "16-6" has no
                // code.
                case 9:
                    if (c == '6')
                    {
                        return new CountryCodeResult(66, i + 1);
                    }
                    else
                    {
                        return null;
                    }
                    
                default:
                    return null;
            }
        }
        
        // Running out of characters before a code is complete, as with "+" alone, gives null.
        return null;
    }

    /**
     * Digits, '*', '#', '+' and uppercase 'N' are the dialing characters; every other character is
     * treated as either a letter or a separator.
     */
    private static boolean isDialingChar(final char ch)
    {
        if ((ch >= '0' && ch <= '9') || ch == '*' || ch == '#' || ch == '+' || ch == 'N')
        {
            return true;
        }
        return false;
    }

    private static int digitValue(final char ch)
    {
        if ('0' <= ch && '9' >= ch)
        {
            return ch - '0';
        }
        else
        {
            return -1;
        }
    }

    /**
     * Skips leading separators and letters and returns the index after the first digit, or -1 when
     * another dialing character comes first or none is found; "(0)20" gives 2.
     */
    private static int findFirstDigitIndex(final String phoneNumber)
    {
        int position = -1;
        
        final int length = phoneNumber.length();
        
        for (int ii = 0; ii != length; ++ii)
        {
            final char ch = phoneNumber.charAt(ii);
            if (digitValue(ch) >= 0)
            {
                position = ii + 1;
                break;
            }
            else if (isDialingChar(ch))
            {
                break;
            }
        }
        
        return position;
    }

    /**
     * Only ASCII letters are exempt, so any other non-dialing character, including a non-ASCII
     * letter, counts as a separator.
     */
    private static boolean isSeparator(final char ch)
    {
        // Everything but the dialable characters and letters is a separator
        if (!isDialingChar(ch) && ('a' > ch || ch > 'z') && ('A' > ch || ch > 'Z'))
        {
            return true;
        }
        return false;
    }

    /**
     * Only indexes 1 to 99 are looked up; parseCountryCode only asks about values in that range.
     */
    private static boolean isValidCountryCode(final int countryCode)
    {
        if (countryCode > 0 && countryCode < validCountryCodeCount)
        {
            return validCountryCodes[countryCode];
        }
        else
        {
            return false;
        }
    }
    
    /**
     * True when the inclusive range from start to end holds at most one digit and no other dialing
     * character; separators and letters are ignored, and an empty range (start > end) is true.
     */
    private static boolean isSingleDigitRange(final String string, final int start, final int end)
    {
        boolean foundDigit = false;
        
        for (int ii = end; ii >= start; --ii)
        {
            final char c = string.charAt(ii);
            if (digitValue(c) >= 0)
            {
                if (foundDigit)
                {
                    return false;
                }
                
                foundDigit = true;
            }
            else if (isDialingChar(string.charAt(ii)))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Indexed by a one- or two-digit country code; an unset entry makes parseCountryCode read one
     * more digit.
     */
    private static final boolean[] validCountryCodes = new boolean[100];
    private static final int validCountryCodeCount = validCountryCodes.length;

    static
    {
        validCountryCodes[0] = true;
        validCountryCodes[1] = true;
        validCountryCodes[7] = true;
        validCountryCodes[20] = true;
        validCountryCodes[27] = true;
        validCountryCodes[28] = true;
        validCountryCodes[30] = true;
        validCountryCodes[31] = true;
        validCountryCodes[32] = true;
        validCountryCodes[33] = true;
        validCountryCodes[34] = true;
        validCountryCodes[36] = true;
        validCountryCodes[39] = true;
        validCountryCodes[40] = true;
        validCountryCodes[43] = true;
        validCountryCodes[44] = true;
        validCountryCodes[45] = true;
        validCountryCodes[46] = true;
        validCountryCodes[47] = true;
        validCountryCodes[48] = true;
        validCountryCodes[49] = true;
        validCountryCodes[51] = true;
        validCountryCodes[52] = true;
        validCountryCodes[53] = true;
        validCountryCodes[54] = true;
        validCountryCodes[55] = true;
        validCountryCodes[56] = true;
        validCountryCodes[57] = true;
        validCountryCodes[58] = true;
        validCountryCodes[60] = true;
        validCountryCodes[61] = true;
        validCountryCodes[62] = true;
        validCountryCodes[63] = true;
        validCountryCodes[64] = true;
        validCountryCodes[65] = true;
        validCountryCodes[66] = true;
        validCountryCodes[81] = true;
        validCountryCodes[82] = true;
        validCountryCodes[83] = true;
        validCountryCodes[84] = true;
        validCountryCodes[86] = true;
        validCountryCodes[89] = true;
        validCountryCodes[90] = true;
        validCountryCodes[91] = true;
        validCountryCodes[92] = true;
        validCountryCodes[93] = true;
        validCountryCodes[94] = true;
        validCountryCodes[95] = true;
        validCountryCodes[98] = true;
    }

	/**
	 * True only when the separator-stripped string is non-empty and every remaining character
	 * passes PhoneNumberUtils.isDialable; the loop stops at the first failure, so the last value
	 * read is the answer.
	 */
	public static boolean isDialableNumber(String phoneNumber)
	{
		boolean dialable = false;
		
		String iccNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
		
		if (iccNumber.length() > 0)
		{
			for (int ii = 0; ii < iccNumber.length(); ++ii)
			{
				dialable = PhoneNumberUtils.isDialable(iccNumber.charAt(ii));
				if (dialable == false)
				{
					break;
				}
			}
		}
		
		return dialable;
	}
}
