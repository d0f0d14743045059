/*
 * Shows a contact header photo: a ChangeNotifierController pushes updates straight into a
 * ContactHeaderWidget, and this widget forwards display mode, refreshing state and bitmap requests
 * to one or the other.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.DisplayMode;
import com.lanleto.widgetframework.ui.abs.PhotoBitmapSource;
import com.lanleto.widgetframework.widgets.controllers.ChangeNotifierController;
import com.lanleto.widgetframework.widgets.social.ContactHeaderWidget;

import java.util.Map;

public final class PhotoWidget extends BaseWidget implements PhotoBitmapSource
{
	/**
	 * Starts in CALLSCREEN; the view is only sent a mode through setMode.
	 */
	private DisplayMode mode = DisplayMode.CALLSCREEN;
	
	public PhotoWidget(final Context context, final SocialContact contact)
	{
		ChangeNotifierController controller = new ChangeNotifierController(contact);
		ContactHeaderWidget view = new ContactHeaderWidget(context, this);
		
		controller.setViewListener(view);
		this.setState(view);
		this.setDelegate(controller);
	}
	
	public final void setMode(final DisplayMode mode)
	{
		this.mode = mode;
		((ContactHeaderWidget)this.getState()).setViewMode(this.mode);
	}
	
	public final void setRefreshing(final boolean state)
	{
		((ChangeNotifierController)this.getDelegate()).onFlagChanged(state);
	}
	
	/**
	 * Relies on the state still being the ContactHeaderWidget, which must implement
	 * PhotoBitmapSource or this cast throws.
	 */
	@Override
	public final Map<PhotoSourceEnum, Bitmap> getPhotoBitmaps()
	{
		return ((PhotoBitmapSource)this.getState()).getPhotoBitmaps();
	}

}
