/*
 * Holds one person's merged contact data gathered from social networks and local sources: names
 * and photos keyed by source, per-network ids, phone numbers, emails and identity details. Most
 * setters store a value and then report the change through a NetworkSourceRegistry, so observers
 * hear about each field as it arrives. refresh replays notifications for everything already held,
 * which is how a newly added observer catches up. A network id equal to the "-1" marker removes
 * that network's id, photo and name and records the network as removed. The preferred name and
 * primary photo are picked by the lowest priority value among their sources.
 */
package com.lanleto.social;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.FacebookSocialIdentityDetails;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.logic.cache.entry.SocialFeedItem;
import com.lanleto.util.AppManager;
import com.lanleto.util.PhoneNumberComparer;
import com.lanleto.widgetframework.broadcast.NetworkSourceRegistry;
import com.lanleto.widgetframework.broadcast.SourceListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public final class SocialContact {

	/**
	 * Marker id: when updateNetworkId receives it, the network is removed instead of an id being
	 * stored, and getNetworkId reports it as null.
	 */
	private static final String DELETED = "-1";

	private String displayName = null;
	private String givenName = null;
	private String familyName = null;
	/** The resolver cnamespace the given name belongs to. */
	private String namespace = null;
	private String ownerId = null;
	private String username = null;
	private String statusMessage = null;
	private String title = null;
	private String company = null;
	private String location = null;
	private String website = null;
	private GregorianCalendar birthday = null;

	/**
	 * Ordered list; an email's index is the position reported to observers.
	 */
	private ArrayList<String> emails = new ArrayList<String>();
	/**
	 * Ordered list; an index here is both the notified position and the key into labels.
	 */
	private ArrayList<String> phoneNumbers = new ArrayList<String>();
	/**
	 * Keyed by phone number index, so a removal from phoneNumbers must be followed by shiftLabels
	 * or the labels point at the wrong numbers.
	 */
	private SparseArray<String> labels = new SparseArray<String>();
	private ArrayList<String> pendingItems = new ArrayList<String>();
	private ResolvableContact presence = null;

	private String key;

	private boolean verified = false;

	//connected and removed networks
	private ArrayList<SocialNetworkEnum> connectedNetworks = new ArrayList<SocialNetworkEnum>();
	/**
	 * Networks whose id was set to the marker; a later real id takes the network off this list
	 * again.
	 */
	private ArrayList<SocialNetworkEnum> removedNetworks = new ArrayList<SocialNetworkEnum>();

	/**
	 * An absent or empty entry means hasIdentity is false for that network.
	 */
	private volatile HashMap<SocialNetworkEnum, String> networkIds = new HashMap<SocialNetworkEnum, String>();
	private volatile HashMap<SocialNetworkEnum, String> networkProfileUrls = new HashMap<SocialNetworkEnum, String>();
	/**
	 * One name per source; empty values may be stored but are skipped when choosing the preferred
	 * name.
	 */
	private volatile HashMap<NameSourceEnum, String> names = new HashMap<NameSourceEnum, String>();
	/**
	 * Shares its keys with photoBitmaps; setPhotoUrl drops the bitmap for a source whenever its
	 * URL changes.
	 */
	private HashMap<PhotoSourceEnum, String> photoUrls = new HashMap<PhotoSourceEnum, String>();
	private HashMap<PhotoSourceEnum, Bitmap> photoBitmaps = new HashMap<PhotoSourceEnum, Bitmap>();
	private boolean dirty = false;

	private ArrayList<SocialFeedItem> feedItems = new ArrayList<SocialFeedItem>();
	// the main store for the latest social networks attached data.
	private HashMap<SocialNetworkEnum, SocialIdentityDetails> identityDetails = new HashMap<SocialNetworkEnum, SocialIdentityDetails>();
	/**
	 * Deduplicated by equals in addLocalIdentities.
	 */
	private ArrayList<SocialIdentityDetails> localIdentities = new ArrayList<SocialIdentityDetails>();
	/**
	 * Detail arrays per network, merged rather than replaced by addIdentityDetails.
	 */
	private HashMap<SocialNetworkEnum, SocialIdentityDetails[]> identityDetailsByNetwork = new HashMap<SocialNetworkEnum, SocialIdentityDetails[]>();

	private NetworkSourceRegistry notifier = null;
	private String sortName = null;

	public SocialContact() {
		notifier = new NetworkSourceRegistry();
		notifier.freeze();
	}

	/**
	 * With refresh true, the whole current state is replayed through the registry right after the
	 * listener is added.
	 */
	public final void addObserver(SourceListener listener, boolean refresh) {
		notifier.addReference(listener);
		if (refresh) {
			refresh();
		}
	}

	public final void addObserver(SourceListener listener) {
		this.addObserver(listener, true);
	}

	public final void removeObserver(SourceListener listener) {
		notifier.remove(listener);
	}

	/**
	 * Each network is sent 0x00000010 if an id is stored for it, else 0x00000001. The first phone
	 * and first email report position 0 only when present, each name and photo source is
	 * re-announced, and location and status each use their own count code.
	 */
	public final void refresh() {
		notifier.freeze();
		for (SocialNetworkEnum sne : SocialNetworkEnum.values()) {
			notifier.notifyNetworkIndex(sne, networkIds.containsKey(sne) ? 0x00000010 : 0x00000001);
		}
		// LOCAL's state is decided by whether any local identity exists, and it is sent after the
		// per-network loop.
		if (localIdentities.size() > 0)
			notifier.notifyNetworkIndex(SocialNetworkEnum.LOCAL, 0x00000010);
		else
			notifier.notifyNetworkIndex(SocialNetworkEnum.LOCAL, 0x00000001);
		if (verified) {
			notifier.notifyEnabled(true);
		}
		if (!TextUtils.isEmpty(getPhoneNumber(0))) {
			notifier.notifyPosition(0);
		}
		for (NameSourceEnum nse : names.keySet()) {
			notifier.notifyNameSource(nse);
		}
		for (PhotoSourceEnum pse : photoUrls.keySet()) {
			notifier.notifyPhotoSource(pse);
		}
		for (PhotoSourceEnum pse : photoBitmaps.keySet()) {
			notifier.notifyPhotoBitmap(pse, photoBitmaps.get(pse));
		}
		if (!TextUtils.isEmpty(website)) {
			notifier.notifyShow();
		}
		if (!TextUtils.isEmpty(getEmail(0))) {
			notifier.notifyProgress(0);
		}
		if (!TextUtils.isEmpty(sortName)) {
			notifier.notifyHide();
		}
		if (!TextUtils.isEmpty(location)) {
			notifier.notifyCount(0x00054001);
		}
		if (!TextUtils.isEmpty(statusMessage)) {
			notifier.notifyCount(0x00054002);
		}
		// Only networks with a non-empty details array are announced.
		for (SocialNetworkEnum sne : identityDetailsByNetwork.keySet()) {

			SocialIdentityDetails[] detailArray = identityDetailsByNetwork.containsKey(sne) ? identityDetailsByNetwork
					.get(sne) : null;
			if (detailArray != null && detailArray.length > 0) {
				notifier.notifyNetworkOff(sne);
			}
		}
	}

	/**
	 * The owner id is matched against phone numbers by takePhoneNumbers, which drops the owner's
	 * own number for sync.
	 */
	public SocialContact(String ownerId) {
		this();
		this.ownerId = ownerId;
	}

	public final String getGivenName() {
		return givenName;
	}

	public final void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public final String getNamespace() {
		return namespace;
	}

	public final void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public final String getFamilyName() {
		return familyName;
	}

	public final void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public final GregorianCalendar getBirthday() {
		return birthday;
	}

	/**
	 * A null URL is ignored, so a source cannot be cleared here; clearPhotoAndName does that.
	 */
	public final void setPhotoUrl(PhotoSourceEnum pse, String url) {
		if (url != null) {
			photoUrls.put(pse, url);
			photoBitmaps.remove(pse);
			notifier.freeze();
			notifier.notifyPhotoSource(pse);
		}
	}

	public final void setPhotoUrl(SocialNetworkEnum sne, String url) {
		this.setPhotoUrl(PhotoSourceEnum.fromSocialNetworkEnum(sne), url);
	}

	public final String getPhotoUrl(PhotoSourceEnum pse) {
		return photoUrls.containsKey(pse) ? photoUrls.get(pse) : null;
	}

	/**
	 * Lowest priority value wins, and LOCAL is skipped while LOCAL_LKUP is not. With URLs for
	 * LOCAL and one other source, the other source is returned whatever its priority; with only
	 * LOCAL or no URLs the result is null.
	 */
	public final PhotoSourceEnum getPrimaryPhotoSource() {
		int index = Integer.MAX_VALUE;
		PhotoSourceEnum pse = null;
		for (PhotoSourceEnum source : photoUrls.keySet()) {
			if (source != PhotoSourceEnum.LOCAL && photoUrls.containsKey(source) && index > source.priority()) {
				index = source.priority();
				pse = source;
			}
		}
		return pse;
	}

	/**
	 * The one flag is passed both as hasExtraName's isHandset and as hasExtraPicture's
	 * shouldGrabLocal.
	 */
	public final boolean hasExtraData(boolean isHoneycombOrGreater) {
		return hasExtraName(isHoneycombOrGreater) || hasAnyIdentity() || hasExtraPicture(isHoneycombOrGreater);
	}

	/**
	 * Empty ids don't count. The marker is never stored by updateNetworkId, so it cannot make this
	 * true through that path.
	 */
	public final boolean hasAnyIdentity() {
		boolean result = false;
		for (String id : networkIds.values()) {
			if (!TextUtils.isEmpty(id)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * A non-empty URL from LOCAL or LOCAL_LKUP counts only when shouldGrabLocal is true; any other
	 * non-empty source always counts. Example: only a LOCAL URL with shouldGrabLocal false gives
	 * false.
	 */
	public final boolean hasExtraPicture(boolean shouldGrabLocal) {
		boolean result = false;
		for (PhotoSourceEnum pse : photoUrls.keySet()) {
			if (!TextUtils.isEmpty(photoUrls.get(pse))) {
				if (pse == PhotoSourceEnum.LOCAL || pse == PhotoSourceEnum.LOCAL_LKUP)
					result = result || shouldGrabLocal;
				else
					result = true;
			}
		}
		ServiceLocator.getLogger().verbose(this, "hasExtraPicture returning " + result);
		return result;
	}

	/**
	 * Same rule as hasExtraPicture, with only NameSourceEnum.LOCAL treated as local.
	 */
	public final boolean hasExtraName(boolean isHandset) {
		boolean result = false;
		for (NameSourceEnum nse : names.keySet()) {
			if (!TextUtils.isEmpty(names.get(nse))) {
				if (nse == NameSourceEnum.LOCAL)
					result = result || isHandset;
				else
					result = true;
			}
		}
		ServiceLocator.getLogger().verbose(this, "hasExtraName returning " + result);
		return result;
	}

	/**
	 * Cuts at the first space: "Ann Marie Lee" gives "Ann". A name without spaces, or null, comes
	 * back unchanged.
	 */
	public final String getShortName() {
		String shortName = getPreferredName();
		if (!TextUtils.isEmpty(shortName)) {
			int firstSpace = shortName.indexOf(" ");
			if (firstSpace != -1)
				return shortName.substring(0, firstSpace);
		}
		return shortName;
	}

	/**
	 * Returns a new list in HashMap order, not priority order, including any empty values stored
	 * by setName.
	 */
	public final ArrayList<String> getNames() {
		return new ArrayList<String>(names.values());
	}

	public final void setDisplayName(String name) {
		this.displayName = name;
	}

	public final String getPrimaryPhone() {
		return getPhoneNumber(0);
	}

	/**
	 * Falls back to the number itself when no label was kept for that position.
	 */
	public final String getLabel(int position) {
		String label = labels.get(position);
		return TextUtils.isEmpty(label) ? getPhoneNumber(position) : label;
	}

	/**
	 * A position at or past the end returns null instead of throwing.
	 */
	public final String getPhoneNumber(int position) {
		return (phoneNumbers.size() == 0 || position >= phoneNumbers.size()) ? null : phoneNumbers.get(position);
	}

	public final void addPhoneNumber(String phoneNumber) {
		addPhoneNumber(phoneNumber, null);
	}

	public final String getPrimaryEmail() {
		return getEmail(0);
	}

	public final String getEmail(int position) {
		return (position < emails.size()) ? emails.get(position) : null;
	}

	/**
	 * Empty and already present emails are dropped; the new email is always last, so the reported
	 * index is the old size.
	 */
	public final void addEmail(String email) {
		if (!TextUtils.isEmpty(email) && !emails.contains(email)) {
			emails.add(email);
			int index = emails.indexOf(email);
			notifier.notifyProgress(index);
		}
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getStatusMessage() {
		return statusMessage;
	}

	public final void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
		// Notifies even for a null or empty message, while refresh reports status only when it is
		// non-empty.
		notifier.notifyCount(0x00054002);
	}

	public final void setCompany(String company) {
		this.company = company;
	}

	public final String getCompany() {
		return company;
	}

	public final boolean hasIdentity(SocialNetworkEnum network) {
		return networkIds.containsKey(network) && !TextUtils.isEmpty(networkIds.get(network));
	}

	public final boolean hasIdentityDetails() {
		return identityDetailsByNetwork.size() > 0;
	}

	/**
	 * Returns null both when no id is stored and when the stored id is the marker.
	 */
	public final String getNetworkId(SocialNetworkEnum network) {
		String id = networkIds.containsKey(network) ? networkIds.get(network) : null;
		if (!TextUtils.isEmpty(id) && id.equals(DELETED))
			return null;
		return id;
	}

	/**
	 * Kept free of duplicates.
	 */
	public final void addConnectedNetwork(SocialNetworkEnum sne) {
		if (!connectedNetworks.contains(sne)) {
			connectedNetworks.add(sne);
		}
	}

	public final boolean isConnected(SocialNetworkEnum sne) {
		return connectedNetworks.contains(sne);
	}

	public final void setNetworkId(SocialNetworkEnum network, String id) {
		updateNetworkId(network, id, false);
	}

	/**
	 * Empty ids are ignored. The marker removes the network's id, photo and name, records it as
	 * removed and notifies 0x00000100. Any other id clears the removed flag and is stored,
	 * notifying 0x00001000 when it replaces a different id, otherwise 0x00000010.
	 */
	public final void updateNetworkId(SocialNetworkEnum network, String id, boolean flaggedAsDeletedOnServer) {
		if (!TextUtils.isEmpty(id)) {
			int notifyOp = 0x00000010;
			if (id.equals(DELETED)) {
				if (!removedNetworks.contains(network))
					removedNetworks.add(network);
				if (networkIds.containsKey(network))
					networkIds.remove(network);
				clearPhotoAndName(network);
				notifier.notifyNetworkIndex(network, 0x00000100);
			} else {
				notifier.freeze();
				if (removedNetworks.contains(network))
					removedNetworks.remove(network);
				// Re-sending the same id stays on 0x00000010; only a changed id switches the
				// operation.
				if (networkIds.containsKey(network) && networkIds.get(network).equals(id) == false) {
					networkIds.remove(network);
					notifyOp = 0x00001000;
				}
				ServiceLocator.getLogger().debug(this.getClass().getName(),
						"IContact state change for " + network.toString() + " to ident - " + id);
				networkIds.put(network, id);
				// flaggedAsDeletedOnServer only suppresses the notification; the id is still
				// stored.
				if (!flaggedAsDeletedOnServer)
					notifier.notifyNetworkIndex(network, notifyOp);
			}
		}
	}

	public final boolean isRemoved(SocialNetworkEnum sne) {
		return removedNetworks.contains(sne);
	}

	/**
	 * Unlike the marker path, this does not add the network to removedNetworks, so isRemoved stays
	 * false.
	 */
	public final void removeNetworkId(SocialNetworkEnum network) {
		notifier.freeze();
		clearPhotoAndName(network);
		networkIds.remove(network);
		notifier.notifyNetworkIndex(network, 0x00000100);
	}

	/**
	 * Maps the network to one photo source and one name source; a network with no matching source
	 * is skipped for that part.
	 */
	private void clearPhotoAndName(SocialNetworkEnum network) {

		// TODO allow for more than one photo url
		PhotoSourceEnum pse = PhotoSourceEnum.fromSocialNetworkEnum(network);
		if (pse != null && photoUrls.containsKey(pse)) {
			photoUrls.remove(pse);
			photoBitmaps.remove(pse);
		}
		NameSourceEnum nse = NameSourceEnum.fromSocialEnum(network);
		if (nse != null && names.containsKey(nse)) {
			names.remove(nse);
		}

	}

	public final void setNetworkProfileUrl(SocialNetworkEnum network, String profileUrl) {
		if (networkProfileUrls.containsKey(network))
			networkProfileUrls.put(network, profileUrl);
		// Any earlier URL for the network is replaced.
		networkProfileUrls.put(network, profileUrl);
	}

	public final String getNetworkProfileUrl(SocialNetworkEnum network) {
		return networkProfileUrls.containsKey(network) ? networkProfileUrls.get(network) : null;
	}

	/**
	 * A number is rejected if it is empty, already present as exact text or by
	 * PhoneNumberComparer.numbersMatch, or not valid. A label is kept under the number's index.
	 */
	public final void addPhoneNumber(String number, String label) {
		boolean alreadyInList = false;
		for (String aNumber : phoneNumbers) {
			if (PhoneNumberComparer.numbersMatch(aNumber, number)) {
				alreadyInList = true;
				break;
			}
		}
		boolean isRealNumber = PhoneNumberComparer.isDialableNumber(number);
		// A number is stored only when every check passes. Its label is stored only in that case,
		// under the index the number received.
		if (!TextUtils.isEmpty(number) && !phoneNumbers.contains(number) && !alreadyInList && isRealNumber) {
			phoneNumbers.add(number);
			int index = phoneNumbers.indexOf(number);
			notifier.notifyPosition(index);
			if (!TextUtils.isEmpty(label)) {
				labels.append(index, label);
			}
		}
	}

	/**
	 * The returned array is taken before the owner's number is removed, so it still holds that
	 * number; only the stored list and later calls lose it.
	 */
	public final String[] takePhoneNumbers(Boolean isForSync) {
		String[] result = phoneNumbers.toArray(new String[phoneNumbers.size()]);
		if (isForSync) {
			int ownerIndex = phoneNumbers.indexOf(ownerId);
			// Removing shifts later numbers down, so their labels must move too. Example: numbers
			// [a, owner, b] with labels at 0 and 2 become [a, b] with labels at 0 and 1.
			if (phoneNumbers.remove(ownerId)) { // if this number is in the list, remove it
				shiftLabels(ownerIndex);
			}
		}
		return result;
	}

	/**
	 * Drops the label at removedIndex and moves every later key down by one; earlier keys stay as
	 * they are.
	 */
	private void shiftLabels(int removedIndex) {
		SparseArray<String> shifted = new SparseArray<String>();
		for (int i = 0; i < labels.size(); i++) {
			int pos = labels.keyAt(i);
			if (pos < removedIndex)
				shifted.append(pos, labels.valueAt(i));
			else if (pos > removedIndex)
				shifted.append(pos - 1, labels.valueAt(i));
		}
		labels = shifted;
	}

	/**
	 * Null and empty names are still stored, overwriting the previous one for that source, but
	 * they are not announced.
	 */
	public final void setName(NameSourceEnum nse, String name) {
		ServiceLocator.getLogger().info(this.getClass().getName(), "adding name - " + name);
		names.put(nse, name);
		if (!TextUtils.isEmpty(name)) {
			notifier.notifyNameSource(nse);
		}
	}

	public final String getName(NameSourceEnum nse) {
		return names.containsKey(nse) ? names.get(nse) : null;
	}

	/**
	 * The comparison is strict, so on equal priorities the first source in HashMap order wins.
	 */
	public final synchronized NameSourceEnum getPreferredNameSource() {
		NameSourceEnum nse = null;
		int priority = Integer.MAX_VALUE;
		for (NameSourceEnum source : names.keySet()) {
			if (!AppManager.isNullOrEmpty(names.get(source)) && source.priority < priority) {
				priority = source.priority;
				nse = source;
			}
		}
		return nse;
	}

	/**
	 * Uses the same selection as getPreferredNameSource but returns the name. When no source has a
	 * non-empty name, priority stays at MAX_VALUE and the result is null.
	 */
	public final synchronized String getPreferredName() {
		NameSourceEnum nse = null;
		int priority = Integer.MAX_VALUE;
		for (NameSourceEnum source : names.keySet()) {
			if (!AppManager.isNullOrEmpty(names.get(source)) && source.priority < priority) {
				priority = source.priority;
				nse = source;
			}
		}
		return priority != Integer.MAX_VALUE ? names.get(nse) : null;
	}

	/**
	 * Null data is ignored. For Facebook details a non-null date becomes the birthday. A picture
	 * flag takes precedence over the picture URL, so a flagged picture with a null bitmap stores
	 * neither. A non-empty full name is stored under the network's name source.
	 */
	public final synchronized void setIdentityDetails(SocialNetworkEnum network, SocialIdentityDetails data) {
		if (data != null) {
			identityDetails.put(network, data);
			if (data instanceof FacebookSocialIdentityDetails) {
				Date dob = ((FacebookSocialIdentityDetails) data).getDate();
				if (dob != null) {
					ServiceLocator.getLogger().verbose(
							this.getClass().getName(),
							"Settings birth - " + dob);
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(dob);
					birthday = cal;
					if (birthday != null) {
						notifier.notifyRefresh();
					}
				}
			}
			notifier.freeze();
			notifier.notifyNetwork(network);
			if (data.hasPicture()) {
				Bitmap b = data.getPicture();
				if (network != null && b != null) {
					PhotoSourceEnum pse = PhotoSourceEnum.fromSocialNetworkEnum(network);
					photoBitmaps.put(pse, b);
					notifier.notifyPhotoBitmap(pse, b);
				}
			} else if (!TextUtils.isEmpty(data.getPictureUrl())) {
				this.setPhotoUrl(network, data.getPictureUrl());
			}
			if (network == SocialNetworkEnum.TWITTER) {
				ServiceLocator.getLogger().debug(this,
						"setSocialIdentityWithFeeds this is a TWITTER request: " + data.getPictureUrl());
			}
			if (!TextUtils.isEmpty(data.getFullName())) {
				this.setName(NameSourceEnum.fromSocialEnum(network), data.getFullName());
			}
		}
	}

	public final synchronized SocialIdentityDetails getIdentityDetails(SocialNetworkEnum network) {
		return identityDetails.containsKey(network) ? (SocialIdentityDetails) identityDetails.get(network) : null;

	}

	/**
	 * For a network already present, the existing items keep their order and only items not
	 * already contained (by equals) are appended. For a new network the caller's array is stored
	 * as given.
	 */
	public final synchronized void addIdentityDetails(SocialNetworkEnum sne, SocialIdentityDetails[] dets) {

		if (identityDetailsByNetwork.containsKey(sne)) {
			SocialIdentityDetails[] arr = identityDetailsByNetwork.get(sne);
			ArrayList<SocialIdentityDetails> list = new ArrayList<SocialIdentityDetails>();
			for (SocialIdentityDetails item : arr)
				list.add(item);
			for (SocialIdentityDetails detail : dets) {
				if (!list.contains(detail))
					list.add(detail);
			}
			dets = list.toArray(new SocialIdentityDetails[list.size()]);
			identityDetailsByNetwork.put(sne, dets);
		} else {
			identityDetailsByNetwork.put(sne, dets);
		}
		notifier.notifyNetworkOff(sne);
	}

	public final SocialIdentityDetails[] getIdentityDetailsArray(SocialNetworkEnum network) {
		return identityDetailsByNetwork.containsKey(network) ? identityDetailsByNetwork.get(network) : null;

	}

	public final SocialIdentityDetails[] getLocalIdentities() {
		return localIdentities.toArray(new SocialIdentityDetails[localIdentities.size()]);
	}

	/**
	 * Items already present are skipped. If the list holds anything, LOCAL is announced through
	 * notifyNetwork when any identity has feeds, otherwise as network index 0x00000010. An empty
	 * input still notifies when earlier identities exist.
	 */
	public final void addLocalIdentities(SocialIdentityDetails[] identities) {
		for (SocialIdentityDetails detail : identities)
			if (!localIdentities.contains(detail))
				localIdentities.add(detail);
		if (localIdentities.size() > 0) {
			boolean fresh = false;
			for (SocialIdentityDetails detail : localIdentities) {
				if (detail.getFeeds() != null && detail.getFeeds().length > 0) {
					fresh = true;
				}
			}
			if (fresh)
				notifier.notifyNetwork(SocialNetworkEnum.LOCAL);
			else
				notifier.notifyNetworkIndex(SocialNetworkEnum.LOCAL, 0x00000010);
		}
	}

	public final String getWebsite() {
		return this.website;
	}

	public final void setWebsite(String url) {
		this.website = url;
		// Notifies even for a null or empty URL.
		notifier.notifyShow();
	}

	public final String getSortName() {
		return this.sortName;
	}

	/**
	 * An empty sort name is stored but not announced, matching refresh.
	 */
	public final void setSortName(String name) {
		this.sortName = name;
		if (!TextUtils.isEmpty(name)) {
			notifier.notifyHide();
		}
	}

	public final ResolvableContact getPresence() {

		return presence;
	}

	public final void setPresence(ResolvableContact aLiveStatus) {
		presence = aLiveStatus;
	}

	public final void setLocation(String loc) {
		this.location = loc;
		// Notifies even for a null or empty location, while refresh reports it only when it is
		// non-empty.
		notifier.notifyCount(0x00054001);
	}

	public final void setKey(String key1) {
		this.key = key1;
	}

	public final String getKey() {
		return key;
	}

}
