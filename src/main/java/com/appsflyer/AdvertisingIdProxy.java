/*
 * Binder client for the advertising ID service. Each call obtains a request and a reply Parcel,
 * writes the interface token and transacts a numbered method. It then rethrows any remote
 * exception through readException, reads the result and recycles both parcels in finally.
 */
package com.appsflyer;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

final class AdvertisingIdProxy implements IInterface {
    private IBinder remote;

    public AdvertisingIdProxy(IBinder iBinder) {
        this.remote = iBinder;
    }
    public IBinder asBinder() { return this.remote; }

    public String getAdvertisingId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String advertisingId;
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Transaction code 1 answers with the ID as a string.
            this.remote.transact(1, data, reply, 0);
            reply.readException();
            advertisingId = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return advertisingId;
    }
    public boolean setAdTrackingLimited(boolean limited) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        boolean adTrackingLimited;

        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            byte asInt = limited ? (byte)1 : (byte)0;
            // The boolean travels as an int, 1 or 0, and transaction 2 answers with an int where
            // any nonzero value means true.
            data.writeInt(asInt);
            remote.transact(2, data, reply, 0);
            reply.readException();
            adTrackingLimited = reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }

        return adTrackingLimited;
    }
}
