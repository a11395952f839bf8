package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.hl0;
import com.google.android.gms.internal.jl0;

public final class g extends hl0
		implements e
{
	g(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.ICircleDelegate");
	}

	@Override
	public final boolean a(e paramCircleDelegate)
	{
		Parcel localParcel1 = a();
		jl0.a(localParcel1, paramCircleDelegate);
		// Codes 17 and 18 follow this interface's own numbering and must match the remote
		// implementation; j and k use different ones.
		Parcel localParcel2 = a(17, localParcel1);
		boolean bool = jl0.a(localParcel2);
		localParcel2.recycle();
		return bool;
	}

	@Override
	public final int m0()
	{
		Parcel localParcel = a(18, a());
		int i = localParcel.readInt();
		localParcel.recycle();
		return i;
	}
}
