/*
 * Holds a reserve row's child views, filled by ReserveAdapter.getView and kept in the row's tag.
 */
package com.lanleto.ui.adapters;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class ReserveViewHolder {
	ImageView avatar;
	EditText nameField;
	RelativeLayout okLayout;
	LinearLayout errorLayout;
}
