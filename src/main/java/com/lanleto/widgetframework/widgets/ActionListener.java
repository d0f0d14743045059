package com.lanleto.widgetframework.widgets;

/**
 * The listener interface for receiving action events.
 */
public interface ActionListener {

  /**
   * On action.
   */
  public void onAction();
}
