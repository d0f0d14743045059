/*
 * Orders photo sources by ascending mPriority, so lower values come first in the header's source
 * list and pager; Collections.sort is stable, so equal priorities keep their existing order.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.social.datatypes.PhotoSourceEnum;

import java.util.Comparator;

final class PhotoPriorityComparator implements Comparator {
	final ContactHeaderWidget widget;

	@Override
	public final int compare(Object obj1, Object obj2) {
		PhotoSourceEnum lhs = (PhotoSourceEnum) obj1;
		PhotoSourceEnum rhs = (PhotoSourceEnum) obj2;

		if (lhs.mPriority > rhs.mPriority) {
			return 1;
		} else if (lhs.mPriority < rhs.mPriority) {
			return -1;
		} else {
			return 0;
		}
	}

	PhotoPriorityComparator(final ContactHeaderWidget widget) {
		this.widget = widget;
	}
}
