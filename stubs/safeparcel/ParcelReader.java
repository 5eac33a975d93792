// Stand-in for the SDK's safe-parcel reader. A safe-parcel is an object header (the magic field id
// and the payload length) followed by fields, each a header and its payload. A header holds the
// field id in its low 16 bits and the payload size in its high 16; a size of 0xFFFF means the
// size follows as an int.
package safeparcel;

import android.os.Bundle;
import android.os.Parcel;

public final class ParcelReader {
    public static final int OBJECT_HEADER = 0x5350;

    public static class ParseException extends RuntimeException {
        public ParseException(String message) {
            super(message);
        }
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    private static int readSize(Parcel parcel, int header) {
        int size = header >>> 16;
        return size == 0xFFFF ? parcel.readInt() : size;
    }

    /**
     * Reads the field's size and returns the position just past its payload.
     */
    private static int fieldEnd(Parcel parcel, int header) {
        int size = readSize(parcel, header);
        return parcel.dataPosition() + size;
    }

    /**
     * Returns the position just past the object's payload.
     */
    public static int validateObjectHeader(Parcel parcel) {
        int header = readHeader(parcel);
        int size = readSize(parcel, header);
        int start = parcel.dataPosition();
        if (getFieldId(header) != OBJECT_HEADER)
            throw new ParseException("Expected object header, got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > parcel.dataSize())
            throw new ParseException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    public static String createString(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        String value = end == parcel.dataPosition() ? null : parcel.readString();
        parcel.setDataPosition(end);
        return value;
    }

    public static Bundle createBundle(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        Bundle value = end == parcel.dataPosition() ? null : parcel.readBundle();
        parcel.setDataPosition(end);
        return value;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel, header));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end)
            throw new ParseException("Overread allowed size end=" + end);
    }
}
