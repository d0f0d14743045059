/*
 * Compares dotted numeric version strings segment by segment, and offers the same ordering as a
 * Comparator whose arguments are cast to String.
 */
package com.lanleto.logic;

import android.text.TextUtils;

import java.util.Comparator;

public final class VersionComparator implements Comparator<Object> {
	
	final AppManager owner;
	
	public VersionComparator(AppManager owner) {
		this.owner = owner;
	}
	
	public static int compareVersions(String lhs, String rhs) {
        if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
            throw new IllegalArgumentException("lhs or rhs cannot be empty!");
        }

        // Only digits separated by single dots are accepted, so "1.2" passes while "1..2", "v1"
        // and "1.2-beta" throw.
        if (!lhs.matches("[0-9]+(\\.[0-9]+)*") || !rhs.matches("[0-9]+(\\.[0-9]+)*")) {
            throw new IllegalArgumentException(String.format("lhs or rhs contain illegal version argument - must be in the format of xx.xx.xx.... where xx is a digit (rhs = %s, lhs=%s)", rhs, lhs));
        }

        String[] lhsArray = lhs.split("\\.");
        String[] rhsArray = rhs.split("\\.");

        // The shorter version is padded with zeros, so "1.2" equals "1.2.0", and "1.2" is less
        // than "1.2.1" because the third segment compares 0 against 1.
        int maxLen = lhsArray.length >= rhsArray.length ? lhsArray.length : rhsArray.length;
        int lhsVersion = 0;
        int rhsVersion = 0;

        for (int i=0; i<maxLen; i++) {
            String currLhsBit = i > lhsArray.length - 1 ? "0" : lhsArray[i];
            String currRhsBit = i > rhsArray.length - 1 ? "0" : rhsArray[i];
            // A segment beyond int range makes parseInt throw NumberFormatException.
            lhsVersion = Integer.parseInt(currLhsBit);
            rhsVersion = Integer.parseInt(currRhsBit);

            if (lhsVersion > rhsVersion) {
                return 1;
            } else if (lhsVersion < rhsVersion) {
                return -1;
            }
        }
        return 0;
    }

	@Override
	public final int compare(Object lhs, Object rhs) {
		// A non-String argument fails the cast with ClassCastException.
		return compareVersions((String) lhs, (String) rhs);
	}

}
