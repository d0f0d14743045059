/*
 * Names the three sections a script-driven widget can be placed in, each printing as a short
 * camel-case label that shows up in layout log messages.
 */
package com.lanleto.widgetframework.ui.uiwidget;

public enum JsWidgetType {
    ADDRESS, PRE_SOCIAL, POST_SOCIAL;

    @Override
    public final String toString() {
        String widgetType = null;

        switch (this) {
            case ADDRESS:
                widgetType = "Address";
                break;
            case PRE_SOCIAL:
                widgetType = "PreSocial";
                break;
            case POST_SOCIAL:
                widgetType = "PostSocial";
        }
        return widgetType;
    }
}
