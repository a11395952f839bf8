package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.hl0;
import com.google.android.gms.internal.jl0;

public final class j extends hl0
		implements h
{
	j(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
	}

	@Override
	public final boolean b(h paramMarkerDelegate)
	{
		Parcel localParcel1 = a();
		jl0.a(localParcel1, paramMarkerDelegate);
		// Call codes are fixed by the remote interface: b uses 16, getTitle 6, s2 8 and m0 17.
		Parcel localParcel2 = a(16, localParcel1);
		boolean bool = jl0.a(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final String getTitle()
	{
		Parcel localParcel = a(6, a());
		// readString returns null when the reply carries a null string, so callers must handle
		// null.
		String str = localParcel.readString();
		localParcel.recycle();
		return str;
	}

	@Override
	public final int m0()
	{
		Parcel localParcel = a(17, a());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}

	@Override
	public final String s2()
	{
		Parcel localParcel = a(8, a());
		String str = localParcel.readString();
		localParcel.recycle();
		return str;
	}
}
