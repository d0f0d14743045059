/*
 * Java object that widget scripts call back into, keyed by a transaction ID, forwarding each call
 * to the LayoutMetrics registered for that ID. Listeners sit in one static map of weak references,
 * so a widget view can be collected without unregistering. Every lookup goes through
 * getOrCleanByTransactionID, which first prunes collected entries. putListener must run for an ID
 * before the script calls back with it; otherwise each callback finds nothing and either does
 * nothing or returns -1. Every callback has the same shape: look up, return on a miss, then
 * delegate to a single LayoutMetrics method.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.logic.IKeepable;
import com.lanleto.script.javascript.android.CMNAndroidJSContext;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.widgetframework.widgets.LayoutMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class JavaScriptGenericWidgetController$JSWidgetConnector extends CMNAndroidJSContext.JSAndroidConnector implements IKeepable {

	public final static String											STATUS_OK_NO_RESULTS	= "DONE_NO_RESULTS";	// The last command has been processed, results are discarded

	public final static String											STATUS_OK				= "DONE";
	// The last command has been processed, results are returned

	public final static String											STATUS_ERROR			= "ERROR";

	/**
	 * The map is static, so all connector instances share it. The constructor creates it only when
	 * absent, so building another connector keeps earlier registrations.
	 */
	public static HashMap<String, WeakReference<LayoutMetrics>>	mListeners;

	public JavaScriptGenericWidgetController$JSWidgetConnector() {
		super();

		DebugLog.logDebug("ANDROID", "GGG constructing transactionID listeners");

		if (null == this.mListeners) {
			this.mListeners = new HashMap<String, WeakReference<LayoutMetrics>>();

			DebugLog.logDebug("ANDROID", "GGG initalizing transactionID listeners");
		}
	}

	protected void putListener(final String tranId, final LayoutMetrics listener) {

		// Locks the map itself, the same monitor that getOrCleanByTransactionID takes, so pruning,
		// insertion and lookup do not interleave.
		synchronized (this.mListeners) {

			// Called only for its pruning side effect; the returned listener is ignored. The put
			// below replaces any existing entry for the same ID.
			this.getOrCleanByTransactionID(tranId);

			this.mListeners.put(tranId, new WeakReference<LayoutMetrics>(listener));

			DebugLog.logDebug("ANDROID", "GGG registered listener for transactionID: " + tranId + " contains: "
					+ this.mListeners.containsKey(tranId) + " size: " + this.mListeners.size());
		}
	}

	/**
	 * Retrieves and cleans the datastructure.
	 */
	protected synchronized LayoutMetrics getOrCleanByTransactionID(final String tranId) {

		// The method is also synchronized on this connector, but the map lock is what putListener
		// shares.
		synchronized (this.mListeners) {

			final Iterator<String> iter = this.mListeners.keySet().iterator();

			// Drops every entry whose view was collected, removing through the iterator so the
			// keySet walk stays valid. For example, with three entries and one collected view, two
			// remain.
			while (iter.hasNext()) {
				final String k = iter.next();
				final WeakReference<LayoutMetrics> ref = this.mListeners.get(k);
				if (null == ref.get()) {
					iter.remove();
				}
			}

			if (!this.mListeners.containsKey(tranId)) {
				return null;
			} else {
				// The referent can still be collected after the prune pass, so this second check
				// returns null and drops the entry in that case too.
				if (null == this.mListeners.get(tranId).get()) {
					this.mListeners.remove(tranId);
					return null;
				} else {
					return this.mListeners.get(tranId).get();
				}
			}
		}
	}

	//
	// JS callbacks
	//

	public void showWidget(final String tranId) {
		// An unknown or collected ID is silently ignored; otherwise the view is reset.
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		l.reset();
	}

	public void setWidgetIconPadding(final String tranId, final int paddingLeft, final int paddingTop, final int paddingRight,
			final int paddingBottom) {

		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		DebugLog.logDebug("ANDROID", "GGG setWidgetIconAssetPath transactionID: " + tranId + " contains: " + this.mListeners.containsKey(tranId));

		l.setBounds(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	public void setWidgetIconByAssetPath(final String tranId, final String iconName) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		DebugLog.logDebug("ANDROID", "GGG setWidgetIconAssetPath transactionID: " + tranId + " contains: " + this.mListeners.containsKey(tranId));

		l.setHint(iconName);
	}

	public void setWidgetIconByUrl(final String tranId, final String url) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		DebugLog.logDebug("ANDROID", "GGG setWidgetIconAssetPath transactionID: " + tranId + " contains: " + this.mListeners.containsKey(tranId));

		l.setSubtitle(url);
	}

	public void setWidgetIconByResourceName(final String tranId, final String iconName) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		DebugLog.logDebug("ANDROID", "GGG setWidgetIconResourceName transactionID: " + tranId + " contains: " + this.mListeners.containsKey(tranId));
		l.setTitle(iconName);
	}

	public void sendHTML(final String tranId, final String htmlContent) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return;
		}

		DebugLog.logDebug("ANDROID", "GGG sendHTML transactionID: " + tranId + " contains: " + this.mListeners.containsKey(tranId) + " size: "
				+ this.mListeners.size());

		l.setLabel(htmlContent);
	}

	// In java, look up the widget in the hashmap by "transactionID" so you know which widget the data call is intended for,
	// have the WigetView do a setHeight() (If you return -1, it means it couldn't be found).
	public double setWidgetHeight(final String tranId, final int height) {

		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			// -1 tells the script that no live listener exists for the ID. When a listener is
			// found, its own return value passes through unchanged.
			return -1;
		}

		return l.getScaleAt(height);
	}

	public double setCanvasHeight(final String tranId, final int mode) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getOffsetXAt(mode);
	}

	public double setCanvasWidth(final String tranId, final int width) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getOffsetYAt(width);
	}

	// data

	public double getCanvasWidth(final String tranId) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getScale();
	}

	public double getCanvasHeight(final String tranId) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getOffsetX();
	}

	public double getWidgetHeight(final String tranId) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getOffsetY();
	}

	public double getWidgetWidth(final String tranId) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		return l.getRatio();
	}

	public int getIsWidgetShown(final String tranId) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}
		// Encodes the state as a number for the script: 1 ready, 0 not ready, -1 unknown ID.
		return l.isReady() ? 1 : 0;
	}

	public int convertDipToPix(final String tranId, final int dp) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}

		// The arithmetic is done by the listener's getFlagAt; this method only resolves the ID.
		return l.getFlagAt(dp);
	}

	public int convertPixToDip(final String tranId, final int px) {
		final LayoutMetrics l = this.getOrCleanByTransactionID(tranId);

		if (null == l) {
			return -1;
		}
		return l.getCountAt(px);
	}
}
