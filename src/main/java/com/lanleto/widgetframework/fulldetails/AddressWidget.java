/*
 * A list row that starts hidden and is shown by its AddressListener once an address arrives. The
 * constructor records the screen density, which StaticMapLoader reads through the listener's owner
 * chain to size the map request. createView finds the text and image views that the listener
 * fills. onRecycle restyles the row from its list position, first putting the separator and
 * padding back to defaults so a reused row does not keep settings from its previous position.
 */
package com.lanleto.widgetframework.fulldetails;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.events.layout.ListItemView;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.TextSelectionListener;

/**
 * Full-details row showing an address together with a static map image.
 */

public final class AddressWidget extends ListItemView {

	ImageView mapImageView;
	View rootView = null;
	TextView addressText = null;
	/**
	 * Stays 1.0 only until the constructor reads the real density; on a screen with density 2.0
	 * the map is requested twice as wide in pixels.
	 */
	float density=1.0f;
	private TextSelectionListener listener = new AddressListener(this);

	public AddressWidget(Context context, BaseWidget model) {
		super(context, model);
		// The display comes from the context that AppManager returns, not from the context passed
		// to the constructor.
		Display display = ((WindowManager)AppManager.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density=metrics.density;
	}

	@Override
	public final View createView() {
		rootView = View.inflate(context,
				Layout.widget_fulldetails_address, null);
		addressText = (TextView) rootView.findViewById(ViewIds.widgetfdaddresstext);
		mapImageView = (ImageView) rootView.findViewById(ViewIds.mapWidgetMapImageView);
		
		rootView.setVisibility(View.GONE);
		return rootView;
	}

	public final TextSelectionListener getListener() {
		return listener;
	}

	@Override
	public final void onRecycle() {
		// Before createView runs there are no views to style, so the call does nothing.
		if(rootView!=null) {
		
		ViewGroup layout = (ViewGroup) rootView
				.findViewById(ViewIds.iconFrame);
		View superbackground = rootView
				.findViewById(ViewIds.superContainer);
		ImageView bottom_shadow = (ImageView) rootView
				.findViewById(ViewIds.bottomseperator);
		 bottom_shadow.setVisibility(View.VISIBLE);
		 superbackground.setPadding(0, 0, 0, 0);
		// The model must be a ListPositionWidget, or this cast throws ClassCastException.
		RowPosition pos = ((ListPositionWidget) model).getPosition();
		switch (pos) {
		case TOP:
            layout.setBackgroundResource(DrawableResources.profile_left_grey_top);
            superbackground
                    .setBackgroundResource(DrawableResources.profile_content_line_top);
            // Padding is set only for TOP and BOTTOM. MIDDLE and SINGLE keep the layout's zero
            // padding restored above.
            superbackground.setPadding(0, -1, 2, 0);
            break;
		case MIDDLE:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_mid);
			superbackground.setBackgroundResource(DrawableResources.profile_content_middle);
            break;
		case BOTTOM:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_bottom);
            superbackground
                    .setBackgroundResource(DrawableResources.profile_content_line_bottom);
            // BOTTOM and SINGLE hide the bottom separator, while TOP and MIDDLE keep the VISIBLE
            // state set before the switch.
            bottom_shadow.setVisibility(View.INVISIBLE);
            superbackground.setPadding(0, 0, 0, 2);
            break;
		case SINGLE:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_one_line);
            superbackground
                    .setBackgroundResource(DrawableResources.profile_content_line_one_line);
			bottom_shadow.setVisibility(View.INVISIBLE);
            break;
		}
		}
	}

}
