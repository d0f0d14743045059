/*
 * Holds the id, name and enabled flag of the current missed call.
 * MissedCallNotifier.createMissedCallState fills these through the setters and keeps the last
 * state it created until clearMissedCallState is called.
 */
package com.lanleto.logic.notify;

/**
 * A model class that describes the information surrounding the current missed call.
 *
 */
public final class MissedCallState  
{		
	private String label;
	final MissedCallNotifier owner;
	private String name;
	private int id;
	private boolean enabled;
	
	public MissedCallState(MissedCallNotifier owner)
	{
		this.owner = owner;
		name = null;
		// -1 means that no contact id has been set.
		id = -1;
		enabled = false;
	}
	
	public int getId() {
		return id;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}
}
