package com.lanleto.logic;

/**
 * One language of the app: its iso code and its display name. AppManager builds the list.
 */
final class PendingValues {
	String iso;
	private String name;
	final AppManager appManager;
	
	PendingValues(AppManager appManager) {
		this.appManager = appManager;
	}

	public final void setIso(String value) {
		this.iso = value;
	}

	public final String getIso() {
		return iso;
	}

	public final void setName(String value) {
		this.name = value;
	}

	public final String getName() {
		return name;
	}
}
