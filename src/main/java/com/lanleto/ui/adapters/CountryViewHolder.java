/*
 * Holds the checkable name and flag views of one country row.
 */
package com.lanleto.ui.adapters;

import android.widget.CheckedTextView;
import android.widget.ImageView;

final class CountryViewHolder {
	CheckedTextView nameView;
	ImageView flagView;
}
