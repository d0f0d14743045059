/*
 * Shows one row per DTOGlobal entry, each with its flag bitmap and a checkable name. getView
 * reuses a recycled row through the CountryViewHolder kept in its tag. It checks a row by the
 * first rule that applies: an id given through setSelectedDeploymentId, then UIManager's stored
 * namespace when UIManager's context is a MainActivity, then UIManager's selected deployment. The
 * name shown is the Hebrew or English long name, chosen by UIManager's language.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;

import java.util.List;

public final class CountryAdapter extends ArrayAdapter<DTOGlobal> {

	private LayoutInflater inflater;
	/**
	 * An empty string means no id was set, so getView falls back to UIManager. Passing "" to
	 * setSelectedDeploymentId restores that fallback.
	 */
	private String selectedDeploymentId = "";

	public CountryAdapter(Context context, List<DTOGlobal> objects) {
		super(context, Layout.global_list_item_new, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final DTOGlobal global = getItem(position);

		CountryViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(Layout.global_list_item_new, null);
			holder = new CountryViewHolder();
			holder.flagView = (ImageView) convertView.findViewById(ViewIds.flag_image);
			holder.nameView = (CheckedTextView) convertView.findViewById(ViewIds.text1);
			convertView.setTag(holder);
		} else {
			holder = (CountryViewHolder) convertView.getTag();
		}

		holder.flagView.setImageBitmap(global.get_normalImage());

		final boolean isSelected;
		
		// a deployment id set explicitly takes precedence
		if (!"".equals(selectedDeploymentId)) {
			// Only this rule ignores case: an explicit "IL" checks a row whose deployment id is
			// "il", while the two UIManager comparisons below need an exact match.
			isSelected = global.getDeploymentId().toLowerCase().equals(selectedDeploymentId.toLowerCase());
		} else if (UIManager.getInstance().getContext() instanceof MainActivity) {
			// shown from the main activity: compare with the stored namespace
			isSelected = global.getDeploymentId().equals(UIManager.getInstance().getStoredCnamespace());
		} else {
			// otherwise compare with the selected deployment
			isSelected = global.getDeploymentId().equals(UIManager.getInstance()
					.getSelectedDeployment());
		}

		// Both states are set because a recycled row may still be checked from the item it showed
		// before.
		if (isSelected) {
			holder.nameView.setChecked(true);
		} else {
			holder.nameView.setChecked(false);
		}

		// Java's Locale has long reported Hebrew as "iw", so both "he" and "iw" select the Hebrew
		// name, and any other language gets the English one.
		if (UIManager.getInstance().getLanguage().toLowerCase().equals("he")
				|| UIManager.getInstance().getLanguage().toLowerCase()
						.equals("iw")) {
			holder.nameView.setText(global.get_longCountryNameHE());
		} else {
			holder.nameView.setText(global.get_longCountryNameEN());
		}
		return convertView;
	}

	/**
	 * Takes effect on the next getView, because the adapter does not notify the list itself.
	 */
	public final void setSelectedDeploymentId(String selectedDeploymentId) {
		this.selectedDeploymentId = selectedDeploymentId;
	}
}
