/*
 * Holds one contact's data (names, phone, email, network handles, image names and status flags)
 * and converts it to and from a SocialContact, an Android Parcel and a small JSON string.
 * fromIContact builds a contact from a SocialContact, taking a resolver path when a given name is
 * present and a social-association path otherwise. populateIContact copies the fields back onto a
 * SocialContact and then sets this object as its presence. Per-network ids, profile urls and
 * images live in mExtendedData, keyed by ExtendedDataEnum, and several getters prefer its SOCIAL
 * entries over the plain string fields.
 */
package com.lanleto.DTO;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanleto.cache.ContactsCache;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;
import com.lanleto.util.RelativeDateFormatter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DTOContact
extends BaseDTO
implements Parcelable, IKeepable, ResolvableContact, Serializable, Comparable<DTOContact> {
    /**
     * Keys that toJSON writes; the three-argument constructor takes the name, image name and
     * namespace these keys carry.
     */
    public static final String JSON_CNAMESPACE = "cnamespace";
    public static final String JSON_CONTACT = "iscontact";
    public static final String JSON_IMAGE_NAME_STR = "imageName";
    public static final String JSON_NAME_STR = "name";
    /**
     * Assigned in the static block so Android can rebuild instances from a Parcel through the
     * constructor that reads one.
     */
    public static final Parcelable.Creator<DTOContact> CREATOR;
    /**
     * isExternalSource tests mExternalId against this prefix.
     */
    @Deprecated
    public static final String EXTERNAL_SOURCE_EXID_PREFIX = "EXT-JS-";
    /**
     * Fixed so that instances serialized earlier stay readable; changing it makes Java
     * deserialization reject them.
     */
    private static final long serialVersionUID = -5869781041971949626L;
    /**
     * fromIContact fills this with the website, and populateIContact writes it back as the
     * website.
     */
    private String _address;
    private String _billboard;
    private String _cNamespace;
    /**
     * fromIContact sets this and _tel to the same primary phone; populateIContact passes both to
     * addPhoneNumber.
     */
    private String _displayNumber;
    private String _email;
    private String _facebookName;
    private String _fullName;
    private String _googlePlusName;
    /**
     * getICQName prefers the SOCIAL map's ICQ entry over this, and populateIContact sends the
     * result to setLocation.
     */
    private String _icqName;
    private String _imageName;
    private String _iscontact;
    private String _linkedinName;
    private String _name;
    /**
     * fromIContact stores the status message here, and populateIContact sends getSkypeID, which
     * falls back to this field, back as the status message.
     */
    private String _skypeName;
    private String _tel;
    private String _timeStamp;
    private String _twitterName;
    /**
     * Holds the sort name when built by fromIContact, and hasWebsite tests this field.
     */
    private String _url;
    private String _winLiveName;
    private boolean mDefaultImage;
    /**
     * Filled by the no-argument constructor with one map per ExtendedDataEnum value; left null by
     * the Parcel constructor, which is why several readers check for null first.
     */
    private HashMap<ExtendedDataEnum, ImageDataMap> mExtendedData;
    private String mExternalId;
    private String mLargeAvatar;
    private String mSearchTags;
    private String mSource;
    private boolean _isAutocomplete;
    /**
     * -1 means no contact id; populateIContact only builds a remote photo url when this differs
     * from -1.
     */
    private int mContactId;
    /**
     * -1 means no stored picture; populateIContact only uses the database picture url in the
     * default-image path when this differs from -1.
     */
    private int mPictureId;
    private String mROID;
    /**
     * -1 until set; compared against ContactSource codes, where RESOLVER makes isResolverContact
     * true.
     */
    private int mType;
    private int _favoriteListOrder = -1;
    private String _imageUrl;
    /**
     * Bit flags that updateStatus replaces and isA tests.
     */
    private int _status = 0;

    static {
        CREATOR = new DTOContactCreator();
    }

    /**
     * Starts every id at -1 or null and prefills mExtendedData, so right after construction
     * getExtednedData returns a non-null map for each enum value and the SOCIAL lookups in the
     * name getters find a map.
     */
    public DTOContact() {
        this.mType = -1;
        this.mExternalId = null;
        this.mContactId = -1;
        this.mDefaultImage = false;
        this.mLargeAvatar = null;
        this.mPictureId = -1;
        this.mROID = null;
        this.mSource = null;
        this.mSearchTags = null;
        this.mExtendedData = null;
        this.mExtendedData = new HashMap<ExtendedDataEnum, ImageDataMap>();
        // One empty ImageDataMap per enum value, each told which value it belongs to.
        ExtendedDataEnum[] extendedDataEnumArray = ExtendedDataEnum.values();
        for (ExtendedDataEnum extendedDataEnum : extendedDataEnumArray) {
            this.mExtendedData.put(extendedDataEnum, new ImageDataMap(extendedDataEnum));
        }
    }

    /**
     * Reads 19 strings, two ints and one more string in exactly the order writeToParcel writes
     * them; any change to one method must be mirrored in the other. Type, external id, contact id,
     * picture id, search tags and extended data are not in the parcel, so they keep the values set
     * before the try, with mExtendedData left null.
     */
    public DTOContact(Parcel parcel) {
        this.mType = -1;
        this.mExternalId = null;
        this.mContactId = -1;
        this.mDefaultImage = false;
        this.mLargeAvatar = null;
        this.mPictureId = -1;
        this.mROID = null;
        this.mSource = null;
        this.mSearchTags = null;
        this.mExtendedData = null;
        try {
            this._id = parcel.readString();
            this._name = parcel.readString();
            this._tel = parcel.readString();
            this._displayNumber = parcel.readString();
            this._url = parcel.readString();
            this._email = parcel.readString();
            this._fullName = parcel.readString();
            this._address = parcel.readString();
            this._cNamespace = parcel.readString();
            this._iscontact = parcel.readString();
            this._skypeName = parcel.readString();
            this._twitterName = parcel.readString();
            this._facebookName = parcel.readString();
            this._icqName = parcel.readString();
            this._linkedinName = parcel.readString();
            this._winLiveName = parcel.readString();
            this._googlePlusName = parcel.readString();
            this._billboard = parcel.readString();
            this._imageName = parcel.readString();
            this._favoriteListOrder = parcel.readInt();
            this._status = parcel.readInt();
            this._imageUrl = parcel.readString();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            DebugLog.logException(exception);
            return;
        }
    }

    public DTOContact(String name, String imageName, String cNamespace) {
        this();
        this._name = name;
        this._imageName = imageName;
        this._cNamespace = cNamespace;
    }

    public DTOContact(String tel, String name) {
        this();
        this.setTel(tel);
        this.setName(name);
    }

    /**
     * The field mapping is crossed on purpose to match populateIContact: website goes to the
     * address, sort name to the url, and status message to the Skype name. A non-empty given name
     * selects the resolver path with a hashed external id; otherwise the contact is a social
     * association whose external id comes from the first local identity, then the encoded phone
     * when the key is null, then the key itself.
     */
    public static DTOContact fromIContact(SocialContact socialContact) {
        DTOContact contact = new DTOContact();
        String website = socialContact.getWebsite();
        String namespace = socialContact.getNamespace();
        String givenName = socialContact.getGivenName();
        String fullName = socialContact.getName(NameSourceEnum.RESOLVER_FULLNAME);
        String phone = socialContact.getPrimaryPhone();
        String sortName = socialContact.getSortName();
        String statusMessage = socialContact.getStatusMessage();
        String preferredName = socialContact.getPreferredName();
        String email = socialContact.getPrimaryEmail();
        ImageDataMap imageDataMap = new ImageDataMap(ExtendedDataEnum.SOCIAL);
        SocialNetworkManager.getInstance();
        for (SocialNetworkEnum socialNetworkEnum : SocialNetworkManager.getActiveNetworks()) {
            // Networks with no id for this contact are skipped before an entry is built.
            if (TextUtils.isEmpty(socialContact.getNetworkId(socialNetworkEnum))) continue;
            ImageDataEntry imageDataEntry = new ImageDataEntry();
            String networkId = socialContact.getNetworkId(socialNetworkEnum);
            String profileUrl = socialContact.getNetworkProfileUrl(socialNetworkEnum);
            // The entry's url holds the network id and its thumbnail holds the profile url;
            // populateIContact and getSocialNetworkIDandURL read them back in the same sense.
            imageDataEntry.setUrl(networkId);
            imageDataEntry.setThumbnail(profileUrl);
            CodedKey codedKey = SocialNetworkType.fromSocialNetwork(socialNetworkEnum);
            // Networks that SocialNetworkType cannot map produce no entry.
            if (codedKey == null) continue;
            imageDataMap.putImageData(codedKey, imageDataEntry);
        }
        // Replaces the prefilled empty SOCIAL map with the one just built.
        contact.setExtendedData(ExtendedDataEnum.SOCIAL, imageDataMap);
        contact.setAddress(website);
        contact.setEmail(email);
        contact.setSkypeName(statusMessage);
        contact.setUrl(sortName);
        contact.setTel(phone);
        contact.setDisplayNumber(phone);
        if (!TextUtils.isEmpty(givenName)) {
            contact.setType(ContactSource.RESOLVER.code);
            // The external id is the MD5 of given name, "@" and namespace; for example given name
            // "anna" and namespace "work" hash the string "anna@work".
            contact.setExternalId(HashUtil.md5(new StringBuilder(String.valueOf(givenName)).append("@").append(namespace).toString()));
            contact.setcNamespace(namespace);
            contact.setName(givenName);
            contact.setFullName(fullName);
            // A picture id is looked up only when the presence carries a real contact id.
            if (socialContact.getPresence() != null && socialContact.getPresence().getContactId() != -1) {
                contact.setPictureId(ContactsManager.getInstance().getPictureIdForContact(socialContact.getPresence().getContactId()));
            }
            // Marks the default image when the resolver has a default photo url, which makes
            // populateIContact take the large-image or database-picture path.
            if (socialContact.getPhotoUrl(PhotoSourceEnum.RESOLVER_DEFAULT) != null) {
                contact.setDefaultImage(true);
            }
        } else {
            contact.setName(preferredName);
            SocialIdentityDetails[] socialIdentityDetailsArray = socialContact.getLocalIdentities();
            if (socialIdentityDetailsArray != null && socialIdentityDetailsArray.length > 0) {
                contact.setExternalId(socialIdentityDetailsArray[0].getId());
            } else if (socialContact.getKey() == null) {
                contact.setExternalId(ContactsManager.encodeExternalId(phone));
            } else {
                contact.setExternalId(socialContact.getKey());
            }
            contact.setType(ContactSource.SOCIALASSOC.code);
        }
        return contact;
    }

    /**
     * Returns null when no map is stored for the key.
     */
    public ImageDataMap getExtednedData(ExtendedDataEnum extendedDataEnum) {
        if (this.mExtendedData.containsKey(extendedDataEnum)) {
            return this.mExtendedData.get(extendedDataEnum);
        }
        return null;
    }

    /**
     * Replaces any map stored for the key; a null map is stored as given, and the null checks
     * elsewhere only guard the whole map.
     */
    public void setExtendedData(ExtendedDataEnum extendedDataEnum, ImageDataMap imageDataMap) {
        if (this.mExtendedData.containsKey(extendedDataEnum)) {
            this.mExtendedData.remove(extendedDataEnum);
        }
        this.mExtendedData.put(extendedDataEnum, imageDataMap);
    }

    /**
     * Order matters: the plain network-name fields set network ids first and the SOCIAL map
     * entries run later, so they overwrite ids for the same network. Resolver contacts also get
     * their networks marked as connected, and a photo url chosen from the contact id, large image
     * or stored picture.
     */
    @Override
    public void populateIContact(SocialContact socialContact) {
        if (!AppManager.isNullOrEmpty(this.getName())) {
            if (this.mType == ContactSource.RESOLVER.code) {
                socialContact.setName(NameSourceEnum.RESOLVER, this.getName());
            } else if (this.getName() != null && !this.getName().equals(this.getTel())) {
                socialContact.setName(NameSourceEnum.LOCAL, this.getName());
            }
            if (this.mType == ContactSource.RESOLVER.code) {
                socialContact.setGivenName(this.getName());
                socialContact.setNamespace(this.getcNamespace());
            }
        }
        if (!AppManager.isNullOrEmpty(this.getFullName())) {
            socialContact.setUsername(this.getFullName());
            socialContact.setName(NameSourceEnum.RESOLVER_FULLNAME, this.getFullName());
        }
        if (!AppManager.isNullOrEmpty(this.getEmail())) {
            socialContact.addEmail(this.getEmail());
        }
        if (!AppManager.isNullOrEmpty(this.getTel())) {
            socialContact.addPhoneNumber(this.getTel(), this.getDisplayNumber());
        }
        if (!AppManager.isNullOrEmpty(this.getTwitterName())) {
            socialContact.setNetworkId(SocialNetworkEnum.TWITTER, this.getTwitterName());
            if (this.isResolverContact()) {
                socialContact.addConnectedNetwork(SocialNetworkEnum.TWITTER);
            }
        }
        if (!AppManager.isNullOrEmpty(this.getFacebookName())) {
            socialContact.setNetworkId(SocialNetworkEnum.FACEBOOK, this.getFacebookName());
            if (this.isResolverContact()) {
                socialContact.addConnectedNetwork(SocialNetworkEnum.FACEBOOK);
            }
        }
        if (!AppManager.isNullOrEmpty(this.getGooglePlusName()) && !this.getGooglePlusName().contains("@")) {
            socialContact.setNetworkId(SocialNetworkEnum.GOOGLEPLUS, this.getGooglePlusName());
            if (this.isResolverContact()) {
                socialContact.addConnectedNetwork(SocialNetworkEnum.GOOGLEPLUS);
            }
        }
        if (!AppManager.isNullOrEmpty(this.getLinkedinName()) && !this.getLinkedinName().contains("@")) {
            socialContact.setNetworkId(SocialNetworkEnum.LINKEDIN, this.getLinkedinName());
            if (this.isResolverContact()) {
                socialContact.addConnectedNetwork(SocialNetworkEnum.LINKEDIN);
            }
        }
        if (!AppManager.isNullOrEmpty(this.getSkypeID())) {
            socialContact.setStatusMessage(this.getSkypeID());
        }
        if (!AppManager.isNullOrEmpty(this.getICQName())) {
            socialContact.setLocation(this.getICQName());
        }
        // Each SOCIAL entry sets profile url and id, but only entries with a non-empty url are
        // added as connected networks, and only for resolver contacts.
        if (this.mExtendedData != null && this.mExtendedData.containsKey(ExtendedDataEnum.SOCIAL)) {
            ImageDataMap imageDataMap = this.mExtendedData.get(ExtendedDataEnum.SOCIAL);
            for (SocialNetworkType socialNetworkType : SocialNetworkType.values()) {
                SocialNetworkEnum socialNetworkEnum = socialNetworkType.toSocialNetwork();
                ImageData imageData = imageDataMap.getImageData(socialNetworkType);
                if (socialNetworkEnum == null || imageData == null) continue;
                socialContact.setNetworkProfileUrl(socialNetworkEnum, imageData.getThumbnail());
                socialContact.setNetworkId(socialNetworkEnum, imageData.getUrl());
                if (TextUtils.isEmpty(imageData.getUrl()) || !this.isResolverContact()) continue;
                socialContact.addConnectedNetwork(socialNetworkEnum);
            }
        }
        // The attribution map's IMAGE_URL thumbnail becomes the resolver photo; a later branch can
        // set the resolver photo again.
        if (this.mExtendedData != null && this.mExtendedData.containsKey(ExtendedDataEnum.ATTRIBUTION)) {
            ImageData imageData = this.mExtendedData.get(ExtendedDataEnum.ATTRIBUTION).getImageData(ImageAttribute.IMAGE_URL);
            if (imageData != null) {
                String imageUrl = imageData.getThumbnail();
                if (!AppManager.isNullOrEmpty(imageUrl)) {
                    socialContact.setPhotoUrl(PhotoSourceEnum.RESOLVER, imageUrl);
                }
            }
        }
        // A real contact id without a default image gives a remote photo url. Otherwise, only when
        // the default image flag is set, the IMAGES large image is tried first, then the stored
        // picture. Inside this branch isDefaultImage is true, so both ternaries below pick
        // RESOLVER_DEFAULT.
        if (this.mContactId != -1 && !this.isDefaultImage() && this.isResolverContact()) {
            socialContact.setPhotoUrl(PhotoSourceEnum.RESOLVER, RemoteImageManager.getInstance().contactUrl(this.mContactId));
        } else if (this.isDefaultImage() && this.isResolverContact()) {
            boolean hasLargeImage = false;
            if (this.mExtendedData != null && this.mExtendedData.containsKey(ExtendedDataEnum.IMAGES)) {
                ImageData imageData = this.mExtendedData.get(ExtendedDataEnum.IMAGES).getImageData(ImageKind.LARGE_IMAGE);
                if (imageData != null) {
                    String largeImageUrl = imageData.getThumbnail();
                    if (!AppManager.isNullOrEmpty(largeImageUrl)) {
                        socialContact.setPhotoUrl(this.isDefaultImage() ? PhotoSourceEnum.RESOLVER_DEFAULT : PhotoSourceEnum.RESOLVER, largeImageUrl);
                        hasLargeImage = true;
                    }
                }
            }
            // fall back to the locally stored picture when no large image was set
            if (this.getPictureId() != -1 && !hasLargeImage) {
                String pictureUrl = "database://images/" + this.getPictureId();
                socialContact.setPhotoUrl(this.isDefaultImage() ? PhotoSourceEnum.RESOLVER_DEFAULT : PhotoSourceEnum.RESOLVER, pictureUrl);
            }
        }
        // Reverses fromIContact's mapping: the address goes back as the website and the url as the
        // sort name.
        if (!TextUtils.isEmpty(this._address)) {
            socialContact.setWebsite(this._address);
        }
        if (!TextUtils.isEmpty(this._url)) {
            socialContact.setSortName(this._url);
        }
        // Local contacts get one LOCAL identity carrying the full name and external id, and a
        // local photo url built from the picture id.
        if (this.getType() == ContactSource.LOCALCONTACT.code) {
            SocialIdentityDetails socialIdentityDetails = new SocialIdentityDetails(SocialNetworkEnum.LOCAL);
            socialIdentityDetails.setFullName(this._fullName);
            socialIdentityDetails.setId(this.getExternalId());
            socialContact.addLocalIdentities(new SocialIdentityDetails[]{socialIdentityDetails});
            String pictureUrl = "database://images/" + this.getPictureId();
            socialContact.setPhotoUrl(PhotoSourceEnum.LOCAL, pictureUrl);
        }
        // The contact is set as the presence last, once all fields have been copied across.
        socialContact.setPresence(this);
    }

    /**
     * Uses the same test as the large-image step of populateIContact: an IMAGES map with a
     * LARGE_IMAGE entry whose thumbnail is non-empty.
     */
    public boolean hasExternalImage() {
        boolean hasImage = false;
        ImageDataMap imageDataMap = this.getExtednedData(ExtendedDataEnum.IMAGES);
        if (imageDataMap != null) {
            ImageData imageData = imageDataMap.getImageData(ImageKind.LARGE_IMAGE);
            if (imageData != null && !AppManager.isNullOrEmpty(imageData.getThumbnail())) {
                hasImage = true;
            }
        }
        return hasImage;
    }

    public String getLargeAvatar() {
        return this.mLargeAvatar;
    }

    public void setLargeAvatar(String largeAvatar) {
        this.mLargeAvatar = largeAvatar;
    }

    @Override
    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public boolean isDefaultImage() {
        return this.mDefaultImage;
    }

    public void setDefaultImage(boolean defaultImage) {
        this.mDefaultImage = defaultImage;
    }

    public void setExternalId(String externalId) {
        this.mExternalId = externalId;
    }

    @Override
    public String getExternalId() {
        return this.mExternalId;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * After the base close, clears only name, full name, phone, address, email and url; the other
     * fields keep their values.
     */
    @Override
    public void close() {
        super.close();
        this._name = null;
        this._fullName = null;
        this._tel = null;
        this._address = null;
        this._email = null;
        this._url = null;
    }

    public int getFavoriteListOrder() {
        return this._favoriteListOrder;
    }

    public void setFavoriteListOrder(int order) {
        this._favoriteListOrder = order;
    }

    public int getStatus() {
        return this._status;
    }

    /**
     * Replaces the whole flag set rather than adding to it, and returns this so calls can be
     * chained.
     */
    public DTOContact updateStatus(int status) {
        this._status = status;
        return this;
    }

    // true when all bits of the given flags are set in the status
    public boolean isA(int flags) {
        // With status 6 (binary 110), flags 2 give true and flags 3 give false; flags 0 always
        // give true.
        if ((this._status & flags) == flags) {
            return true;
        }
        return false;
    }

    public boolean isAutocomplete() {
        return this._isAutocomplete;
    }

    public void setIsAutocomplete(boolean autocomplete) {
        this._isAutocomplete = autocomplete;
    }

    /**
     * Returns the stored string as is, not a boolean.
     */
    public String isContact() {
        return this._iscontact;
    }

    public void setIscontact(String iscontact) {
        this._iscontact = iscontact;
    }

    public void setTimeStamp(String timeStamp) {
        this._timeStamp = timeStamp;
    }

    /**
     * Raw stored value; the deprecated getTimeStamp formats it instead.
     */
    public String getRealTimeStamp() {
        return this._timeStamp;
    }

    public String getGooglePlusName() {
        return this._googlePlusName;
    }

    public void setGooglePlusName(String googlePlusName) {
        this._googlePlusName = googlePlusName;
    }

    public String getBillboard() {
        return this._billboard;
    }

    public void setBillboard(String billboard) {
        this._billboard = billboard;
    }

    /**
     * Looks the image up in ContactsCache by the image name, so the result depends on what the
     * cache holds.
     */
    public Bitmap getBitmap() {
        return ContactsCache.getInstance().getBitmap(this._imageName);
    }

    public Bitmap getImage() {
        return this.getBitmap();
    }

    public String getImageName() {
        return this._imageName;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getcNamespace() {
        return this._cNamespace;
    }

    public void setcNamespace(String cNamespace) {
        this._cNamespace = cNamespace;
    }

    /**
     * The id is the url of the SOCIAL map's SKYPE entry when one exists, otherwise the Skype name
     * field.
     */
    public String getSkypeID() {
        return this.getSocialNetworkIDandURL(SocialNetworkType.SKYPE, true);
    }

    public String getSkypeURL() {
        return this.getSocialNetworkIDandURL(SocialNetworkType.SKYPE, false);
    }

    // returns the network id when returnId is set, otherwise the profile url; falls back to the Skype name
    private String getSocialNetworkIDandURL(SocialNetworkType socialNetworkType, boolean returnId) {
        // Default returned when the map is null or has no SKYPE entry.
        String value = this._skypeName;
        if (this.mExtendedData != null) {
            ImageDataMap imageDataMap = this.mExtendedData.get(ExtendedDataEnum.SOCIAL);
            // The presence test is on the SKYPE key; both callers pass SKYPE, so it matches the
            // entry read below.
            if (imageDataMap.hasKey(SocialNetworkType.SKYPE)) {
                value = returnId ? imageDataMap.getImageData(socialNetworkType).getUrl() : imageDataMap.getImageData(socialNetworkType).getThumbnail();
            }
        }
        return value;
    }

    public String getDisplayNumber() {
        return this._displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this._displayNumber = displayNumber;
    }

    public void setSkypeName(String skypeName) {
        this._skypeName = skypeName;
    }

    public String getWinLiveName() {
        ImageDataMap imageDataMap;
        String winLiveName = this._winLiveName;
        // When the map exists, its SOCIAL entry is looked up and an MSN_MESSENGER entry's
        // thumbnail replaces the plain field.
        if (this.mExtendedData != null && (imageDataMap = this.mExtendedData.get(ExtendedDataEnum.SOCIAL)).hasKey(SocialNetworkType.MSN_MESSENGER)) {
            winLiveName = imageDataMap.getImageData(SocialNetworkType.MSN_MESSENGER).getThumbnail();
        }
        return winLiveName;
    }

    public void setWinLiveName(String winLiveName) {
        this._winLiveName = winLiveName;
    }

    public String getLinkedinName() {
        return this._linkedinName;
    }

    public void setLinkedinName(String linkedinName) {
        this._linkedinName = linkedinName;
    }

    public String getICQName() {
        ImageDataMap imageDataMap;
        String icqName = this._icqName;
        // Same lookup as getWinLiveName with the ICQ entry; its thumbnail wins over the plain
        // field.
        if (this.mExtendedData != null && (imageDataMap = this.mExtendedData.get(ExtendedDataEnum.SOCIAL)).hasKey(SocialNetworkType.ICQ)) {
            icqName = imageDataMap.getImageData(SocialNetworkType.ICQ).getThumbnail();
        }
        return icqName;
    }

    /**
     * Returns the ICQ entry's thumbnail when the SOCIAL map has one, and "{}" when it does not or
     * when the map is null.
     */
    public String getAdditionalExtendedDataJSONString() {
        if (this.mExtendedData != null) {
            ImageDataMap imageDataMap = this.mExtendedData.get(ExtendedDataEnum.SOCIAL);
            if (imageDataMap.hasKey(SocialNetworkType.ICQ)) {
                return imageDataMap.getImageData(SocialNetworkType.ICQ).getThumbnail();
            }
            return "{}";
        }
        return "{}";
    }

    public void setICQName(String icqName) {
        this._icqName = icqName;
    }

    public String getFacebookName() {
        return this._facebookName;
    }

    // keeps only the part after the Facebook host when a profile link is given
    public void setFacebookName(String facebookName) {
        if (!AppManager.isNullOrEmpty(facebookName)) {
            int index = facebookName.lastIndexOf("www.facebook.com/");
            if (index != -1) {
                facebookName = facebookName.substring(index + "www.facebook.com/".length());
            }
        }
        this._facebookName = facebookName;
    }

    public String getImageUrl() {
        return this._imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    public String getTwitterName() {
        return this._twitterName;
    }

    public void setTwitterName(String twitterName) {
        this._twitterName = twitterName;
    }

    public void setImageName(String imageName) {
        this._imageName = imageName;
    }

    public String getName() {
        return this._name;
    }

    public void setTel(String tel) {
        this._tel = tel;
    }

    public String getTel() {
        return this._tel;
    }

    public void setAddress(String address) {
        this._address = address;
    }

    /**
     * Returns the address field, which fromIContact fills with the website.
     */
    public String getAdress() {
        return this._address;
    }

    public void setFullName(String fullName) {
        this._fullName = fullName;
    }

    public String getFullName() {
        return this._fullName;
    }

    public void setEmail(String email) {
        this._email = email;
    }

    public String getEmail() {
        return this._email;
    }

    public void setUrl(String url) {
        this._url = url;
    }

    public String getUrl() {
        return this._url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only name, image name, namespace and the is-contact string under the JSON keys above,
     * and returns null if JSONObject rejects a value.
     */
    @Override
    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_NAME_STR, this._name);
            json.put(JSON_IMAGE_NAME_STR, this._imageName);
            json.put(JSON_CNAMESPACE, this._cNamespace);
            json.put(JSON_CONTACT, this._iscontact);
            return json.toString();
        }
        catch (JSONException e) {
            return null;
        }
    }

    /**
     * Field order must match the Parcel constructor exactly; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this._id);
        parcel.writeString(this._name);
        parcel.writeString(this._tel);
        parcel.writeString(this._displayNumber);
        parcel.writeString(this._url);
        parcel.writeString(this._email);
        parcel.writeString(this._fullName);
        parcel.writeString(this._address);
        parcel.writeString(this._cNamespace);
        parcel.writeString(this._iscontact);
        parcel.writeString(this._skypeName);
        parcel.writeString(this._twitterName);
        parcel.writeString(this._facebookName);
        parcel.writeString(this._icqName);
        parcel.writeString(this._linkedinName);
        parcel.writeString(this._winLiveName);
        parcel.writeString(this._googlePlusName);
        parcel.writeString(this._billboard);
        parcel.writeString(this._imageName);
        parcel.writeInt(this._favoriteListOrder);
        parcel.writeInt(this._status);
        parcel.writeString(this._imageUrl);
    }

    /**
     * The stored value is read as epoch milliseconds; when it is empty the current time is
     * formatted, and a non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    @Deprecated
    public String getTimeStamp() {
        if (AppManager.isNullOrEmpty(this._timeStamp)) {
            return RelativeDateFormatter.format(new Date().getTime(), RelativeDateFormatter.FORMAT_WITH_TIME);
        }
        return RelativeDateFormatter.format(Long.parseLong(this._timeStamp), RelativeDateFormatter.FORMAT_WITH_TIME);
    }

    public int getPictureId() {
        return this.mPictureId;
    }

    public void setPictureId(int pictureId) {
        this.mPictureId = pictureId;
    }

    @Override
    public String getROID() {
        return this.mROID;
    }

    public void setROID(String roid) {
        this.mROID = roid;
    }

    public String getSource() {
        return this.mSource;
    }

    public void setSource(String source) {
        this.mSource = source;
    }

    @Override
    public int getContactId() {
        return this.mContactId;
    }

    @Override
    public void setContactId(int contactId) {
        this.mContactId = contactId;
    }

    @Override
    @Deprecated
    public boolean isExternalSource() {
        // True only for a non-empty external id that starts with the prefix.
        return !AppManager.isNullOrEmpty(this.mExternalId) && this.mExternalId.startsWith(EXTERNAL_SOURCE_EXID_PREFIX);
    }

    /**
     * Same answer as isExternalSource.
     */
    public boolean forceNoResolve() {
        return this.isExternalSource();
    }

    @Override
    public String getPhone() {
        return this.getTel();
    }

    @Override
    public boolean isResolverContact() {
        return this.getType() == ContactSource.RESOLVER.code;
    }

    // 0 when the full name or name matches and the phone matches, otherwise 1
    @Override
    public int compareTo(DTOContact other) {
        // The phone must be non-empty and equal, and either the full name or the name must be
        // non-empty and equal. For example, equal phones "123" with equal names "Ann" but
        // different full names give 0, while an empty phone gives 1 whatever the names are.
        if ((AppManager.isNullOrEmpty(this.getFullName()) || !this.getFullName().equals(other.getFullName())) && (AppManager.isNullOrEmpty(this.getName()) || !this.getName().equals(other.getName())) || AppManager.isNullOrEmpty(this.getPhone()) || !this.getPhone().equals(other.getPhone())) {
            return 1;
        }
        return 0;
    }

    public void setSearchTags(String searchTags) {
        // Tags are kept in lower case, and null or empty input clears them to null.
        if (!AppManager.isNullOrEmpty(searchTags)) {
            this.mSearchTags = searchTags.toLowerCase();
            return;
        }
        this.mSearchTags = null;
    }

    public String getSearchTags() {
        return this.mSearchTags;
    }

    // appends the tag in lower case, separated by ';', unless it is already contained
    public void addSearchTag(String tag) {
        if (!AppManager.isNullOrEmpty(tag)) {
            String lowerTag = tag.toLowerCase();
            if (AppManager.isNullOrEmpty(this.mSearchTags)) {
                this.mSearchTags = lowerTag;
                return;
            }
            // The duplicate test is a substring match on the whole string, so "ann" is not added
            // when the tags already hold "joanna".
            if (!this.mSearchTags.contains(lowerTag)) {
                this.mSearchTags = String.valueOf(this.mSearchTags) + ';' + lowerTag;
                return;
            }
        }
    }

    /**
     * ContactsManager loads the extended data into this contact.
     */
    public void refreshExtendedData() {
        ContactsManager.getInstance().loadExtendedData(this);
    }

    /**
     * A DTOContact is returned as the same instance; any other ResolvableContact is copied into a
     * new one with only phone, contact id, external id and type.
     */
    public static DTOContact fromIdentityFetcherContact(ResolvableContact resolvableContact) {
        DTOContact contact;
        if (resolvableContact instanceof DTOContact) {
            contact = (DTOContact)resolvableContact;
        } else {
            contact = new DTOContact();
            contact.setTel(resolvableContact.getPhone());
            contact.setContactId(resolvableContact.getContactId());
            contact.setExternalId(resolvableContact.getExternalId());
            contact.setType(resolvableContact.getType());
        }
        return contact;
    }

    public boolean hasPhone() {
        return !AppManager.isNullOrEmpty(this._tel);
    }

    public boolean hasEmail() {
        return !AppManager.isNullOrEmpty(this._email);
    }

    /**
     * Tests the url field, which fromIContact fills with the sort name rather than the website.
     */
    public boolean hasWebsite() {
        return !AppManager.isNullOrEmpty(this._url);
    }
}
