package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.internal.hl0;

public final class d_2 extends hl0
		implements b_2
{
	d_2(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
	}

	@Override
	public final b.b.b.a.g.a_2 a(float paramFloat)
	{
		Parcel localParcel1 = a();
		localParcel1.writeFloat(paramFloat);
		Parcel localParcel2 = a(5, localParcel1);
		// The binder is read before recycle(), because a recycled Parcel may be reused by other
		// calls.
		b.b.b.a.g.a_2 localResult = b.b.b.a.g.a_2.a_3.a(localParcel2.readStrongBinder());
		localParcel2.recycle();
		return localResult;
	}
}
