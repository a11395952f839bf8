/*
 * Binder contract for a marker: remote equality and hash, plus its title and snippet strings,
 * implemented on the client by MarkerDelegateProxy.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IInterface;

public abstract interface IMarkerDelegate extends IInterface
{
	public abstract boolean equalsRemote(IMarkerDelegate paramMarkerDelegate);

	/**
	 * Like getSnippet, this may return null, since MarkerDelegateProxy reads it with readString.
	 */
	public abstract String getTitle();

	public abstract int hashCodeRemote();

	public abstract String getSnippet();
}
