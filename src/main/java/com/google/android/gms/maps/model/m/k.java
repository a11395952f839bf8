package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.hl0;
import com.google.android.gms.internal.jl0;

public final class k extends hl0
		implements a_2
{
	k(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IPolylineDelegate");
	}

	@Override
	public final boolean a(a_2 paramPolylineDelegate)
	{
		Parcel localParcel1 = a();
		jl0.a(localParcel1, paramPolylineDelegate);
		// This proxy's codes differ from g and j: 15 here and 16 for m0, matching the polyline
		// interface's numbering.
		Parcel localParcel2 = a(15, localParcel1);
		boolean bool = jl0.a(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final int m0()
	{
		Parcel localParcel = a(16, a());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}
}
