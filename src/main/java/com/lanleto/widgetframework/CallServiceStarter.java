/*
 * Posted by InCallScreenWaiter once its wait ends. It calls the service's handleStartAction with
 * the incoming flag, number, nickname and start time captured at construction.
 */
package com.lanleto.widgetframework;

final class CallServiceStarter implements Runnable
{

  final InCallScreenWaiter waiter;
  
  private final boolean jIsIncomingCall;
  private final String jNumber;
  private final String jNickname;
  private final long jStartTime;
  


  CallServiceStarter(InCallScreenWaiter waiter, boolean incoming, String number, String nickname, long startTime)
  {
	  this.waiter = waiter;
    jIsIncomingCall = incoming;
    jNumber = number;
    jNickname = nickname;
    jStartTime = startTime;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    waiter.service.handleStartAction(jIsIncomingCall, jNumber, jNickname, jStartTime);
  }
}
