// Stand-in for Play services' internal Parcel helpers used by the binder proxies in
// com.google.android.gms.maps.model.internal.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public final class Codecs {
    private Codecs() {
    }

    /** Writes the interface's binder, or a null binder for null. */
    public static void writeStrongBinder(Parcel parcel, IInterface iface) {
        parcel.writeStrongBinder(iface == null ? null : iface.asBinder());
    }

    /** Reads a boolean written as an int. */
    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
