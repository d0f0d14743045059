/*
 * Observable that keeps its own observer list and changed flag alongside the superclass's.
 * Notification still runs through the superclass and its own flag, while countObservers and
 * hasChanged answer from the local copies. markChanged is the public way to set both flags, since
 * setChanged is protected.
 */
package com.lanleto.logic;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class TrackingObservable extends Observable {
	final AppManager owner;
	private ArrayList<Observer> observers = new ArrayList<Observer>();
	private boolean changed = false;
	
	public TrackingObservable(AppManager owner) {
		this.owner = owner;
	}

	@Override
	public final void addObserver(Observer observer) {
		super.addObserver(observer);
		// The local list skips duplicates, as the superclass does, so countObservers counts each
		// observer once.
		if (!observers.contains(observer)) observers.add(observer);
	}

	@Override
	protected final void clearChanged() {
		super.clearChanged();
		changed = false;
	}

	@Override
	public final int countObservers() {
		return observers.size();
	}

	@Override
	public final synchronized void deleteObserver(Observer observer) {
		super.deleteObserver(observer);
		observers.remove(observer);
	}

	@Override
	public final synchronized void deleteObservers() {
		super.deleteObservers();
		observers.clear();
	}

	@Override
	public final void notifyObservers(Object data) {
		super.notifyObservers(data);
	}

	@Override
	protected final void setChanged() {
		super.setChanged();
		changed = true;
	}
	
	/**
	 * Sets the local flag, which is the one hasChanged reports, and the superclass flag, which is
	 * the one notifyObservers checks.
	 */
	public final void markChanged() {
		setChanged();
	 }
	
	@Override
	public final boolean hasChanged() {
	      return changed;
	}

	@Override
	public final void notifyObservers() {
		super.notifyObservers();
	}
}
