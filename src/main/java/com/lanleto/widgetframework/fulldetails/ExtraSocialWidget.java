/*
 * A list row that starts hidden and whose container collects the icons that ExtraSocialListener
 * adds. createView records the container's padding from the inflated layout so that onRecycle can
 * restore it before applying a position-specific style. Without that reset, a row that was once
 * TOP would keep its -14 top padding after moving to MIDDLE. The shown flag, set by the listener,
 * keeps later indexes from showing the row again.
 */
package com.lanleto.widgetframework.fulldetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.events.layout.ListItemView;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.IndexListener;

/**
 * Full-details row holding one icon per reported extra social entry.
 */

public final class ExtraSocialWidget extends ListItemView {

	View rootView = null;
	LinearLayout extraSocialContainer = null;
	private int containerPaddingLeft, containerPaddingTop, containerPaddingRight, containerPaddingBottom;
	/**
	 * Set to true by ExtraSocialListener on the first index; nothing in this class sets it back to
	 * false, onRecycle included.
	 */
	boolean shown = false;

	private IndexListener listener = new ExtraSocialListener(this);

	public ExtraSocialWidget(Context context, BaseWidget model) {
		super(context, model);
	}

	@Override
	public final View createView() {
		rootView = View.inflate(context,
				Layout.widget_fulldetails_extrasocial, null);
		rootView.setVisibility(View.GONE);
		extraSocialContainer = (LinearLayout) rootView
				.findViewById(ViewIds.widgetfdextrasocialcontainer);
		containerPaddingLeft = extraSocialContainer.getPaddingLeft();
		containerPaddingTop = extraSocialContainer.getPaddingTop();
		containerPaddingRight = extraSocialContainer.getPaddingRight();
		containerPaddingBottom = extraSocialContainer.getPaddingBottom();
		return rootView;
	}

	public final IndexListener getListener() {
		return listener;
	}

	@Override
	public void onRecycle() {
		if (rootView != null) {

			ViewGroup layout = (ViewGroup) rootView
					.findViewById(ViewIds.iconFrame);
			// The lookup returns the same container createView stored, so the field keeps its
			// value.
			extraSocialContainer = (LinearLayout) rootView
					.findViewById(ViewIds.widgetfdextrasocialcontainer);
			ImageView bottom_shadow = (ImageView) rootView
					.findViewById(ViewIds.bottomseperator);
			bottom_shadow.setVisibility(View.VISIBLE);
			extraSocialContainer.setPadding(containerPaddingLeft, containerPaddingTop,
					containerPaddingRight, containerPaddingBottom);

			RowPosition pos = ((ListPositionWidget) model).getPosition();
			switch (pos) {
			case TOP:
                layout.setBackgroundResource(DrawableResources.profile_left_grey_top);
                extraSocialContainer
                        .setBackgroundResource(DrawableResources.profile_content_line_top);
                // Only TOP and BOTTOM set padding. MIDDLE and SINGLE keep the container's
                // original padding restored above.
                extraSocialContainer.setPadding(0, -14, 0, 0);
				break;
			case MIDDLE:
				layout.setBackgroundResource(DrawableResources.profile_left_grey_mid);
				extraSocialContainer.setBackgroundResource(DrawableResources.profile_content_middle);
                break;
			case BOTTOM:
				layout.setBackgroundResource(DrawableResources.profile_left_grey_bottom);
                extraSocialContainer
                        .setBackgroundResource(DrawableResources.profile_content_line_bottom);
                bottom_shadow.setVisibility(View.INVISIBLE);
                // BOTTOM and TOP replace the restored padding entirely, so any left, right or
                // bottom padding from the layout is dropped for those rows.
                extraSocialContainer.setPadding(0, -1, 0, 0);
                break;
			case SINGLE:
				layout.setBackgroundResource(DrawableResources.profile_left_grey_one_line);
				extraSocialContainer.setBackgroundResource(DrawableResources.profile_content_line_one_line);
                bottom_shadow.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}
	
}
