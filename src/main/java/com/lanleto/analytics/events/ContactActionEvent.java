/*
 * Turns a contact action into an analytics event. ContactActionHandler first resolves the
 * requested action against the contact, and the resolved action then drives both the event type
 * and the extra data. Origin and target are stored in every case. Call actions may add the
 * contact's name and a source label, full-details and SMS actions add the source label, and each
 * social action adds its network's display name. The event type is set last, after all data is in
 * place.
 */
package com.lanleto.analytics.events;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.util.AppManager;

public final class ContactActionEvent extends AnalyticEvent {

	public ContactActionEvent(String origin, String target,
			ContactAction action, DTOContact mContact) {

		// Stays null when the resolved action matches none of the cases below, and is then passed
		// to setEventType as null.
		AnalyticEventEnum analyticEventType = null;

		// Both switches use this resolved action rather than the passed one, so the recorded type
		// follows whatever the handler maps the action to for this contact.
		ContactAction theAction = ContactActionHandler.resolveAction(action, mContact);

		switch (theAction) {
		case WEB:
			analyticEventType = AnalyticEventEnum.ACTION_HOMEPAGE;
			break;

		case EMAIL:
			analyticEventType = AnalyticEventEnum.ACTION_EMAIL;
			break;

		case SMS:
			analyticEventType = AnalyticEventEnum.ACTION_SMS;
			break;

		case CALL:
		// Plain calls and smart calls are both reported as ACTION_DIAL.
		case SMARTCALL:
			analyticEventType = AnalyticEventEnum.ACTION_DIAL;
			break;

		case MAP:
			analyticEventType = AnalyticEventEnum.ACTION_MAP;
			break;

		case FULL_DETAILS:
			analyticEventType = AnalyticEventEnum.ACTION_FULL_DETAILS;
			break;

		case ACTION_SOCIAL_FACEBOOK:
		case ACTION_SOCIAL_GOOGLEPLUS:
		case ACTION_SOCIAL_TWITTER:
		case ACTION_SOCIAL_LINKEDIN:
		case ACTION_SOCIAL_SKYPE:
		case ACTION_SOCIAL_ICQ:
		case ACTION_SOCIAL_MSN:
			analyticEventType = AnalyticEventEnum.ACTION_SOCIAL;
			break;

		default:
			break;

		}

		putData("ORIGIN", origin);
		putData("TARGET", target);
		switch (theAction) {
		case CALL:
		case SMARTCALL:
			// Name and source are added only for a contact that has a phone, and the name is sent
			// only when both the name and the namespace are non-empty.
			if (mContact != null && mContact.hasPhone()) {
				if (!(AppManager.isNullOrEmpty(mContact.getName())) &&
						!(AppManager.isNullOrEmpty(mContact.getcNamespace())) ) {
					putData("c:name", mContact.getName());
				}

				addSource(mContact);
			}
			break;
		case FULL_DETAILS:

			// addSource checks for a null contact itself, so no check is needed before this call.
			addSource(mContact);

			break;
		case SMS:

			addSource(mContact);

			break;
		case ACTION_SOCIAL_FACEBOOK:

			putData("SOCIAL_ACTION", "Facebook");
			break;
		case ACTION_SOCIAL_GOOGLEPLUS:

			putData("SOCIAL_ACTION", "Google+");
			break;
		case ACTION_SOCIAL_TWITTER:

			putData("SOCIAL_ACTION", "Twitter");
			break;

		case ACTION_SOCIAL_LINKEDIN:

			putData("SOCIAL_ACTION", "LinkedIn");
			break;
		case ACTION_SOCIAL_SKYPE:

			putData("SOCIAL_ACTION", "Skype");
			break;
		case ACTION_SOCIAL_ICQ:

			putData("SOCIAL_ACTION", "Icq");
			break;
		case ACTION_SOCIAL_MSN:

			putData("SOCIAL_ACTION", "MSN");
			break;
		default:
			break;

		}
		
		setEventType(analyticEventType);
	}

	/**
	 * Labels the contact's source: contacts from external sources without a
	 * namespace are labelled as 'js', contacts with a namespace are labelled
	 * as 'resolver'.
	 * 
	 * @param contact
	 */
	private void addSource(DTOContact contact) {
		boolean containsNamespace = contact != null && !AppManager.isNullOrEmpty(contact.getcNamespace());

		// Example: an external contact with an empty namespace gets "js"; any contact with a
		// namespace gets "resolver", external or not; a null contact, or a non-external one
		// without a namespace, gets no source entry.
		if (contact != null && contact.isExternalSource() && !containsNamespace) {
			putData("source", "js");
		} else if (containsNamespace) {
			putData("source", "resolver");
		}
	}

}
