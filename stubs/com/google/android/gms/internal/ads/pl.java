// Stand-in for the ads SDK's remote full-screen ad (the ad network is not reached here). ll's
// caller hands one in.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

import remote.RemoteResponse;

public interface pl {
    RemoteResponse e() throws RemoteException;

    /**
     * Shows the ad over the wrapped activity and reports to the listener.
     */
    void p2(IObjectWrapper activity, ml listener) throws RemoteException;
}
