package com.lanleto.ui;

import java.io.File;
import java.util.Comparator;

/*
 * Comparator that orders files by last-modified time, oldest first.
 */
/*package local*/ final class FileAgeComparator implements Comparator {
	

	@Override
	public int compare(Object lhs, Object rhs) {
		File left = (File)lhs;
		File right = (File)rhs;
		// Both arguments must be File objects; equal timestamps compare as 0.
		return ((Long)left.lastModified()).compareTo(right.lastModified());
	}
	
}
