/*
 * Runnable that loads the widget declarations, then sets up the resolve parser's transformer and
 * the JavaScript widget engine, in that order. It catches no exceptions, so a failing step stops
 * the ones after it.
 */
package com.lanleto.logic;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.parser.ResolveParser;
import com.lanleto.widgetframework.SocialWidgetPanel;
import com.lanleto.widgetframework.widgets.controllers.JavaScriptGenericWidgetController;

final class WidgetInitTask implements Runnable {
	final Application app;
	
	WidgetInitTask(Application app) {
		this.app = app;
	}
	
	@Override
	public final void run() {
		DebugLog.logDebug("initJavaScriptWidgetsType", "GGG initJavaScriptWidgetsType widget N:");
 		SocialWidgetPanel.loadWidgetDeclarations();
        ResolveParser.initTransformer();
        JavaScriptGenericWidgetController.initJsEngine();		
	}
}
