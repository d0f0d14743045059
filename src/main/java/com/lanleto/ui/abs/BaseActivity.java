/*
 * Base Activity that keeps UIManager told which activity is in front and hands app-wide events to
 * it. Resume and activity results register this instance as current, and configuration changes
 * trigger a location update. BACK goes to UIManager instead of finishing the activity.
 */
package com.lanleto.ui.abs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

/**
 * 
 * @brief Defines base actvity behaviour 
 */
public abstract class BaseActivity extends Activity {

   @Override
	protected void onResume() {
		super.onResume();
		UIManager.getInstance().setCurrentActivity(this);		
	}
   
   @Override
	public void onConfigurationChanged(final Configuration newConfig) 
   {
    super.onConfigurationChanged(newConfig);
    
    UIManager.getInstance().applyLocationChange(false, false);
   }  
   
   @Override
   protected void onDestroy() {
   	super.onDestroy();
   }
   
   protected boolean finishedOnBack = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) 
   {
	  DebugLog.logWarn("NTTM", "in onCreate of BaseActivity");
	  // Must run before super.onCreate and before any setContentView in subclasses, because window
	  // features cannot be requested once content is added.
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      DebugLog.logWarn("NTTM", "out onCreate of BaseActivity");
   }

   
   @Override
   protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	  DebugLog.logDebug("return", "baseActivity");
      super.onActivityResult(requestCode, resultCode, data);
      UIManager.getInstance().setCurrentActivity(this);
      // A child result code of 400 makes UIManager exit the app, after this activity has been set
      // current again.
      if(resultCode == 400) UIManager.getInstance().exitApp();
   }
   
   
   @Override
   public void onBackPressed() {
      UIManager.getInstance().emulateApplicationExit(this);
   } 
}
