package com.lanleto.ui.adapters;

import android.widget.ImageView;

/**
 * Applies a favorite state to an icon if it still shows the expected item.
 *
 */
final class FavoriteStateUpdater implements Runnable {

	/**
	 * Instantiates a new favorite state update.
	 *
	 * @param runnable    the runnable
	 * @param iv    the iv
	 * @param key    the key
	 * @param isFavorite the enabled
	 */
	FavoriteStateUpdater(FavoriteStateRunnable runnable, ImageView iv, String key, boolean isFavorite) {
		owner = runnable;
		icon = iv;
		tag = key;
		// The result applies only while the icon's tag matches; otherwise it is discarded, and the
		// icon keeps whatever state its newer binding gives it.
		enabled = isFavorite;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Validate that if by the time this is reached we're still in the
		// expected
		// position
		if (icon.getTag().equals(tag)) {
			// Good, we're still in the expected position. Stamp the icon.
			icon.setEnabled(enabled);
		}
	}

	
	/** The enabled */
	private final boolean enabled;
	
	/** The expected tag */
	private final String tag;
	
	/** The view */
	private final ImageView icon;

	/** The containing runnable */
	final FavoriteStateRunnable owner;
}
