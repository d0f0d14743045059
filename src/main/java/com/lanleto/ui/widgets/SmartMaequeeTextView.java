/*
 * Text view that scrolls its text as a marquee only when the text is wider than the view, and
 * otherwise ends it with an ellipsis. onMeasure records the view width and the text width, and
 * each layout pass then applies the matching mode through updateMarquee.
 */
package com.lanleto.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class SmartMaequeeTextView extends TextView {

	public SmartMaequeeTextView(Context context) {
		super(context);
	}
	public SmartMaequeeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SmartMaequeeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private int viewWidth = 0;
	private float textWidth = 0;
	
	@Override protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size from the width spec is taken as the view width, which may differ from the
		// measured width when the spec is not exact.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
	
		// The text width is the sum of the paint's per-character widths. Empty text gives 0, so it
		// always fits.
		float[] widths = new float[getText().length()];
		getPaint().getTextWidths(getText(),0,getText().length(),widths);
		textWidth = 0;
		for (float w : widths) {
			textWidth += w;
		}
	}

	@Override protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	
		updateMarquee();
	}
	
	public final void updateMarquee() {
		
		// Example: text 320 px wide in a 300 px view scrolls, while text exactly 300 px wide is
		// ellipsized.
		if (textWidth > viewWidth) {
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A TextView marquee runs only while the view is selected, so selection starts it here
			// and clearing it below stops it.
			setSelected(true);
			setEnabled(true);
			setFocusable(false);
			// -1 makes the marquee repeat without end.
			setMarqueeRepeatLimit(-1);
			setGravity(Gravity.LEFT);

		} else {
			setEllipsize(TextUtils.TruncateAt.END);
			setSelected(false);
			setEnabled(true);
			setGravity(Gravity.LEFT);
		}

		// Asks for another measure and layout pass so the new ellipsize and gravity take effect.
		requestLayout();
	}
}
