/*
 * Sends caller-ID and contact lookups through the ApiClient singleton and routes their replies;
 * requestCallerId and requestContactInfo register this object as the listener, while
 * requestContactInfoFor hands in another one. Each request passes a numeric type that comes back
 * as requestType in onSuccess or onFailure: 18 replies start a contact operation in the UI, 19
 * replies are posted to the stored Call's handler, and 22 replies go to ContactResolver. The call
 * field is shared state set by requestContactInfo and read when a type-19 reply arrives, so that
 * request must come before its reply.
 */
package com.lanleto.logic;

import android.os.Handler;
import android.os.Message;

import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.BaseDTO;
import com.lanleto.callerID.Call;
import com.lanleto.logic.resolver.ContactResolver;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.ui.UIManager;

public final class CallerIdRequests implements ResponseListener {
	private AppManager appManager;
	private ContactResolver contactResolver;
	private Handler handler;
	private Call call;
	
	public CallerIdRequests(final AppManager appManager) {
		this.appManager = appManager;
		contactResolver = ContactResolver.getInstance();
	}

	/**
	 * Takes the namespace from the stored CNAMESPACE preference, empty if unset, when
	 * useStoredNamespace is true, and from the UI manager's default otherwise. The RequestTag
	 * carries number and requestType so onSuccess can recover the caller's type from the response.
	 */
	public final void requestCallerId(final String number,
			final int requestType, final boolean useStoredNamespace,
			final String name, final String company,
			final String customData,
			final boolean stripCountryCode) {

		UIManager.getInstance().getContext();
		
		String cspace = appManager.getStringPrefOrDefault("CNAMESPACE", "");
		String defaultNames = UIManager.getInstance().getDefaultCnamespace();
		String spaces = useStoredNamespace ? cspace : defaultNames;

		this.handler = null;
		
		// Only requestType 987 goes through resolveExtended; every other type uses the plain
		// resolve call. For example, requestType 13 reaches resolve with type 22, and any other
		// value except 987 reaches it with type 18.
		if (987 == requestType) {

			ApiClient.getInstance().resolveExtended(this, number, spaces,
					name, company, customData,
					requestType == 13 ? 22 : 18,
					"", "", new RequestTag(this, number, requestType),
					stripCountryCode, null, -1, 1);

		} else {
			ApiClient.getInstance().resolve(this, number, spaces, name,
					company, customData,
					requestType == 13 ? 22 : 18,
					"", "", new RequestTag(this, number, requestType),
					stripCountryCode);
		}

	}

	public final void requestContactInfo(String phoneNumber, String name,
			String companyName, String data, String primary,
			String secondary, Call call) {
		// Stored so that a type-19 reply in onSuccess can reach this call's handler; a later
		// request replaces it.
		this.call = call;
		ApiClient.getInstance().resolve(this, phoneNumber,
				appManager.getStringPrefOrDefault("CNAMESPACE", ""), name,
				companyName, data, 19, secondary,
				primary, null, false);
	}

	/**
	 * Unlike requestContactInfo, replies go to the given listener rather than to this object, and
	 * the tag string is passed through to resolveExtended.
	 */
	public final void requestContactInfoFor(String number, String name,
			String compname, String data, String primary,
			String secondary, ResponseListener listener, String tag){
		ApiClient.getInstance().resolveExtended(listener, number,
				appManager.getStringPrefOrDefault("CNAMESPACE", ""), name,
				compname, data, 19, secondary,
				primary, null, true, tag, -1, 0);
	}
	
	@Override
	public final void onSuccess(NetworkResponse<?> response, int requestType) {
		switch (requestType) {
		case 18:
			BaseDTO callerIdInfo = (BaseDTO) response.getData();
			// The tag is the RequestTag built in requestCallerId, and originalRequest is the type
			// the caller asked for, not the 18 used on the wire.
			int originalRequest = ((RequestTag) response.getTag()).requestType;

			// A 987 request always starts the operation with type 4. Other requests start it with
			// their own type only when no resolve is running; otherwise the resolving state is
			// cleared instead.
			if (987 == originalRequest) {
				UIManager.getInstance().startOperationByContact(
						callerIdInfo, 4);
			} else if (!appManager.isResolving()){
				UIManager.getInstance().startOperationByContact(
						callerIdInfo, originalRequest);
			} else {
				appManager.clearResolving();
			}
			
			// Runs for every type-18 reply, whichever branch was taken above.
			appManager.setCnameNamespace(appManager.getCnameSpace());

			break;
		case 19:
			BaseDTO contactInfo = (BaseDTO) response.getData();
			// Nothing is sent when the call has no handler. A DTOContact result goes out with arg1
			// 123 and the contact as obj; any other result goes out with arg1 321 and no object.
			if (call.getHandler() != null) {
				if(contactInfo instanceof DTOContact) {
					Message msg = new Message();
					msg.arg1 = 123;
					msg.obj = contactInfo;
					call.getHandler().sendMessage(msg);					
				} else {
					Message msg = new Message();
					msg.arg1 = 321;
					call.getHandler().sendMessage(msg);
				}
			}
			break;
		case 22:
			contactResolver.onResponse(response, handler);
			break;
		default:
			break;
		}
	}

	/**
	 * Only type-18 and type-22 failures react here. Progress is always dismissed, and the alert is shown only
	 * when no resolve is running.
	 */
	@Override
	public final void onFailure(NetworkResponse<?> response, int requestType) {
		switch (requestType) {			
		case 18:
		case 22:
			UIManager.getInstance().dismissProgress();
			if (!appManager.isResolving()){
				// For type 22, a new ContactList built with "123" is posted as the search result;
				// for type 18, the network-error alert text from StringCache is posted.
				if(requestType == 22) {
					ContactList res = new ContactList("123");
					UIManager.getInstance().postSearchResult(res, "", handler);
				} else {
					UIManager.getInstance().postAlertMessage(StringCache.get(StringKey.NETMSGERR));	
				}
					
			}

			break;
		default:
			break;
		}
	}
}
