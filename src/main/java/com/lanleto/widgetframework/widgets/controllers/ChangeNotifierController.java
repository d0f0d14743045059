/*
 * Holds a contact and a weakly referenced profile view, and hands out one ChangeEventListener as
 * its broadcast listener. That listener reads socialSource and viewRef from here and calls back
 * into onRelationshipChanged and onPositionChanged. Those methods turn a date into a cached string
 * for the view when CalendarUtils says the date falls in range. The weak reference lets the view
 * be collected without being unregistered, and every view call checks for null first.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.SocialContact;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.util.CalendarUtils;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.widgets.ProfileListener;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class ChangeNotifierController extends WidgetEventBase {

	/**
	 * Starts as an empty reference rather than null, so viewRef.get() can be called before
	 * setViewListener and simply returns null.
	 */
	WeakReference<ProfileListener> viewRef = null;

	private SourceListener changeListener = null;

	SocialContact socialSource = null;

	public ChangeNotifierController(SocialContact dataSource) {
		viewRef = new WeakReference<ProfileListener>(null);
		// One listener per controller; createController returns this same instance every time.
		changeListener = new ChangeEventListener(this);
		socialSource = dataSource;
	}

	@Override
	final public void bind(SocialContact contact) {
		socialSource = contact;
	}

	final public void setViewListener(ProfileListener view) {
		this.viewRef = new WeakReference<ProfileListener>(view);
	}

	final public void onFlagChanged(boolean menu) {
		ProfileListener view = viewRef.get();

		if (view != null)
			view.onFlag(menu);
	}

	@Override
	final public SourceListener createController() {
		return changeListener;
	}

	public final void onRelationshipChanged(long time) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(new Date(time));
		ProfileListener listener = viewRef.get();

		// Same range arguments as the birthday check in ChangeEventListener, but with false as the
		// last flag; a passing date sets the view's title.
		boolean res = CalendarUtils.isWithinRange(cal, 5, 14, 5, 14, false);

		if (listener != null && res) {
			String text = StringCache.get(StringKey.RELATIONSHIPCHANGE);
			new Date(time);
			listener.onTitle(text);
		}
	}

	public final void onPositionChanged(Date lastDate) {

		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(lastDate);

		ProfileListener listener = viewRef.get();

		// Uses different range arguments from the relationship check, and a passing date sets the
		// view's name rather than its title.
		boolean res = CalendarUtils.isWithinRange(cal, 2, 2, 5, 2, false);

		if (listener != null && res)
			listener.onName(StringCache.get(StringKey.POSITIONCHANGE));
	}
}
