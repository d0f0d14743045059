/*
 * Binder that returns the bound CallService to clients through getService.
 */
package com.lanleto.widgetframework;

import android.os.Binder;

public final class CallServiceBinder extends Binder
{
  final CallService service;
  


  public CallServiceBinder(CallService service)
  {
    this.service = service;
  }



  /**
   * @return the service
   */
  public final CallService getService()
  {
    return service;
  }
}
