package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for client-side proxies of a remote binder interface.
 * It writes the interface descriptor into each request and performs the transaction.
 */
public abstract class BinderProxy implements IInterface {

    private final IBinder binder;
    private final String descriptor;

    protected BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Create a {@link Parcel} to send to {@link #binder} containing the
     * {@link #descriptor} for the remote service.
     */
    protected final Parcel newParcel() {
        Parcel parcel = Parcel.obtain();
        // The token goes first so the receiving side can check it before reading any arguments;
        // callers write their arguments after it.
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /**
     * Override which returns {@link #binder}.
     */
    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * Transact a request to {@link #binder} of the given type.
     * If the binder transact is successful, this method will return the response parcel.
     * The caller is required to call {@link Parcel#recycle()} for the returned result.
     *
     * @param transactionType parameter passed to {@link IBinder#transact(int, Parcel, Parcel, int)}
     * @param request         parcel containing the request data to send to the IBinder.
     *                        This parcel is obtained with {@link #newParcel()} and is
     *                        recycled by this method.
     * @return Parcel obtained with {@link Parcel#obtain()} which contains the response.
     * The caller is responsible for recycling the Parcel.
     * @throws RemoteException if {@link IBinder#transact(int, Parcel, Parcel, int)}
     *                         throws a {@link RemoteException}
     */
    protected final Parcel transact(int transactionType, Parcel request)
            throws RemoteException {
        Parcel response = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call that blocks until the reply has been written into
            // response.
            binder.transact(transactionType, request, response, 0);
            // Rethrows an exception the remote side wrote into the reply header, so a remote
            // failure surfaces here rather than as unreadable reply data.
            response.readException();
        } catch (RuntimeException exception) {
            // The response is recycled only on this path; on success the caller takes it over and
            // must recycle it.
            response.recycle();
            throw exception;
        } finally {
            // The request is recycled whether or not the call succeeds, so the caller must not use
            // it after passing it in.
            request.recycle();
        }
        return response;
    }
}
