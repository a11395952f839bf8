/*
 * Client side of polyline equality and hash calls, built like the circle proxy but with its own
 * call codes. IPolylineDelegate.Stub.asInterface creates one for any binder that has no local
 * implementation.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;

public final class PolylineDelegateProxy extends BaseProxy
		implements IPolylineDelegate
{
	PolylineDelegateProxy(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
	}

	@Override
	public final boolean equalsRemote(IPolylineDelegate paramPolylineDelegate)
	{
		Parcel localParcel1 = obtainAndWriteInterfaceToken();
		Codecs.writeStrongBinder(localParcel1, paramPolylineDelegate);
		// This proxy's codes differ from the circle and marker proxies: 15 here and 16 for hashCodeRemote, matching the polyline
		// interface's numbering.
		Parcel localParcel2 = transactAndReadException(15, localParcel1);
		boolean bool = Codecs.readBoolean(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final int hashCodeRemote()
	{
		// Only the token is sent; the single int in the reply is the remote hash.
		Parcel localParcel = transactAndReadException(16, obtainAndWriteInterfaceToken());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}
}
