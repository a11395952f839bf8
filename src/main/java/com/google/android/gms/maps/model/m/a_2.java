package com.google.android.gms.maps.model.m;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.il0;

public abstract interface a_2 extends IInterface
{
	public abstract boolean a(a_2 paramPolylineDelegate);

	public abstract int m0();

	public static abstract class a_3 extends il0
			implements a_2
	{
		/**
		 * Null stays null; a same-process a_2 is returned as is, any other binder is wrapped in
		 * proxy k.
		 */
		public static a_2 a(IBinder paramIBinder)
		{
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
			if ((localIInterface instanceof a_2))
				return (a_2)localIInterface;
			return new k(paramIBinder);
		}
	}
}
