// Stand-in for the Play services internal interface b.b.b.a.g.a_2 (obfuscated name; the dynamic
// object wrapper passed through binders, here only as what the model.m proxies read back).
package b.b.b.a.g;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.hl0;
import com.google.android.gms.internal.il0;

public interface a_2 extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class a_3 extends il0 implements a_2 {
        /** Null stays null; a local a_2 is returned as is; any other binder gets a proxy. */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new Proxy(binder);
        }

        static final class Proxy extends hl0 implements a_2 {
            Proxy(IBinder binder) {
                super(binder, DESCRIPTOR);
            }
        }
    }
}
