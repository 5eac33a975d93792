package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import dynamic.Wrappers;
import remote.RemoteResponse;
import safeparcel.ParcelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A remote ad that answers, or fails every call.
     */
    static class Remote implements pl {
        final boolean fails;
        final List<ml> listeners = new ArrayList<>();

        Remote(boolean fails) {
            this.fails = fails;
        }

        @Override
        public RemoteResponse e() throws RemoteException {
            if (fails)
                throw new RemoteException("gone");
            return new RemoteResponse() {
            };
        }

        @Override
        public void p2(Wrappers activity, ml listener) throws RemoteException {
            if (fails)
                throw new RemoteException("gone");
            assertNotNull(activity);
            listeners.add(listener);
        }
    }

    @Test
    public void theAdWrapsTheRemoteResponseAndShowsWithOneListener() {
        assertNotNull(new ll(new Remote(false), "unit").a());
        assertNull(new ll(new Remote(true), "unit").a());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Remote remote = new Remote(false);
        ll ad = new ll(remote, "unit");
        ad.c(activity);
        ad.c(activity);
        assertEquals(2, remote.listeners.size());
        assertSame(remote.listeners.get(0), remote.listeners.get(1));
        // A failed show is only logged.
        new ll(new Remote(true), "unit").c(activity);
    }

    /**
     * Writes a header with the size to follow as an int, and returns where to patch it.
     */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF << 16 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static Parcel parcel(int objectSizeChange) {
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, ParcelReader.OBJECT_HEADER);
        int field = begin(parcel, 1);
        parcel.writeString("text");
        end(parcel, field);
        field = begin(parcel, 7);
        parcel.writeLong(42);
        end(parcel, field);
        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        // A short header: the size sits in the high 16 bits.
        parcel.writeInt(0);
        field = parcel.dataPosition();
        parcel.writeBundle(bundle);
        int size = parcel.dataPosition() - field;
        parcel.setDataPosition(field - 4);
        parcel.writeInt(size << 16 | 2);
        parcel.setDataPosition(field + size);
        end(parcel, object);
        parcel.setDataPosition(object - 4);
        parcel.writeInt(parcel.dataSize() - object + objectSizeChange);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void aSafeParcelReadsItsFieldsSkipsOthersAndMustEndWhereItsHeaderSays() {
        n00 read = (n00) new o00().createFromParcel(parcel(0));
        assertEquals("text", read.a);
        assertEquals(3, read.b.getInt("count"));

        assertThrows(ParcelReader.ParseException.class, () -> new o00().createFromParcel(parcel(-4)));
        Parcel other = Parcel.obtain();
        other.writeInt(8 << 16 | 1);
        other.writeLong(0);
        other.setDataPosition(0);
        assertThrows(ParcelReader.ParseException.class, () -> new o00().createFromParcel(other));
    }
}
