/*
 * Rebuilds a DTOContact from a Parcel through its Parcel constructor, and supplies typed arrays of
 * the requested length.
 */
package com.lanleto.DTO;

import android.os.Parcel;
import android.os.Parcelable;

final class DTOContactCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new DTOContact(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new DTOContact[i];
    }
}
