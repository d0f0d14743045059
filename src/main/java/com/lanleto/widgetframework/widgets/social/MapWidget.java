/*
 * List item that shows a map row with the map icon and exposes an AddressCallback as its
 * TextListener. The row is tagged with the backend widget. Its visibility depends on both the
 * requested hidden flag and loggedIn.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.view.View;

import com.lanleto.DrawableResources;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.uiwidget.MapRowWidget;
import com.lanleto.widgetframework.widgets.TextListener;

/**
  * Map widget
  *
  */
public final class MapWidget extends ItemViewBase {

	/** Map holder callback */
	private AddressCallback mapHolder = null;
	/** Widget */
	MapRowWidget mapRow = null;
	
	/**
	 * Starts false, so setHidden keeps the row gone until this flag is set.
	 */
	boolean loggedIn = false;

	
	public MapWidget(Context context, BaseWidget widget) {
		super(context, widget);

		this.mapHolder = new AddressCallback(this);

		this.mapRow = new MapRowWidget(context);
		this.mapRow.setTag(widget);
		this.mapRow.setIconRes(DrawableResources.icon_map);
	}

	@Override
	public View createView() {
		return this.mapRow;
	}

	public TextListener getMapHolder() {
		return this.mapHolder;
	}
	
	public void setHidden(boolean hidden) {
		int wanted = hidden ? View.GONE : View.VISIBLE;
		
		// For example, setHidden(false) with loggedIn false still gives GONE. The row is shown
		// only when hidden is false and loggedIn is true.
		if ((wanted == View.VISIBLE) && !this.loggedIn) {
			// switch off if not logged in
			wanted = View.GONE;
		}

		this.mapRow.setVisibility(wanted);
	}
}
