// Stand-in for Play services' IObjectWrapper (the dynamic object wrapper passed through binders),
// here only as what the maps.model.internal proxies read back.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.BaseProxy;
import com.google.android.gms.internal.BaseStub;

public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class Stub extends BaseStub implements IObjectWrapper {
        /** Null stays null; a local IObjectWrapper is returned as is; any other binder gets a proxy. */
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper) {
                return (IObjectWrapper) local;
            }
            return new Proxy(binder);
        }

        static final class Proxy extends BaseProxy implements IObjectWrapper {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
