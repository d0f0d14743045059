/*
 * Abstract horizontal row with an icon container on the left and a subclass-built content view
 * filling the rest, which slides sideways between collapsed, peeking and expanded positions.
 * Construction builds both children and hides the row. setState makes the row visible for peeking
 * or expanded, then either applies the position at once or, when animation is on, posts
 * AnimateStateRunnable, which snaps to collapsed and calls animateToState. collapse() marks an
 * animation as pending, so the translation animator gets a listener whose end callback posts
 * CollapseEndRunnable to hide the row and clear the flag.
 */
package com.lanleto.widgetframework.ui.abs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lanleto.DrawableResources;
import com.lanleto.ViewIds;
import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.util.AppManager;

import java.io.InputStream;

public abstract class CollapsableRowWidget extends LinearLayout {
	/**
	 * Assigned before initViews so that createContentView overrides running during construction
	 * can already use it.
	 */
	protected Context context;
	
	protected ViewGroup iconContainer;
	protected ImageView iconView;

	/**
	 * The three codes are only compared with each other; animateToState and applyState do nothing
	 * for any other value.
	 */
	static final int STATE_COLLAPSED = 61;
	static final int STATE_PEEKING = 62;
	static final int STATE_EXPANDED = 63;
	
	private int state = STATE_COLLAPSED;

	protected View contentView;
	/**
	 * Set by collapse() and cleared by CollapseEndRunnable; while true, each new translation
	 * animation carries the listener that hides the row when it ends.
	 */
	boolean animationPending = false;
	private boolean shouldAnimate = false;

	@TargetApi(11)
	public CollapsableRowWidget(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	
	public CollapsableRowWidget(final Context context, AttributeSet attrs) {
		super( context, attrs);
		this.context = context;
		initViews();
	}

	public CollapsableRowWidget(final Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public void setmShouldAnimate(boolean mShouldAnimate) {
		this.shouldAnimate = mShouldAnimate;
	}
	
	

	/**
	 * Runs inside every constructor, so a subclass's createContentView executes before that
	 * subclass's own field initializers, and any field those initializers set explicitly is
	 * overwritten afterwards.
	 */
	protected void initViews() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = windowService.getDefaultDisplay();
		d.getMetrics(metrics);
		
		setOrientation(LinearLayout.HORIZONTAL);
		
	
		contentView = createContentView();
		contentView.setBackgroundResource(DrawableResources.full_profile_scroll_bg);

		
		LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iconContainer = (ViewGroup)inflater.inflate(Layout.widget_collapsable_icon, null, false);
		iconView = (ImageView) iconContainer.findViewById(ViewIds.imgIcon);
		iconContainer.setBackgroundResource(DrawableResources.panel_grey_pattern_idle);
		
		
		LayoutParams iconLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.MATCH_PARENT);

		// The icon container is added first so it sits at the left at its own width, and the
		// content view takes the width left after it.
		addView(iconContainer, iconLayoutParams);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 
													LayoutParams.MATCH_PARENT);
		addView(contentView, layoutParams);
		
		setVisibility(View.GONE);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setIconRes(int drawableResId) {
		iconView.setImageResource(drawableResId);
	}
	
	public void setIconFromUrl(String url){
		RemoteImageManager.getInstance().displayWithLoader(url, iconView);
	}
	
	public void setIconAssetPath(String assetPath){
		InputStream assetIn  = null;
		AssetManager am  = AppManager.getContext().getAssets();
		try {
			assetIn = am.open(assetPath);
			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			// Above FROYO the asset is decoded as extra-high density, so its bitmap is scaled to
			// the screen density instead of being used 1:1.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO){
				bitmapOptions.inDensity = DisplayMetrics.DENSITY_XHIGH;
			}

			TypedValue value = new TypedValue();
			Drawable icon = Drawable.createFromResourceStream(context.getResources(), value,
					assetIn, assetPath, bitmapOptions);
			iconView.setImageDrawable(icon);
		} catch (Exception e) {
			DebugLog.logErrorWithTrace(this,  "Loading " + assetPath, e);
		} finally {
			AppManager.closeQuietly(assetIn);
		}
	}
	
	public void setIconPadding(int left, int top, int left2, int bottom){
	}
	
	public void setIconByResourceName(String packageName){
		String appPkgName = AppManager.getContext().getPackageName();
		int resourseId = this.getResources().getIdentifier(packageName,"drawable",appPkgName);
		iconView.setImageResource(resourseId);
	}
	
	
	protected abstract View createContentView();
	
	private Animator.AnimatorListener animationListener = new CollapsableRowWidgetListener(this);

	/**
	 * Animates translationX from its current value to the full content width for collapsed, half
	 * of it for peeking and 0 for expanded; with a 400 px content view, peeking ends at 200. The
	 * state field changes when the animation starts, not when it ends.
	 */
	public final void animateToState(final int newState) {
		ServiceLocator.getLogger().logDebug(this, "animateToState -" + newState);
		
		float[] constraints = null;
		switch (newState) {
		case STATE_COLLAPSED:
			constraints = new float[] { ViewHelper.getTranslationX(this), contentView.getWidth()};
			break;
		case STATE_PEEKING: 
			constraints = new float[] { ViewHelper.getTranslationX(this), 0.5f * contentView.getWidth() };
			break;
		case STATE_EXPANDED:
			constraints = new float[] { ViewHelper.getTranslationX(this), 0 };
			break;
			
        }
        
		if (null != constraints) {
			final ObjectAnimator translationAnimation = ObjectAnimator
					.ofFloat(this, "translationX", constraints);
			translationAnimation.setupStartValues();
			translationAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.overshoot_interpolator));
			translationAnimation.removeAllListeners();
			// The end listener is attached only while a collapse() is pending.
			if (animationPending) { 
				translationAnimation.addListener(animationListener);
			}	
			translationAnimation.start();
			this.state = newState;
		}
	}


	/**
	 * If the row is already collapsed, setState does nothing and the flag stays set.
	 */
	public final void collapse() {
		animationPending = true;
		setState(STATE_COLLAPSED);
	}

	public final void setState(final int newState) {
		if (newState != this.state) {
			if (newState == STATE_EXPANDED || newState == STATE_PEEKING) {
				// Visibility is turned on before the move so the slide can be seen; collapsing
				// leaves hiding to the end listener.
				setVisibility(View.VISIBLE);
			}
			if (shouldAnimate) {
				post(new AnimateStateRunnable(this, newState));
			} else {
				applyState(newState);
			}
		}
	}

	/**
	 * Jumps straight to the position for the state, with no animation. For the collapsed offset
	 * with no padding: a row 480 px wide minus an 80 px icon container gives 400.
	 */
	public final void applyState(final int newState) {				
		switch (newState) {
		case STATE_COLLAPSED:
			// Both widths come from the last layout, so before the first layout they are 0 and the
			// row lands at x 0. Unlike the other states, this one sets the absolute x, not the
			// translation.
			final int iconWidth = iconContainer.getWidth();
			final int allowedWidth = getRight() - getLeft() - getPaddingRight()
					- getPaddingLeft();
			ViewHelper.setX(this, 0);
			ViewHelper.setX(this, allowedWidth - iconWidth);
			state = STATE_COLLAPSED;
			break;
		
		case STATE_PEEKING:
			ViewHelper.setTranslationX(this, 0);
			ViewHelper.setTranslationX(this, 0.5f * contentView.getWidth());
			state = STATE_PEEKING;
			break;
		
		case STATE_EXPANDED:
			ViewHelper.setTranslationX(this, 0);
			state = STATE_EXPANDED;
			break;
		}
	}
	
	public final int getState() {
		return state;
	}

}
