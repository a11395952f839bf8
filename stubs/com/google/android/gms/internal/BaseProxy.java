// Stand-in for Play services' internal base of the binder proxies in
// com.google.android.gms.maps.model.internal. It holds the remote binder and the interface token;
// obtainAndWriteInterfaceToken() starts a call, transactAndReadException(int, Parcel) makes it.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BaseProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** A new call's data Parcel, with the interface token written. */
    protected Parcel obtainAndWriteInterfaceToken() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * Transacts code with data (flags 0) and returns the reply, positioned after its exception
     * header. data is always recycled here; the caller reads the reply and recycles it. A remote
     * exception is rethrown unchecked (the proxies' interfaces declare none), after recycling the
     * reply.
     */
    protected Parcel transactAndReadException(int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            reply.recycle();
            throw e.rethrowAsRuntimeException();
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
        return reply;
    }
}
