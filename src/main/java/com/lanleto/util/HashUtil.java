/*
 * Hashes a string's bytes with MD5 and returns the digest as 32 lowercase hex characters, or an
 * empty string for null input.
 */
package com.lanleto.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil
{
    public static String md5(final String s) 
    {
    	if (s == null)
    	{
	        return "";
	    }

        try
        {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            digest.update(s.getBytes());
            final byte messageDigest[] = digest.digest();
            
            // Create Hex String
            final BigInteger bigInt = new BigInteger(1,messageDigest);
            String hashString = bigInt.toString(16);
            // Zero pad to the full 32 chars.
            
            while (hashString.length() < 32 )
            {
              hashString = "0" + hashString;
            }
            
            return hashString;
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new RuntimeException(e);
        }
    }
}
