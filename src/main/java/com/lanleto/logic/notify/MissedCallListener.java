package com.lanleto.logic.notify;

/**
 * A listener that will trigger methods asynchronously whenever a change occurs in the
 * state of the missed caller class. 
 * 
 */
public interface MissedCallListener
{
    /**
     * Called when some aspect of the caller ID logic has changed, such as whether the
     * service has been enabled or disabled.
     */
    public void onStateChanged();
}
