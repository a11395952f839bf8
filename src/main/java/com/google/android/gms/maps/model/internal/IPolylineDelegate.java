/*
 * Polyline binder contract with remote equality and hash. Its nested Stub's asInterface chooses
 * between a local implementation and a new PolylineDelegateProxy.
 */
package com.google.android.gms.maps.model.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.BaseStub;

public abstract interface IPolylineDelegate extends IInterface
{
	public abstract boolean equalsRemote(IPolylineDelegate paramPolylineDelegate);

	public abstract int hashCodeRemote();

	/**
	 * Abstract, so serving calls needs a subclass that implements both methods; clients use only
	 * its static asInterface.
	 */
	public static abstract class Stub extends BaseStub
			implements IPolylineDelegate
	{
		/**
		 * Null stays null; a same-process IPolylineDelegate is returned as is, any other binder is wrapped in
		 * PolylineDelegateProxy.
		 */
		public static IPolylineDelegate asInterface(IBinder paramIBinder)
		{
			if (paramIBinder == null)
				return null;
			// This descriptor must equal the one PolylineDelegateProxy passes to BaseProxy, or
			// local lookups and remote calls would disagree.
			IInterface localIInterface = paramIBinder.queryLocalInterface("com.google.android.gms.maps.model.internal.IPolylineDelegate");
			if ((localIInterface instanceof IPolylineDelegate))
				return (IPolylineDelegate)localIInterface;
			return new PolylineDelegateProxy(paramIBinder);
		}
	}
}
