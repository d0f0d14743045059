/*
 * Implements LayoutMetrics for a JavaScriptWidgetController, turning the connector's script
 * callbacks into UI-thread tasks on the holder's web view. The setters and the three get…At
 * methods post a Runnable through AppManager.runOnUiThread and return at once; those three always
 * return -1.0. The plain getters read the web view directly on the calling thread. setLabel
 * expands {%field%} placeholders through DynamicFieldResolver before posting the HTML and
 * forwarding an analytics event.
 */
package com.lanleto.widgetframework.widgets.social;

import android.annotation.SuppressLint;

import com.lanleto.analytics.events.SocialFeedLoadedEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.FieldResolver;
import com.lanleto.util.RegexReplacer;
import com.lanleto.widgetframework.widgets.LayoutMetrics;

/**
 * WidgetViewAdapter connects the JavaScript widget callbacks to the underlying widget view.
 */

final class WidgetViewAdapter implements LayoutMetrics {
	final JavaScriptWidgetController	holder;
	@SuppressLint("DefaultLocale")
	final FieldResolver					resolver;

	WidgetViewAdapter(final JavaScriptWidgetController o) {
		this.holder = o;
		this.resolver = new DynamicFieldResolver(this);
	}

	@Override
	public final void setBounds(final int left, final int top, final int right, final int bottom) {
		AppManager.runOnUiThread(new IconPaddingTask(this, left, top, right, bottom));
	}

	@Override
	public final void setHint(final String hint) {
		AppManager.runOnUiThread(new SetIconAssetPathTask(this, hint));
	}

	@Override
	public final void setSubtitle(final String subtitle) {
		AppManager.runOnUiThread(new SetIconUrlTask(this, subtitle));
	}

	@Override
	public final void setTitle(final String title) {
		AppManager.runOnUiThread(new SetIconResourceNameTask(this, title));
	}

	@Override
	public final void setLabel(final String code) {

		final String cleanCode = new String(code);
		// Group one takes the text between {% and %} with no % inside, e.g. record_callname|u from
		// {%record_callname|u%}.
		final RegexReplacer regex = new RegexReplacer("\\{%([^%]*)%\\}");
		final String processedCode = regex.replace(cleanCode, this.resolver);

		AppManager.runOnUiThread(new SetHtmlContentTask(this, processedCode));

		// Sent on every setLabel call, after the UI task is queued but not after it runs.
		AnalyticsManager.getInstance().forward(new SocialFeedLoadedEvent("javaScriptGeneric", "CallerID"));
	}

	@Override
	public final void reset() {
		AppManager.runOnUiThread(new RefreshMapTask(this));
	}

	@Override
	public final double getScaleAt(final int height) {

		AppManager.runOnUiThread(new SetHeightTask(this, height));

		// The height is applied later on the UI thread, so the script always receives -1.0 here.
		return -1.0;
	}

	@Override
	public final double getOffsetXAt(final int mode) {
		AppManager.runOnUiThread(new SetModeTask(this, mode));

		return -1.0;
	}

	@Override
	public final double getOffsetYAt(final int width) {
		AppManager.runOnUiThread(new CanvasWidthTask(this, width));

		return -1.0;
	}

	@Override
	public final double getScale() {
		return this.holder.webView.getWebViewWidth();
	}

	@Override
	public final double getOffsetX() {
		return this.holder.webView.getWebViewHeight();
	}

	@Override
	public final double getOffsetY() {
		// Layout params can hold layout constants such as match-parent instead of a pixel size.
		return this.holder.webView.getLayoutParams().height;
	}

	@Override
	public final double getRatio() {
		return this.holder.webView.getLayoutParams().width;
	}

	@Override
	public final boolean isReady() {
		return this.holder.handled;
	}

	private float getDensity() {
		return this.holder.webView.getResources().getDisplayMetrics().density;
	}

	@Override
	public final int getCountAt(final int valuePix) {
		// Multiplies by density and adds 0.5 before truncating, e.g. 3 at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) ((valuePix * this.getDensity()) + 0.5f);
	}

	@Override
	public final int getFlagAt(final int valueDip) {
		// Divides by density and rounds the same way, e.g. 10 at density 1.5 gives 6.67 + 0.5,
		// truncated to 7.
		return (int) ((valueDip / this.getDensity()) + 0.5f);
	}

}
