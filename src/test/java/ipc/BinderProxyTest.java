/*
 * Checks ipc.BinderProxy through a Proxy subclass that talks to a local Binder in the same
 * process. The request must carry the interface token, the reply's int must come back, and an
 * exception written on the service side must reappear in the caller.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
    private static final String DESCRIPTOR = "test.Doubler";

    /**
     * The remote side: checks the token, doubles the argument, or fails on code 2.
     */
    static class Service extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws SecurityException unless the request starts with the DESCRIPTOR token, so a
            // passing call shows that the token was written ahead of the argument.
            data.enforceInterface(DESCRIPTOR);
            if (code == 2) {
                // Parcel can carry an IllegalStateException together with its message, and that is
                // how the caller gets "refused".
                reply.writeException(new IllegalStateException("refused"));
                return true;
            }
            // Marks success, so that reading the reply's exception header finds none before the
            // int.
            reply.writeNoException();
            // An argument of 21 gives 42; int multiplication wraps for values past half the int
            // range.
            reply.writeInt(2 * data.readInt());
            return true;
        }
    }

    static class Proxy extends BinderProxy {
        Parcel lastRequest;

        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        int call(int code, int value) throws RemoteException {
            // Kept in a field so that the test can inspect the request after the call.
            lastRequest = newParcel();
            lastRequest.writeInt(value);
            Parcel reply = transact(code, lastRequest);
            int result = reply.readInt();
            reply.recycle();
            return result;
        }
    }

    @Test
    public void requestsCarryTheTokenRepliesComeBackAndRemoteErrorsAreRethrown() throws RemoteException {
        Service service = new Service();
        Proxy proxy = new Proxy(service);
        // The local Binder object comes back as it is, not as a remote handle.
        assertSame(service, proxy.asBinder());
        assertEquals(42, proxy.call(1, 21));

        IllegalStateException error = assertThrows(IllegalStateException.class, () -> proxy.call(2, 1));
        assertEquals("refused", error.getMessage());
        // The request went back to the pool.
        assertEquals(0, proxy.lastRequest.dataSize());
    }
}
