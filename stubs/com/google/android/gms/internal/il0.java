// Stand-in for the Play services internal class il0 (obfuscated name): the base of the local
// (Binder) side of the interfaces in com.google.android.gms.maps.model.m and b.b.b.a.g.a_2.
// A subclass that wants queryLocalInterface to find it calls attachInterface itself.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class il0 extends Binder implements IInterface {
    public il0() {
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
