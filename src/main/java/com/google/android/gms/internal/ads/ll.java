/*
 * Adapts the remote ad object to ShowableAd: a() fetches its response over binder, and c() asks it
 * to show in the given activity, reporting back to the listener made in the constructor. A
 * RemoteException in either call is logged and swallowed.
 */
package com.google.android.gms.internal.ads;

import adformats.ShowableAd;
import adinfo.AdResponse;
import android.app.Activity;
import android.os.RemoteException;
import com.google.android.gms.dynamic.ObjectWrapper;
import remote.RemoteResponse;

public final class ll extends ShowableAd {
    private final ml listener;
    private final pl remoteAd;
    private final String b;

    public ll(pl remoteAd, String str) {
        this.listener = new ml();
        this.remoteAd = remoteAd;
        this.b = str;
    }

    @Override
    public final AdResponse a() {
        RemoteResponse response = null;
        try {
            response = this.remoteAd.e();
        } catch (RemoteException e) {
            mf0.i("#007 Could not call remote method.", e);
        }
        // On failure response stays null and is still passed on.
        return AdResponse.fromRemote(response);
    }

    @Override
    public final void c(Activity activity) {
        try {
            this.remoteAd.p2(ObjectWrapper.wrap(activity), this.listener);
        } catch (RemoteException e) {
            mf0.i("#007 Could not call remote method.", e);
        }
    }
}
