/*
 * NSD registration of this register. The name NSD settles on (it may add a suffix when the chosen
 * one is taken) becomes serviceName, which discovery uses to skip this device.
 */
package unnamed;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

public final class RegistrationListener implements NsdManager.RegistrationListener {
    public final LocalPeerService service;

    public RegistrationListener(LocalPeerService service) {
        this.service = service;
    }

    @Override
    public void onServiceRegistered(NsdServiceInfo info) {
        if (service.registrationListener == this && info.getServiceName() != null) service.serviceName = info.getServiceName();
        service.pushStatus();
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo info, int errorCode) {
        Log.w("LocalPeerService", "NSD registration failed: " + errorCode);
        service.pushStatus();
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo info) {
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo info, int errorCode) {
    }
}
