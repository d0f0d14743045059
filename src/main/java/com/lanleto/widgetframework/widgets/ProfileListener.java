package com.lanleto.widgetframework.widgets;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;

import java.util.GregorianCalendar;

/**
 * A profile listener provides all the necessary views needed to represent a profile
 */
public interface ProfileListener {
	
	/**
	 * Contact name associated with current profile
	 * @param value
	 */
	public void onName(String value);
	
	/**
	 * 	Title associated with current profile
	 * @param value
	 */
	public void onTitle(String value);
	
	/**
	 * Subtitle associated with current profile
	 * @param value
	 */
	public void onSubtitle(String value);
	
	/**
	 * Current text to display
	 * @param value
	 */
	public void onText(String value);
	
	/**
	 * Notify last update date associated with current profile
	 * @param value
	 */
	public void onDate(GregorianCalendar value);
	
	/**
	 * Contact photo for current profile
	 * @param source
	 * @param image
	 */
	public void onPhoto(PhotoSourceEnum source, Bitmap image);	
	/**
	 * Boolean flag state for the current profile.
	 */
	public void onFlag(boolean value);
	/**
	 * Social network associated with the current profile.
	 */
	public void onNetwork(SocialNetworkEnum network);
	/**
	 * Text associated with the given network, as opposed to the general text passed to onText().
	 */
	public void onNetworkText(SocialNetworkEnum network, String value);
	
	/**
	 * Contact photo for current profile by URL
	 * @param source
	 * @param value
	 */
	public void onPhotoUrl(PhotoSourceEnum source, String value);
}
