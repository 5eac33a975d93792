/*
 * Rebuilds an n00 from a safe-parcel by reading field headers until the object's end offset,
 * taking field 1 as a string and field 2 as a Bundle.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class o00 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    str = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets the loop step past fields it has no case for.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Confirms the loop consumed the parcel exactly up to end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Fields absent from the parcel stay null here.
        return new n00(str, bundle);
    }

    @Override
    public final Object[] newArray(int size) {
        return new n00[size];
    }
}
