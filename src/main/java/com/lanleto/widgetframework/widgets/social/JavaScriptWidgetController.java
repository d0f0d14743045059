/*
 * Wraps a web view row in a list item and intercepts custom URL schemes from the page, turning
 * them into calls, SMS, browser launches or a login screen. The constructor picks a scrollable or
 * plain web view, tags it with the base widget and registers itself as the view's action listener,
 * which routes URLs to shouldOverrideUrl. The account set through setAccount supplies the contact
 * id sent with call and SMS actions.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanleto.AnimResources;
import com.lanleto.DrawableResources;
import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.LoginActivity;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.uiwidget.UrlInterceptor;
import com.lanleto.widgetframework.ui.uiwidget.WebViewRowWidget;
import com.lanleto.widgetframework.ui.uiwidget.WebViewScrollableRowWidget;
import com.lanleto.widgetframework.widgets.LayoutMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class JavaScriptWidgetController extends ItemViewBase implements UrlInterceptor {
	private WidgetViewAdapter bridge = null;
	WebViewRowWidget webView = null;
	boolean handled = false;
	private SocialContact account = null;

	protected String name;
	/**
	 * Header text, which is also shown by the debug-only long-press toast.
	 */
	String title;
	protected String url;

	/**
	 * hasReachedTop is passed on as the web view's animation flag, and the long-press toast is
	 * attached only in debuggable builds.
	 */
	public JavaScriptWidgetController(boolean isScrollableWebView, Context context,
			BaseWidget uiWidget, String header, String name, String url, boolean hasReachedTop) {
		super(context, uiWidget);
		
		bridge = new WidgetViewAdapter(this);

		title = header;
		this.name = name;
		this.url = url;

		if (isScrollableWebView) {
			webView = new WebViewScrollableRowWidget(context);
		} else {
			webView = new WebViewRowWidget(context);
		}
		webView.setTag(uiWidget);
		webView.setIconRes(DrawableResources.icon_map);
		webView.setWebViewActionListener(this);
		webView.setmShouldAnimate(hasReachedTop);
		if (AppManager.isDebuggable()) {
			webView.setOnLongClickListener(new ToastLongClickListener(this));
		}
	}

	public final SocialContact getAccount() {
		return account;
	}
	public final void setAccount(SocialContact account) {
		this.account = account;
	}

	@Override
	public final View createView() {
		return webView;
	}

	public final LayoutMetrics getBridge() {
		return bridge;
	}

	/**
	 * Returns true for every recognised scheme, even when the payload is empty or decoding fails,
	 * so those URLs are handled here instead of loading; any other URL returns false.
	 */
	@Override
	public final boolean shouldOverrideUrl(String url) {
		DebugLog.logDebug(new String("WEB"),
				"GGG JavaScriptGenericWidgetUIController shouldOverrideUrlLoading OOOOOO " + url);
		boolean r = false;

		if (url.startsWith("cname-action://") || url.startsWith("cmn-tel:")
				|| url.startsWith("cmn-sms:") || url.startsWith("cmn-browse:")
				|| url.startsWith("cmn-cmd:")) {

			// s is everything after the first colon, e.g. "cmn-tel:555%20123" gives "555%20123",
			// which call and SMS then URL-decode to "555 123".
			final String s = url.substring(url.indexOf(':') + 1);
			try {

				DebugLog.logDebug(new String("WEB"), "GGG OOOOOO " + url
						+ "    - overwriting. Phone is " + s);

				r = !AppManager.isNullOrEmpty(s);

				if ((r)) {
					if (url.startsWith("cmn-tel:")) {
						final String phone = URLDecoder.decode(s, "UTF-8");
						// When the account has no presence, the contact id sent is -1.
						ContactActionHandler.getInstance().performContactAction(
								ContactSource.JAVASCRIPT_WIDGET,
								account.getPresence() == null ? -1 : account.getPresence().getContactId(), phone,
								ContactAction.CALL);
					} else if (url.startsWith("cmn-sms:")) {
						final String phone = URLDecoder.decode(s, "UTF-8");
						ContactActionHandler.getInstance().performContactAction(
								ContactSource.JAVASCRIPT_WIDGET,
								account.getPresence() == null ? -1 : account.getPresence().getContactId(), phone,
								ContactAction.SMS);
					} else if (url.startsWith("cmn-browse:")) {
						// Open browser
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(s));
						context.startActivity(intent);
					} else if (url.startsWith("cmn-cmd:")) {
						// Opens the login screen with a slide animation only when auto update is
						// on; the command text itself is not read.
						if (UIManager.getInstance().isAutoUpdate()) {
							final Intent i = new Intent(context,
									LoginActivity.class);

							UIManager
									.getInstance()
									.getMainScreen()
									.startActivityForResult(
											i,
											12);
							UIManager.getInstance().getMainScreen()
									.overridePendingTransition(AnimResources.slide_in_right,
											AnimResources.slide_out_right);
						}
					} else if (url.startsWith("cname-action://")) {
						// The part after the scheme is decoded and split at the first slash, e.g.
						// "web/abc" gives app "web" and parameters "abc"; only the web app with a
						// slash opens the browser.
						final String s1 = URLDecoder.decode(
								url.substring("cname-action://".length()),
								"UTF-8");
						final int slash = s1.indexOf('/');
						final String appName = slash < 0 ? s1 : s1.substring(0, slash);
						final String appParams = s1.substring(slash + 1);
						if (slash >= 0 && appName.equals("web")) {
							// Open browser
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(appParams));
							context.startActivity(intent);
						}
					}
				}

			} catch (UnsupportedEncodingException e) {
				// Bad encoding and malformed escapes are only printed here; r is still set to true
				// below.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			r = true;
		}

		return r;
	}
}
