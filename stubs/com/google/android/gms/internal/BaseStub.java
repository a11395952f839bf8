// Stand-in for Play services' internal base of the local (Binder) side of the interfaces in
// com.google.android.gms.maps.model.internal and of IObjectWrapper.
// A subclass that wants queryLocalInterface to find it calls attachInterface itself.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class BaseStub extends Binder implements IInterface {
    public BaseStub() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
