/*
 * Client side of the binder call that gets a default marker image for a hue. The float is written
 * after the interface token and sent as call code 5. The strong binder in the reply is wrapped as
 * an IObjectWrapper.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.BaseProxy;

public final class BitmapDescriptorFactoryDelegateProxy extends BaseProxy
		implements IBitmapDescriptorFactoryDelegate
{
	/**
	 * The descriptor string must equal the one BitmapDescriptorFactoryDelegateStub.asInterface
	 * queries, so both sides name the same interface.
	 */
	BitmapDescriptorFactoryDelegateProxy(IBinder paramIBinder)
	{
		super(paramIBinder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
	}

	@Override
	public final IObjectWrapper defaultMarkerWithHue(float paramFloat)
	{
		Parcel localParcel1 = obtainAndWriteInterfaceToken();
		localParcel1.writeFloat(paramFloat);
		Parcel localParcel2 = transactAndReadException(5, localParcel1);
		// The binder is read before recycle(), because a recycled Parcel may be reused by other
		// calls.
		IObjectWrapper localResult = IObjectWrapper.Stub.asInterface(localParcel2.readStrongBinder());
		localParcel2.recycle();
		return localResult;
	}
}
