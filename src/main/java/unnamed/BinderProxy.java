/*
 * Holds a remote service's IBinder and returns that same reference from asBinder, satisfying both
 * IBarcodeScannerCreator and IInterface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Proxy for a remote service that hands out the wrapped {@link IBinder}.
 */
public final class BinderProxy implements IBarcodeScannerCreator {

  public final IBinder binder;

  public BinderProxy(IBinder binder) {
    this.binder = binder;
  }

  @Override
  public final IBinder asBinder() {
    return binder;
  }
}
