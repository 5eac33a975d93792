package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import safeparcel.ParcelReader;

public final class o00 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end is the position just past this object's payload; fields are read until it is
        // reached.
        int end = ParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            // Field 1 is the string and field 2 the bundle; any other id is skipped. A field that
            // is absent leaves its value null.
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    str = ParcelReader.createString(parcel, header);
                    break;
                case 2:
                    bundle = ParcelReader.createBundle(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new n00(str, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new n00[size];
    }
}
