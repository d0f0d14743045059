/*
 * Bundles a contact, its social session, its photos keyed by source and the owning controller into
 * one argument for a background cache write.
 */
package com.lanleto.widgetframework;

import android.graphics.Bitmap;

import com.lanleto.DTO.DTOContact;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.PhotoSourceEnum;

import java.util.Map;

final class CacheEntryParams {
	DTOContact contact;
	SocialContact session;
	Map<PhotoSourceEnum, Bitmap> photos;
	final CallScreenModesController owner;

	CacheEntryParams(CallScreenModesController owner) {
		this.owner = owner;
	}

}
