/*
 * Lets a web row's owner decide, per URL, whether navigation is handled outside the web view.
 */
package com.lanleto.widgetframework.ui.uiwidget;

public interface UrlInterceptor {

    public boolean shouldOverrideUrl(String url);

}
