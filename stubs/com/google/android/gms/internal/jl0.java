// Stand-in for the Play services internal class jl0 (obfuscated name): Parcel helpers used by the
// binder proxies in com.google.android.gms.maps.model.m.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public final class jl0 {
    private jl0() {
    }

    /** Writes the interface's binder, or a null binder for null. */
    public static void a(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    /** Reads a boolean written as an int. */
    public static boolean a(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
