package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.il0;

public abstract class c_2 extends
		il0 implements b_2
{
	/**
	 * Returns null for a null binder, the local b_2 if one exists, else a new d_2 proxy.
	 */
	public static b_2 a(IBinder paramIBinder)
	{
		if (paramIBinder == null)
			return null;
		IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
		if ((localIInterface instanceof b_2))
			return (b_2)localIInterface;
		return new d_2(paramIBinder);
	}
}
