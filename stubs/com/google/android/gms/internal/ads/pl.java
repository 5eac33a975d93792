// Stand-in for the ads SDK's remote full-screen ad (the ad network is not reached here). ll's
// caller hands one in.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import dynamic.Wrappers;
import remote.RemoteResponse;

public interface pl {
    RemoteResponse e() throws RemoteException;

    /**
     * Shows the ad over the wrapped activity and reports to the listener.
     */
    void p2(Wrappers activity, ml listener) throws RemoteException;
}
