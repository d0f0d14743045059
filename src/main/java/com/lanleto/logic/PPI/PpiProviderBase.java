package com.lanleto.logic.PPI;

import android.content.Context;

/* Base class for PPI providers.
 * Holds the context each provider hands to its SDK
 */
public abstract class PpiProviderBase {
	/**
	 * Set once in the constructor; subclasses read it through getContext when activating.
	 */
	private Context context = null;
	
	/**
	 * Constructor. 
	 * The parameter is the application context requested by each Ad provider
	 * @param context
	 */
	public PpiProviderBase(Context context) {
		this.context = context;
	}
	
	protected final Context getContext() {
		return this.context;
	}
}
