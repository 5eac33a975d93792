/*
 * Exercises ll against Remote, a local pl whose every call either answers or throws
 * RemoteException, and exercises o00 against parcels built with SafeParcelWriter. Robolectric runs
 * the tests so that real Activity and Parcel objects exist. Remote records the listeners it
 * receives so that the test can compare them. parcel first writes a valid object and then
 * overwrites its stated size to make a broken one.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.dynamic.IObjectWrapper;

import remote.RemoteResponse;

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
        /**
         * Set once at construction; when true, both e and p2 throw before they do anything else.
         */
        final boolean fails;
        /**
         * Every listener that p2 received, in call order; a failing p2 adds nothing.
         */
        final List<ml> listeners = new ArrayList<>();

        Remote(boolean fails) {
            this.fails = fails;
        }

        @Override
        public RemoteResponse e() throws RemoteException {
            if (fails)
                throw new RemoteException("gone");
            // RemoteResponse declares no methods, so an empty anonymous class is enough; each call
            // makes a new object.
            return new RemoteResponse() {
            };
        }

        @Override
        public void p2(IObjectWrapper activity, ml listener) throws RemoteException {
            if (fails)
                throw new RemoteException("gone");
            // Fails the test if the activity arrives as a null wrapper.
            assertNotNull(activity);
            listeners.add(listener);
        }
    }

    @Test
    public void theAdWrapsTheRemoteResponseAndShowsWithOneListener() {
        assertNotNull(new ll(new Remote(false), "unit").a());
        assertNull(new ll(new Remote(true), "unit").a());

        // setup runs the activity through create, start and resume, so it is fully built before
        // anything is shown over it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Remote remote = new Remote(false);
        ll ad = new ll(remote, "unit");
        ad.c(activity);
        ad.c(activity);
        // Two entries mean p2 ran twice, and the same object in both entries means one listener
        // instance was passed both times.
        assertEquals(2, remote.listeners.size());
        assertSame(remote.listeners.get(0), remote.listeners.get(1));
        // A failed show is only logged.
        new ll(new Remote(true), "unit").c(activity);
    }

    /**
     * A string as field 1, a long as field 7 and a bundle as field 2, in an object whose stated
     * size is off by the given change.
     */
    private static Parcel parcel(int objectSizeChange) {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader writes the object header and a size slot, then returns the position
        // just after them, where the fields start.
        int object = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "text", false);
        SafeParcelWriter.writeLong(parcel, 7, 42);
        Bundle bundle = new Bundle();
        bundle.putInt("count", 3);
        SafeParcelWriter.writeBundle(parcel, 2, bundle, false);
        SafeParcelWriter.finishObjectHeader(parcel, object);
        // object - 4 is that size slot. The size written is the byte count from the start of the
        // fields to the end of the data, plus the change. With 0 it restates what
        // finishObjectHeader wrote; with -4 the header claims four bytes fewer than the fields
        // take.
        parcel.setDataPosition(object - 4);
        parcel.writeInt(parcel.dataSize() - object + objectSizeChange);
        // Rewinds so that the reader starts at the header.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void aSafeParcelReadsItsFieldsSkipsOthersAndMustEndWhereItsHeaderSays() {
        // Field 7 lies between the string and the bundle, so the bundle reads correctly only if
        // the long is skipped by its stated size.
        n00 read = (n00) new o00().createFromParcel(parcel(0));
        assertEquals("text", read.a);
        assertEquals(3, read.b.getInt("count"));

        // With the size four bytes short, the last field runs past the stated end of the object.
        assertThrows(SafeParcelReader.ParseException.class, () -> new o00().createFromParcel(parcel(-4)));
        Parcel other = Parcel.obtain();
        // A single header word, field 1 with size 8 in its upper 16 bits, and eight bytes of data,
        // with no object header in front.
        other.writeInt(8 << 16 | 1);
        other.writeLong(0);
        other.setDataPosition(0);
        assertThrows(SafeParcelReader.ParseException.class, () -> new o00().createFromParcel(other));
    }
}
