/*
 * Resizes the text so the whole string fits on one line within the view's width minus its padding.
 * Measuring, text changes and width changes all run the same binary search over pixel sizes from 2
 * to 32, using a separate Paint copied from the view's own, so measuring never alters the Paint
 * used for drawing.
 */
package com.lanleto.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class TextFitTextView extends TextView
{
	private Paint paint;
	
	public TextFitTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}
	
	public TextFitTextView(Context context)
	{
		super(context);
		initPaint();
	}
	
	private void initPaint()
	{
		paint = new Paint();
		paint.set(getPaint());
	}
	
	private void fitTextToWidth(String text, int width)
	{
		// Before layout, getWidth() is 0, so calls from onTextChanged return here until a real
		// width is known.
		if (width <= 0)
		{
			return;
		}
		
		int availableWidth = width - getPaddingLeft() - getPaddingRight();
		// Recopies the view's Paint on every fit, so a changed typeface or style is measured
		// correctly.
		paint.set(this.getPaint());
		
		//sensible text size boundaries
		float lowerBound = 2;
		float upperBound = 32;
		
		float tempSize;
		
		// Halves the range until it is at most 0.5 px wide (30, 15, 7.5, 3.75, 1.875, 0.9375,
		// 0.46875), which takes six probes; if 17 fits but 24.5 does not, the range becomes 17 to
		// 24.5.
		while (upperBound - lowerBound > 0.5f)
		{
			tempSize = (upperBound + lowerBound) / 2;
			
			paint.setTextSize(tempSize);
			if (paint.measureText(text) >= availableWidth)
				upperBound = tempSize;
			else
				lowerBound = tempSize;
		}
		
		// lowerBound is the largest probed size that fit, or 2 if none did, as when padding leaves
		// availableWidth at zero or below.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerBound);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Takes the width from the spec whatever its mode and keeps the height the superclass
		// measured.
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);		
		
		int height = this.getMeasuredHeight();
		
		String text = this.getText().toString();
		fitTextToWidth(text, newWidth);
		
		this.setMeasuredDimension(newWidth, height);
		
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before,
			int after)
	{
		fitTextToWidth(text.toString(), getWidth());
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight)
	{
		if (newWidth != oldWidth)
		{
			fitTextToWidth(this.getText().toString(), newWidth);
		}
	}
	
}
