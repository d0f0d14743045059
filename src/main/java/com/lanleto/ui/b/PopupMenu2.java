/*
 * Base wrapper around a PopupWindow that installs the outside-touch dismiss listener and fetches
 * the WindowManager at construction. Callers must set the content view, then call show to
 * configure the window. After that they display it themselves, as ActionPopupMenu does with
 * showAtLocation.
 */
package com.lanleto.ui.b;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupMenu2 {

	protected Drawable background = null;
	protected PopupWindow popupWindow;

	protected Context context;
	protected WindowManager windowManager;

	protected View contentView;

	public PopupMenu2(final Context context) {
		this.context = context;

		popupWindow = new PopupWindow(context);
		popupWindow.setTouchInterceptor(new DismissOnTouchListener(this));

		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}

	protected final void show() {
		// Calling show before setContentView throws IllegalStateException instead of configuring a
		// window with no content.
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}

		if (background == null) {
			// With no background set, an empty BitmapDrawable is used, so the window always has a
			// background drawable.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		popupWindow
				.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow
				.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	public final void setContentView(final View contentView) {
		this.contentView = contentView;
		popupWindow.setContentView(contentView);
	}

	public final void dismiss() {
		popupWindow.dismiss();
	}

}
