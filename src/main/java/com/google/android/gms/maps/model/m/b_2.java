package com.google.android.gms.maps.model.m;

import android.os.IInterface;

public abstract interface b_2 extends IInterface
{
	/**
	 * d_2 sends the float as call code 5 and reads back a binder.
	 */
	public abstract b.b.b.a.g.a_2 a(float paramFloat);
}
