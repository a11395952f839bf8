/*
 * Lets a circle delegate be compared and hashed through calls to the object behind its binder.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

/**
 * Proxied by CircleDelegateProxy; equalsRemote takes another ICircleDelegate and returns a boolean,
 * hashCodeRemote returns an int.
 */
public abstract interface ICircleDelegate extends IInterface
{
	public abstract boolean equalsRemote(ICircleDelegate paramCircleDelegate);

	public abstract int hashCodeRemote();
}
