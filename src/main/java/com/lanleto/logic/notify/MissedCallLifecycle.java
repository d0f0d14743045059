package com.lanleto.logic.notify;

import com.lanleto.logic.SimpleActionListener;

/**
 * Handles integration of missed call logic with the rest of the application.
 * 
 */
public final class MissedCallLifecycle implements SimpleActionListener 
{

    /**
     * Success clears the notifier's auth context; failure calls onSync instead.
     */
    @Override
    public void onSuccess()
    {
       MissedCallNotifier.getInstance().resetAuthContext();
    }

    @Override
    public void onFailure()
    {
         MissedCallNotifier.getInstance().onSync();               
    }
}
