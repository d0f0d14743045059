/*
 * Message handler for the main screen that runs on the activity's main looper and turns message
 * codes into view updates. The activity is held weakly, and each branch that touches it checks for
 * null first, so nothing happens once the activity has been collected. Search, contact results,
 * progress, flag and refresh messages arrive here from other code; FlagLoaderRunnable sends code
 * 847 with the flag bitmap.
 */
package com.lanleto.ui.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

final class MainActivityHandler extends Handler {

	/**
	 * Starts empty and is replaced in the constructor.
	 */
	private WeakReference<MainActivity> activityRef = new WeakReference<MainActivity>(null);
	
	/**
	 * A live reference is never swapped: a call while the old activity is still reachable has no
	 * effect, and the new one is stored only after the old one is gone.
	 */
	public void updateActivity( MainActivity activity){
		if ( activityRef.get() == null){ 
			activityRef = new WeakReference<MainActivity>(activity);
		}
	}
	
	public MainActivityHandler( MainActivity activity){
		// Bound to the main looper, so handleMessage runs on the UI thread and may touch views.
		super(activity.getMainLooper());
		this.activityRef = new WeakReference<MainActivity>(activity);
	}
	
    /** @see android.os.Handler#handleMessage(android.os.Message) */
    @Override
    public void handleMessage(Message msg) {
    	// Read once here for the autocomplete branches; the other branches call get directly each
    	// time.
    	MainActivity mActivity = activityRef.get();
        DebugLog.logDebug(this, "HomeActivity MSG: " + msg);
        switch (msg.what) {
	        // msg.obj must be the search String.
	        case 0:
	        {
	        	if ( activityRef.get() != null){
	        		activityRef.get().startSearch((String) msg.obj);
	        	}
	        	break;
	        }
	        // Reloads the home layout and then rebuilds the view references on it.
	        case 2:
	        {
	        	if ( activityRef.get() != null){
	        		activityRef.get().setContentView(Layout.home_layout);
	        		activityRef.get().initViews();
	        	}
	        	break;
	        }
	        case 5:
	        {
	            DebugLog.logDebug(this, "Handler CONTACTS_ARRIVED");
	            // Only results for the current pending target are used; results for "ab" that
	            // arrive after the box changed to "abc" are dropped.
	            if (UIManager.getInstance().getPendingTarget().equals((String) msg.obj)) {
	                if ( activityRef.get() != null){
		                // The query is re-run only while the activity marks results as pending,
		                // and the adapter is reset in either case.
		                if (activityRef.get().resultsPending) {
		                    MainActivity.runSearchQuery(activityRef.get(), (String) msg.obj);
		                }
		                MainActivity.resetAdapter(activityRef.get());
	                }
	            }
	            break;
	        }
	        case 212:
	        {
	        	if ( activityRef.get() != null){
	        		// Shows the spinner and passes false to updateEmptyView; code 81257 does the
	        		// reverse.
	        		activityRef.get().progressBar.setVisibility(View.VISIBLE);
		            activityRef.get().updateEmptyView(false);
	        	}
	            
	            break;
	        }
	        // Both codes carry an ArrayList of contacts. 3210 passes them to jsWrapper, and 321
	        // feeds the recents adapter and the call button.
	        case 321:
	        case 3210:
	        {
                if (mActivity != null) {
                    DebugLog.logInfo("HOME ACTIVITY", "ON HANDLER AUTOCOMPLETE");
                    boolean async = msg.what == 3210;
                    final ArrayList<DTOContact> autocompleteList = (ArrayList<DTOContact>) msg.obj;
                    mActivity.hideProgress(false);
                    mActivity.currentContacts = autocompleteList.toArray(new DTOContact[autocompleteList
                            .size()]);
                    if (async) {
                        mActivity.jsWrapper.onContacts(mActivity.currentContacts);
                    } else {
                        mActivity.recentAdapter.notifyAutocomplete(activityRef.get().currentContacts);
                        mActivity.updateCallButton(mActivity.currentContacts,
                                UIManager.getInstance().getPendingTarget());
                    }
                }
                break;
	        }
	        case 322:
	        {
                // Same as the 321 path, but msg.obj here is already a DTOContact array.
                if (mActivity!= null) {
                    mActivity.currentContacts = (DTOContact[]) msg.obj;
                    mActivity.recentAdapter.notifyAutocomplete(mActivity.currentContacts);
                    mActivity.updateCallButton(mActivity.currentContacts, UIManager
                            .getInstance().getPendingTarget());
                }
                break;
	        }
            case 847:
            {
                DebugLog.logDebug(this, "FLAG_ARRIVED mParent.get()=" + activityRef.get());
            	if ( activityRef.get() != null){
				// Shows the arrived bitmap, even a null one, on the country button, enables the
				// button and clears the fetching flag that FlagLoaderRunnable set.
				activityRef.get().flagProgressBar.setVisibility(View.INVISIBLE);
                
		        Bitmap arrived = (Bitmap) msg.obj;
		        
                DebugLog.logDebug(this, "FLAG_ARRIVED arrived:" + arrived);
                if ( arrived != null) {
                    DebugLog.logDebug(this, "FLAG_ARRIVED (arrive) bmp size:" + arrived.getHeight() + "x" + arrived.getWidth());
                }
                	activityRef.get().countriesButton.setImageBitmap(arrived);
            		activityRef.get().countriesButton.setVisibility(View.VISIBLE);
            		
		            activityRef.get().countriesButton.setEnabled(true);

                    UIManager.getInstance().setFetching(false);
                DebugLog.logDebug(this, "FLAG_ARRIVED UIManager.getInstance().getcnamespacesMap()=" +  UIManager.getInstance().getFlagMap());
                if (UIManager.getInstance().getFlagMap() != null) {
                    DebugLog.logDebug(this, "FLAG_ARRIVED UIManager.getInstance().getcnamespacesMap().isEmpty()=" +  UIManager.getInstance().getFlagMap().isEmpty());
                }
		            // An empty but non-null flag map triggers a full view re-init; a null map does
		            // not.
		            if (UIManager.getInstance().getFlagMap() != null && UIManager.getInstance().getFlagMap().isEmpty() )
		            {
                        DebugLog.logDebug(this, "FLAG_ARRIVED will call init mParent.get().init()");
                        activityRef.get().initViews();
		            }
            	}
                break;
            }
            case 81257:
            {
	            if ( activityRef.get() != null){
	            	activityRef.get().progressBar.setVisibility(View.INVISIBLE);
		            activityRef.get().updateEmptyView(true);
	            }
                break;
            }
            case 98765:
            {
                // The progress dialog is dismissed even if the activity is gone, and the views are
                // re-initialised only if it is still there.
                UIManager.getInstance().dismissProgress();
                if ( activityRef.get() != null){
                	activityRef.get().initViews();
                }
                break;
            }
            case 314159:
            {
                MainActivity current = activityRef.get();
                if (current != null) {
                    // Empties the recents adapter.
                    current.recentAdapter.clear();
                }
                break;
            }
	    // Unknown codes are ignored.
	    default:
        break;
        }
    }
    
}
