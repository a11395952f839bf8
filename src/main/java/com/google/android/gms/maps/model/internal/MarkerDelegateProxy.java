/*
 * Client side of the marker binder calls. Each method writes the interface token, plus the other
 * marker's binder for equalsRemote, and transacts with a fixed code. It then reads a boolean,
 * string or int from the reply and recycles the reply. Codecs handles the boolean and binder
 * encoding.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.Codecs;

public final class MarkerDelegateProxy extends BaseProxy
		implements IMarkerDelegate
{
	MarkerDelegateProxy(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
	}

	@Override
	public final boolean equalsRemote(IMarkerDelegate paramMarkerDelegate)
	{
		Parcel localParcel1 = obtainAndWriteInterfaceToken();
		Codecs.writeStrongBinder(localParcel1, paramMarkerDelegate);
		// Call codes are fixed by the remote interface: equalsRemote uses 16, getTitle 6, getSnippet 8 and hashCodeRemote 17.
		Parcel localParcel2 = transactAndReadException(16, localParcel1);
		boolean bool = Codecs.readBoolean(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final String getTitle()
	{
		Parcel localParcel = transactAndReadException(6, obtainAndWriteInterfaceToken());
		// readString returns null when the reply carries a null string, so callers must handle
		// null.
		String str = localParcel.readString();
		localParcel.recycle();
		return str;
	}

	@Override
	public final int hashCodeRemote()
	{
		// Code 17 means hashCodeRemote here, while CircleDelegateProxy uses 17 for equalsRemote;
		// codes are never shared between these proxies.
		Parcel localParcel = transactAndReadException(17, obtainAndWriteInterfaceToken());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}

	@Override
	public final String getSnippet()
	{
		Parcel localParcel = transactAndReadException(8, obtainAndWriteInterfaceToken());
		// The string is read before recycle, because the reply parcel must not be touched once it
		// is returned to the pool.
		String str = localParcel.readString();
		localParcel.recycle();
		return str;
	}
}
