package com.google.android.gms.maps.model.m;

import android.os.IInterface;

/**
 * Proxied by g; a takes another e and returns a boolean, m0 returns an int.
 */
public abstract interface e extends IInterface
{
	public abstract boolean a(e paramCircleDelegate);

	public abstract int m0();
}
