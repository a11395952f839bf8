package com.google.android.gms.maps.model.m;

import android.os.IInterface;

public abstract interface h extends IInterface
{
	public abstract boolean b(h paramMarkerDelegate);

	/**
	 * Like s2, this may return null, since proxy j reads it with readString.
	 */
	public abstract String getTitle();

	public abstract int m0();

	public abstract String s2();
}
