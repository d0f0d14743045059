/*
 * Event typed MATCHED_PICTURE that stores the origin and the photo source's toString text; both
 * data entries are put before the type is set.
 */
package com.lanleto.analytics.events;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;

public final class MatchedPictureEvent extends AnalyticEvent {
	public MatchedPictureEvent(PhotoSourceEnum photoSourceEnum, String origin) {
		putData("ORIGIN", origin);
		putData("source", photoSourceEnum.toString());
		setEventType(AnalyticEventEnum.MATCHED_PICTURE);
	}
}
