package com.lanleto.logic.cache.feed;

/**
 * The different types of feed items.
 */
public enum FeedItemType {
	/**
	 * Social information that can be displayed on the feed.
	 */
	DISPLAYABLE_SOCIAL_INFORMATION;

	/**
	 * This initializer gives every constant the same value, 1.
	 */
	private int value = 1;

	/**
	 * Gets integer identifier associated with the enumerated value
	 * 
	 * @return 1-based value of enumured type representing feeds
	 */
	public int getValue() {
		return value;
	}
}
