package com.lanleto.logic;

/**
 * Holds a primary/secondary pair. The constructor is private, so only code inside this class can
 * create one.
 */
final class PendingValues {
	String primary;
	private String secondary;
	final AppManager appManager;
	
	private PendingValues(AppManager appManager) {
		this.appManager = appManager;
	}

	public final void setPrimary(String value) {
		this.primary = value;
	}

	public final String getPrimary() {
		return primary;
	}

	public final void setSecondary(String value) {
		this.secondary = value;
	}

	public final String getSecondary() {
		return secondary;
	}
}
