/*
 * Controls a script-based widget on a single JavaScript engine shared by every instance.
 * initJsEngine builds that context once: it hands over the shared executor, binds the connector as
 * jswidget, and loads the widgets script. Each instance sets itself as the context's result
 * listener on construction, so the most recently built controller receives results. A run needs a
 * bound contact, a refresh call and a LayoutMetrics from setListener. startJavaScript2 queues a
 * background JavaScriptStartTask only once all three are present. askForSubwidgets evaluates a
 * widget's subwidget function synchronously on the same engine.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.google.gson.Gson;
import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.script.ScriptException;
import com.lanleto.script.javascript.ResultListener;
import com.lanleto.script.javascript.android.CMNAndroidJSContext;
import com.lanleto.social.SocialContact;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.widgets.LayoutMetrics;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 
 * JavaScriptGenericWidgetController
 * 
 * Basic functions: Object which controls a JS widget
 * 
 */
public final class JavaScriptGenericWidgetController extends WidgetEventBase implements ResultListener {

	protected static CMNAndroidJSContext									jsContext	= null;
	protected static ThreadPoolExecutor										executor	= null;
	protected static JavaScriptGenericWidgetController$JSWidgetConnector	connector	= null;

	/**
	 * One default-configured Gson, used to turn the contact DTO into script arguments.
	 */
	static Gson																gson		= new Gson();

	/**
	 * Only refresh sets this; it is one of the three conditions startJavaScript2 checks.
	 */
	protected boolean						started		= false;
	SocialContact							contact		= null;

	String									widgetName;
	protected String						widgetLocation;
	protected String						widgetLabel;

	private NoOpEventListener				bridge		= null;
	/**
	 * Must be set before a run can start, but setListener itself does not trigger one; a later
	 * bind or refresh does.
	 */
	LayoutMetrics							listener	= null;

	/**
	 * Constructor requires the social details and the widget URL
	 */
	public JavaScriptGenericWidgetController(final SocialContact socialDetails, final String theWidgetName, final String widgetUrl,
			final String theWidgetLabel) throws ScriptException {

		this.contact = socialDetails;

		this.widgetName = theWidgetName;
		this.widgetLocation = widgetUrl;
		this.widgetLabel = theWidgetLabel;

		this.bridge = new NoOpEventListener(this);
		try {
			// attachJsContext returns the same static context, so this stores it again while
			// registering this instance as its listener.
			JavaScriptGenericWidgetController.jsContext = this.attachJsContext();
		} catch (final IOException e) {
			DebugLog.logError(this, "Caught exception for widget " + this.widgetName);
			DebugLog.logException(e);
			// IOException is wrapped so callers handle a single checked type.
			throw new ScriptException(e);
		}
	}

	/**
	 * Class-level synchronized, so concurrent first calls build only one context, and once
	 * jsContext is non-null later calls do nothing. The connector is put before the script loads,
	 * so jswidget is already bound when widgets.js is evaluated.
	 */
	public static synchronized void initJsEngine() {
		if (JavaScriptGenericWidgetController.jsContext == null) {
			try {
				DebugLog.logDebug(new String("ANDROID"), "GGG Initializing JS Engine 1");

				JavaScriptGenericWidgetController.jsContext = new CMNAndroidJSContext();

				JavaScriptGenericWidgetController.jsContext.setExecutor(getExecutor());

				DebugLog.logDebug(new String("ANDROID"), "GGG Initializing JS Engine 2");

				JavaScriptGenericWidgetController.jsContext.initBindings();

				DebugLog.logDebug(new String("ANDROID"), "GGG Initializing JS Engine 3");

				JavaScriptGenericWidgetController.jsContext.put("jswidget", getConnector());

				DebugLog.logDebug("ANDROID", "GGG before eval widget script eval");

				JavaScriptGenericWidgetController.jsContext.loadScript("scripts/javascript/widgets/widgets.js");

			} catch (final Exception e) {
				// Failures are logged and swallowed; callers are not told that initialisation
				// failed.
				DebugLog.logError("JavaScriptGenericWidgetController", "Caught exception when initializing JS Engine");
				DebugLog.logException(e);
			}
		}
	}

	public static final synchronized String askForSubwidgets(final String aWidgetName, final SocialContact aContact) {

		String result = null;

		initJsEngine();

		// With no contact, dtoContact stays null and Gson renders it as null. For widget news the
		// call becomes news_get_subwidgets(null, {}).
		String additionalJson = "{}";
		DTOContact dtoContact = null;
		if (aContact != null) {

			dtoContact = (aContact == null) ? null : DTOContact.fromIContact(aContact);
			additionalJson = dtoContact.getAdditionalExtendedDataJSONString();
		}

		final String json = JavaScriptGenericWidgetController.gson.toJson(dtoContact);
		DebugLog.logDebug("ANDROID", "GGG json mContact: " + json);

		final String load = aWidgetName + "_get_subwidgets(" + json + ", " + additionalJson + ")";

		DebugLog.logDebug("ANDROID", "GGG before eval - " + load);

		try {
			// Evaluation runs on the caller's thread. A ScriptException leaves result null, which
			// is what the method returns.
			result = (String) JavaScriptGenericWidgetController.jsContext.eval(load);

			DebugLog.logDebug("JavaScriptGenericWidgetController", "WWW widget " + aWidgetName + " returned subwidget list: " + result);
		} catch (final ScriptException ex) {
			DebugLog.logErrorWithTrace("JavaScriptGenericWidgetController", "Caught exception static askForWidgetsDeclerations", ex);
			DebugLog.logException(ex);
			DebugLog.logDebug("ANDROID", "GGG after eval ");
		}

		return result;
	}

	private synchronized CMNAndroidJSContext attachJsContext() throws IOException {

		initJsEngine();
		// Replaces any listener set by an earlier controller on the shared context.
		JavaScriptGenericWidgetController.jsContext.setListener(this);

		return JavaScriptGenericWidgetController.jsContext;
	}

	private static synchronized JavaScriptGenericWidgetController$JSWidgetConnector getConnector() {

		if (null == JavaScriptGenericWidgetController.connector) {
			JavaScriptGenericWidgetController.connector = new JavaScriptGenericWidgetController$JSWidgetConnector();
		}

		return JavaScriptGenericWidgetController.connector;
	}

	private static synchronized Executor getExecutor() {

		if (null == JavaScriptGenericWidgetController.executor) {
			// Two core threads with an unbounded queue: tasks beyond the two running ones wait in
			// the queue instead of starting extra threads.
			JavaScriptGenericWidgetController.executor = new ThreadPoolExecutor(2, 10, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>());
		}

		return JavaScriptGenericWidgetController.executor;
	}

	public final void setListener(final LayoutMetrics listener) {
		this.listener = listener;
	}

	final String generateTransactionId() {

		// Hashes name plus the current millisecond, e.g. news@12345. Two calls for the same widget
		// name in the same millisecond produce the same ID.
		final String toHash = this.widgetName + "@" + System.currentTimeMillis();

		final String trId = HashUtil.md5(toHash);

		DebugLog.logDebug("ANDROID", "GGG generated transactionID: " + trId);

		return trId;
	}

	// Runs the widget script once a contact, a listener and the start signal are all present
	private void startJavaScript2() {

		DebugLog.logDebug(new String("ANDROID"), "GGG startJavaScript()");

		// bind and refresh both call this, so whichever supplies the last missing condition starts
		// the run.
		if (this.contact == null || !this.started || this.listener == null) {
			return;
		}

		DebugLog.logDebug(new String("ANDROID"), "GGG startJavaScript - will run");

		// Runs off the calling thread; the task receives this controller.
		AppManager.runInBackground(new JavaScriptStartTask(this));
	}

	/**
	 * Sets the contact for which social data is processed
	 */
	@Override
	public final void bind(final SocialContact contact) {
		this.contact = contact;
		DebugLog.logDebug(new String("ANDROID"), "GGG setContact()");
		// Rebinding after start and listener are set queues another run.
		this.startJavaScript2();
	}

	@Override
	public final void refresh() {
		super.refresh();
		DebugLog.logDebug(new String("ANDROID"), "GGG onStart()");
		// Set before the call below so its guard sees started as true.
		this.started = true;
		this.startJavaScript2();
	}

	@Override
	public final SourceListener createController() {
		// Returns the bridge created in the constructor, not a new one per call.
		return this.bridge;
	}
}
