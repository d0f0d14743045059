/*
 * Gives scripts running in this JavaScript context an object named jsandroid, then evaluates a
 * fixed list of bundled script assets. initBindings sets up the parent bindings first and
 * registers a JSAndroidConnector. It then runs a ScriptLoader on its own thread and joins it, so
 * the caller blocks until each entry of SCRIPT_NAMES has been passed, in order, to loadScript. The
 * connector reads the device location and package name once, when it is built. Its other getters
 * forward to UIManager, AppManager, Application and CallerIdSettings, and its Base64 helpers read
 * a whole asset or drawable into memory.
 */
package com.lanleto.script.javascript.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.util.Base64;

import com.lanleto.logic.Application;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.script.javascript.JSProxiedContext;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CMNAndroidJSContext extends JSProxiedContext {
	/**
	 * Asset paths relative to scripts/javascript/, without the .js suffix. ScriptLoader evaluates
	 * them in array order, so reordering changes what earlier scripts have defined when a later
	 * one runs.
	 */
	public static final String[] SCRIPT_NAMES = {
		"libs/xregexp",
		"libs/json2",
		"libs/md5",
		"libs/oauth",
		"libs/sha1",
		"libs/cmn_utils",
		"libs/phonenumber-handler",
		"cmn_host_functions",
	};
	
	/**
	 * Push script into engine
	 */
	public final synchronized void loadScript(String assetPath) {
	    InputStream isAsset = null;
        try {
            DebugLog.logDebug("ANDROID", "GGG evaluating asset " + assetPath); 
            isAsset = AppManager.getContext().getAssets().open(assetPath);
            
            InputStreamReader jsFile = new InputStreamReader(isAsset, "utf-8");
            // Any failure to open, decode or evaluate is caught and logged here, so one bad script
            // does not stop ScriptLoader from loading the rest.
            eval(jsFile);
            
        } catch (Exception e) {
        	DebugLog.logException(e);
        } finally {
        	AppManager.closeQuietly(isAsset);
        }            
	}
	
    /**
     * Object bound as jsandroid; scripts call its public methods to read device, app, user and
     * resolver settings and to fetch assets as Base64.
     */
    public static class JSAndroidConnector implements IKeepable {

		/**
		 * The empty string and zeros remain if the constructor's lookup throws. The package name
		 * is read after the location, so a location failure also leaves it empty.
		 */
		String mPackageName = "";
		double mLat = 0;
		double mLng = 0;
		UIManager uiManager = UIManager.getInstance();
		
		public JSAndroidConnector() {
		    Context appContext = UIManager.getInstance().getContext().getApplicationContext();

		    try {
            	LocationManager locationManager = (LocationManager) uiManager.getContext().getSystemService(Context.LOCATION_SERVICE); 
	    		Criteria loc_criteria = new Criteria();
	    		loc_criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    		String locationProvider = locationManager.getBestProvider(loc_criteria, true);
	    		Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
	    		
	    		// With no last known fix, latitude and longitude stay 0.
	    		if (lastKnownLocation != null) {
	    			mLat = lastKnownLocation.getLatitude();
	    			mLng = lastKnownLocation.getLongitude();
	    		}
	    		
	    		mPackageName = appContext.getPackageName();
            } catch (Exception e) {
            	// Host environment probably does not give coordinates
    			System.err.println("Problem obtaining location (probably OK)");
            }
		}
		
		public double getWidgetInterfaceVersion() {
			return 1.0;
		}

		public int getApplicationVersionCode() {
			return Application.versionCode;
		}
		
		public String getApplicationVersionName() {
			return Application.versionName;
		}
		
		public String getDID() {
			return AppManager.getHashedDeviceId();
		}
		
		public boolean isDebugMode() {
			return AppManager.isDebuggable(); 
		}
		
		public double getLat() {
			return mLat;
		}
		
		public double getLon() {
			return mLng;
		}

		public String getCurrentIsoLng(){
			return uiManager.getLanguage();
		}
		
		public String getDefaultCnamespace() {
			return uiManager.getHomeLocation();
		}
		
		public String getCMNResolverURL () {
			return uiManager.getUpdateHost() + ":" + uiManager.getResolverPort() + "/" + uiManager.getResolverAddress();
		}
		
		/**
		 * Passes "OK" as the fault description to the two-argument overload.
		 */
		public void reportEngineDone (String nativeResult) {
			reportEngineDone(nativeResult, "OK");
		}
		
		public void reportEngineDone (String nativeResult, String faultDescription) {
		}
		
		public String getPlatform() {
			return uiManager.getResolverAddress();
		}
		
		public String getGroup() {
			// Reads the string preference stored under APP_GROUP.
			return uiManager.getAppManager().getStringPref("APP_GROUP");
		}
		
		/**
		 * Returns the entire file imported from assets folder as base 64. Do not use for large data files!
		 * @param caller
		 * @param assetName
		 * @return
		 */
		public String getAssetAsBase64(String caller, String assetName) {

		    
		    InputStream isAsset = null;
	        try {
	            DebugLog.logDebug("ANDROID", "GGG getting asset as base64 " + assetName); 
	        	isAsset = AppManager.getContext().getAssets().open(assetName);
	        	// Just make sure that all read operations are wrapped in try - catch blocks
	        	String resultB64 = "";
	        	if (isAsset != null) {        		
	        		// Reads the whole asset in 1024-byte chunks until read returns -1, then
	        		// encodes it without line breaks. E.g. a 2500-byte file reads 1024, 1024, 452
	        		// and then -1, and yields 3336 Base64 characters. Any exception makes the
	        		// method return an empty string.
	        		byte[] buffer = new byte[1024];
	        		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
	        		int n;
	        		do {
		        		n = isAsset.read(buffer, 0, 1024);
		        		if (n >= 0)
		        			bOut.write(buffer, 0, n);
		        		else { 
		        			// end of stream
		        			isAsset.close();

		        			// Get the read results as byte array
		        			byte[] byteArray = bOut.toByteArray();
		        			resultB64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
		        			ServiceLocator.getLogger().logDebug(this, "GGG Asset BASE64 (" + resultB64.length() + ", " + byteArray.length + ", " + bOut.size() + ") " + resultB64);
		        			return resultB64;
		        		}
	        		} while (true);
	        	}
	        } catch (Exception e) {
	        	DebugLog.logException(e);
	        } finally {
	        	AppManager.closeQuietly(isAsset);
	        }            
	        return "";
		}
		
		/**
		 * Returns the entire file imported from drawable folder as base 64.
		 * @param caller
		 * @param resourceName
		 * @return
		 * @throws IOException
		 */
		public String getDrawableResourceAsBase64(String caller, String resourceName) throws IOException {
			
			String packageName = AppManager.getContext().getPackageName();
			Resources res = uiManager.getContext().getResources();
			// getIdentifier returns 0 for an unknown name. Unlike getAssetAsBase64, nothing here
			// is caught, so a failed lookup or read reaches the caller.
			int resId = res.getIdentifier(resourceName, "drawable", packageName);
			
			AssetFileDescriptor aFD = res.openRawResourceFd(resId);
			FileInputStream isAsset = aFD.createInputStream();
			
			BufferedInputStream bIs = new BufferedInputStream(isAsset);
			
    		ServiceLocator.getLogger().logDebug(this, "GGG pName: " + packageName + "  name: " + resourceName + "   resId: " + resId);

    		String resultB64 = "";
    		byte[] buffer = new byte[1024];
    		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
    		int n;
    		do {
	    		n = bIs.read(buffer, 0, 1024);
	    		if (n >= 0)
	    			bOut.write(buffer, 0, n);
	    		if (n < 0) { 
	    			// end of stream
	    			ServiceLocator.getLogger().logDebug(this, "GGG Resource BASE64 last size=" + n);
	    			bIs.close();

	    			// Get the read results as byte array
	    			byte[] byteArray = bOut.toByteArray();
	    			resultB64 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
	    			ServiceLocator.getLogger().logDebug(this, "GGG Resource BASE64 (" + resultB64.length() + ", " + byteArray.length + ", " + bOut.size() + ") " + resultB64);
	    			return resultB64;
	    		} else {
	    			ServiceLocator.getLogger().logDebug(this, "GGG Resource BASE64 size=" + n);
	    		}
			} while (true);
		}
		
		public String getLoggedInCallname() {
			
			// Called only for its side effect; the result is discarded and the static getter is
			// read next.
			CallerIdSettings.getInstance();
			String callname = CallerIdSettings.getUserCname();
			// Null is mapped to an empty string so scripts always receive a string.
			return callname == null ? "" : callname;
		}
		
		public String getLoggedInCallnameId() {
			
			CallerIdSettings.getInstance();
			String callname = CallerIdSettings.getUserId();
			return callname == null ? "" : callname;
		}
		
		public String getLoggedInCallnamePassword() {
			
			CallerIdSettings.getInstance();
			String callname = CallerIdSettings.getUserIdentity();
			return callname == null ? "" : callname;
		}
		
		public String encodeAsBase64(String text){
			// Uses the platform default charset; e.g. "hi" becomes "aGk=".
			return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
		}
	}
	
	/**
	 * Add app properties 
	 */
	@Override
	public final void initBindings() {
		// Parent bindings are set up before the connector is added.
		super.initBindings();
		
		JSAndroidConnector jsaCn = new JSAndroidConnector();
		put("jsandroid", jsaCn);
		
		// Load scripts
		Thread tScript = new Thread(Thread.currentThread().getThreadGroup(), new ScriptLoader(this), "JSWidget-Init", 256 * 128l);
		// Scripts are evaluated on a separate thread created with a requested stack size of 256 *
		// 128 = 32768 bytes, which the VM may ignore. The join that follows blocks until every
		// script has been loaded, so initBindings returns only after loading.
		tScript.start();
		
		try {
			tScript.join();
		} catch (InterruptedException e) {
			// If interrupted while waiting, initBindings returns without waiting for the loader to
			// finish.
			DebugLog.logException(e);
		}
	}
}
