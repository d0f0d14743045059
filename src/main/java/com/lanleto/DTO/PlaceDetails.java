/*
 * Carries the details of a place for display. These are text fields, media links, location,
 * contact data, an optional in-memory photo and a free-form list of extra key/value pairs. Every
 * value is a string stored exactly as given, with no parsing, trimming or validation, so readers
 * must convert numeric-looking fields such as latitude or rating themselves. Apart from the extras
 * list, which is built lazily, the class is a set of independent getters and setters.
 */
package com.lanleto.DTO;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class PlaceDetails {
    private String title;
    private String subtitle;
    private String description;
    private String category;
    /**
     * Held by reference only. The class never recycles or copies the bitmap, so its owner decides
     * when it is released.
     */
    private Bitmap photo;
    /**
     * Media links are stored as plain strings; nothing here checks that they are well-formed URLs.
     */
    private String logoUrl;
    private String thumbnailUrl;
    private String imageUrl;
    private String coverUrl;
    private String videoUrl;
    private String mapUrl;
    private String socialUrl;
    private String shareUrl;

    /**
     * Contact name and contact info are set independently; neither is derived from the phone or
     * email fields.
     */
    private String contactName;
    private String contactInfo;

    public final String getContactInfo() {
        return contactInfo;
    }

    public final void setContactInfo(String value) {
        contactInfo = value;
    }

    private String address;
    private String city;
    private String region;
    private String postalCode;
    private String country;
    /**
     * Coordinates are text, so a value such as "32.08" must be parsed by the reader; null means
     * the value was never set.
     */
    private String latitude;
    private String longitude;

    /**
     * Rating and review count are strings too, so numeric comparison needs conversion first: as
     * text, "10" sorts before "9".
     */
    private String rating;
    private String reviewCount;
    private String openingHours;
    private String priceRange;
    private String tags;
    private String notes;
    private String phone;
    private String mobileNumberSuffix;
    private String email;
    private String website;
    private String icq;

    /**
     * Null until the first addExtra. Entries keep insertion order, and duplicate field names are
     * all kept.
     */
    private ArrayList<KeyValue> extras;

    public final void setSubtitle(String value) {
        subtitle = value;
    }

    public final void setSocialUrl(String value) {
        socialUrl = value;
    }

    public final String getShareUrl() {
        return shareUrl;
    }

    public final void setShareUrl(String value) {
        shareUrl = value;
    }

    public final String getVideoUrl() {
        return videoUrl;
    }

    public final void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final String getLogoUrl() {
        return logoUrl;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final String getContactName() {
        return contactName;
    }

    public final String getMapUrl() {
        return mapUrl;
    }

    public final void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    /**
     * Returns the stored list itself, or null if no extra was ever added, so callers must check
     * for null.
     */
    public final ArrayList<KeyValue> getExtras() {
        return extras;
    }

    public final void setLogoUrl(String value) {
        logoUrl = value;
    }

    public final String getTitle() {
        return title;
    }

    public final void setContactName(String value) {
        contactName = value;
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Creates the list on first use, then appends. For example, two calls with the field "fax"
     * leave two separate entries.
     */
    public final void addExtra(String field, String value) {
        if (extras == null)
            extras = new ArrayList<KeyValue>();
        extras.add(new KeyValue(field, value));
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getWebsite() {
        return website;
    }

    public final void setDescription(String value) {
        description = value;
    }

    public final String getEmail() {
        return email;
    }

    public final void setWebsite(String value) {
        website = value;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setEmail(String value) {
        email = value;
    }

    public final String getAddress() {
        return address;
    }

    public final void setPhone(String value) {
        phone = value;
    }

    public final String getCity() {
        return city;
    }

    public final void setAddress(String value) {
        address = value;
    }

    public final String getRegion() {
        return region;
    }

    public final void setCity(String value) {
        city = value;
    }

    public final String getPostalCode() {
        return postalCode;
    }

    public final void setRegion(String value) {
        region = value;
    }

    public final String getCountry() {
        return country;
    }

    public final void setPostalCode(String value) {
        postalCode = value;
    }

    public final String getLatitude() {
        return latitude;
    }

    public final void setCountry(String value) {
        country = value;
    }

    public final String getLongitude() {
        return longitude;
    }

    public final void setLatitude(String value) {
        latitude = value;
    }

    public final String getCategory() {
        return category;
    }

    public final void setLongitude(String value) {
        longitude = value;
    }

    public final String getTags() {
        return tags;
    }

    public final void setCategory(String value) {
        category = value;
    }

    public final String getRating() {
        return rating;
    }

    public final void setTags(String value) {
        tags = value;
    }

    public final String getReviewCount() {
        return reviewCount;
    }

    public final void setRating(String value) {
        rating = value;
    }

    public final String getOpeningHours() {
        return openingHours;
    }

    public final void setReviewCount(String value) {
        reviewCount = value;
    }

    public final String getPriceRange() {
        return priceRange;
    }

    public final void setOpeningHours(String value) {
        openingHours = value;
    }

    public final void setPriceRange(String value) {
        priceRange = value;
    }

    /**
     * Returns the stored bitmap itself, not a copy.
     */
    public final Bitmap getPhoto() {
        return photo;
    }

    public final void setPhoto(Bitmap value) {
        photo = value;
    }

    public final String getMobileNumberSuffix() {
        return mobileNumberSuffix;
    }

    public final void setMobileNumberSuffix(String value) {
        mobileNumberSuffix = value;
    }

    public final String getIcq() {
        return icq;
    }

    public final void setIcq(String value) {
        icq = value;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(String value) {
        notes = value;
    }
}
