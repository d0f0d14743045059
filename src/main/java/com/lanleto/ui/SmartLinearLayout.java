package com.lanleto.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.lanleto.ui.abs.BackHandler;

/**
 * SmartLinearLayout is a layout that will forward Back HW keys onto the host activity.
 */
public class SmartLinearLayout extends RelativeLayout
{
	/**
	 * If the hosting activity implements BackHandler, then we will forward Back HW key events to the host.
	 */
	private BackHandler backKeyHandler;

	/**
	 * Flag to indicate if the host supports BackHandler
	 */
	private boolean hostAttached = false;
	
	private UiListener listener;
	
	public SmartLinearLayout(Context context)
	{
		super(context);
		bindHost(context);
	}

	public SmartLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		bindHost(context);
	}

	public SmartLinearLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		bindHost(context);
	}

	/**
	 * The context is checked directly and never unwrapped. Back forwarding is only enabled when
	 * that exact object implements BackHandler.
	 */
	private void bindHost(Context context)
	{
		// Determine if this is a BackHandler or not
		if (!hostAttached && context instanceof BackHandler)
		{
			backKeyHandler = (BackHandler) context;
			hostAttached = true;
		}
	}
	
	public void setListener(UiListener l)
	{
		listener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * dispatchKeyEventPreIme is used to catch the back key before the keyboard sees it.
	 */
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// Intercept back key only if our host supports it
		if (hostAttached && event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			KeyEvent.DispatcherState state = getKeyDispatcherState();
			if (state != null)
			{
				// Tracking starts on the first down event only. Repeats from a held key never
				// restart it.
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
				{
					state.startTracking(event, this);
				}
				else if (event.getAction()==KeyEvent.ACTION_UP && !event.isCanceled()&& state.isTracking(event))
				{
					// Runs once per press, on release, and only when the matching down was tracked
					// and the press was not cancelled.
					backKeyHandler.handleBack();
				}
			}
		}
		// The event is always passed on afterwards, so the IME and normal dispatch still receive
		// the back key.
		return super.dispatchKeyEventPreIme(event);
	}

}
