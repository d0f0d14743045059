/*
 * Bridges a view action to the controller's NetworkWidget: onAction reads the weak reference at
 * call time and calls notifyNetworkSelected, doing nothing if the widget was never set or has been
 * collected.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.widgetframework.widgets.ActionListener;
import com.lanleto.widgetframework.widgets.NetworkWidget;

final class WidgetCallbackAdapter implements ActionListener {

  final SocialWidgetController controller;

  WidgetCallbackAdapter(SocialWidgetController controller) {
    this.controller = controller;
  }

  @Override
  final public void onAction() {
    NetworkWidget listener = controller.controllerRef.get();
    if (listener != null) {
      listener.notifyNetworkSelected();
    }
  }
}
