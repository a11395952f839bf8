/*
 * Contract for getting a default marker image from a hue value; the image comes back wrapped in an
 * IObjectWrapper.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public abstract interface IBitmapDescriptorFactoryDelegate extends IInterface
{
	/**
	 * BitmapDescriptorFactoryDelegateProxy sends the float as call code 5 and reads back a binder.
	 */
	public abstract IObjectWrapper defaultMarkerWithHue(float paramFloat);
}
