/*
 * Turns a raw binder into an IBitmapDescriptorFactoryDelegate for callers. The class stays
 * abstract, so a concrete subclass supplies defaultMarkerWithHue when this process serves the
 * calls.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.BaseStub;

public abstract class BitmapDescriptorFactoryDelegateStub extends
		BaseStub implements IBitmapDescriptorFactoryDelegate
{
	/**
	 * Returns null for a null binder, the local IBitmapDescriptorFactoryDelegate if one exists, else
	 * a new BitmapDescriptorFactoryDelegateProxy.
	 */
	public static IBitmapDescriptorFactoryDelegate asInterface(IBinder paramIBinder)
	{
		if (paramIBinder == null)
			return null;
		// The descriptor matches the proxy's constructor. A same-process object is returned
		// directly, which avoids parcel marshalling.
		IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
		if ((localIInterface instanceof IBitmapDescriptorFactoryDelegate))
			return (IBitmapDescriptorFactoryDelegate)localIInterface;
		return new BitmapDescriptorFactoryDelegateProxy(paramIBinder);
	}
}
