/*
 * Client side of two remote calls on a circle: equality against another circle delegate, sent as
 * that delegate's binder, and a remote hash code. Each method takes a token-prefixed parcel,
 * transacts, reads one value from the reply and recycles the reply.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;

public final class CircleDelegateProxy extends BaseProxy
		implements ICircleDelegate
{
	CircleDelegateProxy(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
	}

	@Override
	public final boolean equalsRemote(ICircleDelegate paramCircleDelegate)
	{
		Parcel localParcel1 = obtainAndWriteInterfaceToken();
		Codecs.writeStrongBinder(localParcel1, paramCircleDelegate);
		// Codes 17 and 18 follow this interface's own numbering and must match the remote
		// implementation; the marker and polyline proxies use different ones.
		Parcel localParcel2 = transactAndReadException(17, localParcel1);
		boolean bool = Codecs.readBoolean(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final int hashCodeRemote()
	{
		// There are no arguments, so the parcel carries only the interface token, and the reply's
		// single int is the remote hash.
		Parcel localParcel = transactAndReadException(18, obtainAndWriteInterfaceToken());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}
}
