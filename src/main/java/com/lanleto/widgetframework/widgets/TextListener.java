package com.lanleto.widgetframework.widgets;

/**
 * The listener interface for receiving text events.
 */
public interface TextListener {

  /**
   * On text.
   * 
   * @param text
   *          the text
   */
  public void onText(String text);
}
