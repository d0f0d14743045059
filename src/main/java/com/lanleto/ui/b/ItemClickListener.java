/*
 * Click handler for one ActionPopupMenu row. It reports the stored position to the owner's
 * listener if one is set, marks only the clicked row selected among the container's children, then
 * dismisses the popup.
 */
package com.lanleto.ui.b;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	private final int position;

	ItemClickListener(final ActionPopupMenu owner, final int position) {
		this.owner = owner;
		this.position = position;
	}

	final ActionPopupMenu owner;

	@Override
	public final void onClick(final View v) {
		if (owner.listener != null) {
			owner.listener.onItemSelected(position);
		}

		// deselect every other item
		for (int i = 0; i < owner.itemContainer.getChildCount(); i++) {
			View container = owner.itemContainer.getChildAt(i);

			if (!container.equals(v)) {
				container.setSelected(false);
			}
		}

		// mark the clicked item selected
		v.setSelected(true);
		owner.dismiss();
	}
}
