package com.lanleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that always reports itself as selected, so that its text keeps scrolling.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context) {
		super(context);
	}
	
	@Override
	public boolean isSelected()
	{
		// Always true, so marquee scrolling keeps running even when the view is neither focused
		// nor selected.
		return true;
	}
}
