/*
 * Base widget that stores its row position, starting as MIDDLE. It calls onRecycle on its state
 * each time the position is set, even when the value is unchanged.
 */
package com.lanleto.widgetframework;

import com.lanleto.widgetframework.events.layout.ItemListener;
import com.lanleto.widgetframework.events.layout.RowPosition;

public abstract class ListPositionWidget extends BaseWidget
{
  private RowPosition position = RowPosition.MIDDLE;
  


  public ListPositionWidget(ItemListener listener)
  {
    super(listener);
  }


  
  
  public final RowPosition getPosition()
  {
    return position;
  }
  


  /**
   * @param position the position to set
   */
  public final void setPosition(RowPosition position)
  {
    this.position = position;
    getState().onRecycle();
  }
  
  
  
}
