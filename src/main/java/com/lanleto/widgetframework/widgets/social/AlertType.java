/*
 * Enumerates the three header alert kinds, each tied to the drawable resource id shown beside the
 * alert text.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.DrawableResources;

enum AlertType {
	Birthday(DrawableResources.icon_gift), PositionChange(DrawableResources.icon_suitcase), RelationshipChange(DrawableResources.icon_heart);

	private int iconRes;

	AlertType(int res) {
		iconRes = res;
	}

	public final int getIconRes() {
		return iconRes;
	}

}
