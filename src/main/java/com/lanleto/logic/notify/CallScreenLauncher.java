package com.lanleto.logic.notify;

import android.app.Activity;

/**
 * A simple container that stores information needed to launch a call screen activity when a missed call occurs.
 */
public final class CallScreenLauncher
{
    /** The class object representing the type of activity to launch. */
    private Class<? extends Activity> activityClass = null;
    
    /** The code included in the request. */
    private int requestCode = -1;
    
    /**
     * The request code stays -1 until setRequestCode is called.
     */
    public CallScreenLauncher(Class<? extends Activity> activityClass)
    {
        this.activityClass = activityClass;
    }
    
    public void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }
}
