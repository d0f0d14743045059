/*
 * Names three kinds of extended data, each with an XML tag and an integer raw type. For a given
 * kind, getDataEnum lists the CodedKey constants of its matching enum, and getBeanForType creates
 * an empty ImageData to hold that kind's data. fromRawType maps a stored integer back to its kind.
 */
package com.lanleto.DTO;

import com.lanleto.logic.IKeepable;

public enum ExtendedDataEnum implements IKeepable {
    SOCIAL("social", 0),
    ATTRIBUTION("attribution", 1),
    IMAGES("images", 2);

    public String xmlTag;
    public int rawType;

    ExtendedDataEnum(String tag, int type) {
        xmlTag = tag;
        rawType = type;
    }

    /**
     * Builds a new array on each call, in the declared order of the matching enum's constants. The
     * final null is reached only for a constant that has no case.
     */
    public final CodedKey[] getDataEnum() {
        switch (this) {
            case SOCIAL: {
                CodedKey[] dataKeys = new CodedKey[SocialNetworkType.values().length];
                int index = 0;
                for (SocialNetworkType t : SocialNetworkType.values()) {
                    dataKeys[index++] = t;
                }
                return dataKeys;
            }
            case ATTRIBUTION: {
                CodedKey[] dataKeys = new CodedKey[ImageAttribute.values().length];
                int index = 0;
                for (ImageAttribute t : ImageAttribute.values()) {
                    dataKeys[index++] = t;
                }
                return dataKeys;
            }
            case IMAGES: {
                CodedKey[] dataKeys = new CodedKey[ImageKind.values().length];
                int index = 0;
                for (ImageKind t : ImageKind.values()) {
                    dataKeys[index++] = t;
                }
                return dataKeys;
            }
        }
        return null;
    }

    /**
     * Linear search; an unknown value such as 5 returns null.
     */
    public static ExtendedDataEnum fromRawType(int rawType) {
        for (ExtendedDataEnum ede : ExtendedDataEnum.values()) {
            if (ede.rawType == rawType)
                return ede;
        }
        return null;
    }

    /**
     * Returns a fresh instance on each call: ImageDataEntry for SOCIAL, ImageDataUrl for the other
     * two.
     */
    public final ImageData getBeanForType() {
        switch (this) {
            case SOCIAL:
                return new ImageDataEntry();
            case ATTRIBUTION:
                return new ImageDataUrl();
            case IMAGES:
                return new ImageDataUrl();
            default:
                return null;
        }
    }
}
