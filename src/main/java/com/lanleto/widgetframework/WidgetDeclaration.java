package com.lanleto.widgetframework;

/**
 * One "@declarewidget" line of the widget scripts: the widget name and its flags, as read by
 * SocialWidgetPanel.parseTypeInfo.
 */
final class WidgetDeclaration {
	final String name;
	final boolean scrollable;
	final boolean hasSubwidgets;
	final boolean animateToState;

	WidgetDeclaration(String name, boolean scrollable, boolean hasSubwidgets, boolean animateToState) {
		this.name = name;
		this.scrollable = scrollable;
		this.hasSubwidgets = hasSubwidgets;
		this.animateToState = animateToState;
	}
}
