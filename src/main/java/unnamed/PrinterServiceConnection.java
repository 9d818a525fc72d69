/*
 * Attaches a bound printer service to a SunmiPrinter. On connect it uses the binder's in-process
 * PrinterService when one exists. Otherwise it wraps the binder in a PrinterServiceProxy with a
 * command profile chosen from the hardware model. It then stores the service and releases
 * connectLatch so that waiting threads can go on. On disconnect it clears the service and installs
 * a fresh latch, so later waits block until the next connect.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.sunmi.peripheral.printer.SystemPropertyUtil;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public final class PrinterServiceConnection implements ServiceConnection {
    public final SunmiPrinter connection;

    public PrinterServiceConnection(SunmiPrinter sunmiPrinter) {
        this.connection = sunmiPrinter;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        PrinterService printerService;
        // A null binder leaves the service unset and the latch unreleased.
        if (iBinder != null) {
            int[][] profiles = PrinterProfiles.PROFILES;
            IInterface queryLocalInterface = iBinder.queryLocalInterface("woyou.aidlservice.jiuiv5.IWoyouService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PrinterService)) {
                PrinterServiceProxy proxy = new PrinterServiceProxy();
                proxy.remote = iBinder;
                // Pick the command profile matching the device model.
                String upperCase = SystemPropertyUtil.getProperty("ro.sunmi.hardware", "").toUpperCase(Locale.ENGLISH);
                // Order matters here. "V1S" matches this test before the broader "V1" test below,
                // and an empty property falls through to profiles[3].
                if (upperCase.contains("V2") || upperCase.contains("P2") || upperCase.contains("P1") || upperCase.contains("V1S") || "QBAO_H1".equals(upperCase) || "X30TR".equals(upperCase) || upperCase.contains("V3") || upperCase.contains("P3") || upperCase.contains("VSTC") || upperCase.contains("N8HU")) {
                    proxy.profile = profiles[0];
                } else {
                    // This is checked before the plain T1/T2 rule, so "T2MINI" gets profiles[1],
                    // not profiles[3].
                    if (upperCase.contains("MINI") && (upperCase.contains("T1") || upperCase.contains("T2") || upperCase.contains("D3"))) {
                        proxy.profile = profiles[1];
                    } else if (upperCase.contains("V1")) {
                        proxy.profile = profiles[2];
                    } else if (upperCase.contains("T1") || upperCase.contains("T2") || upperCase.contains("S2")) {
                        proxy.profile = profiles[3];
                    } else {
                        proxy.profile = profiles[3];
                    }
                }
                printerService = proxy;
            } else {
                printerService = (PrinterService) queryLocalInterface;
            }
            this.connection.service = printerService;
            // The latch is counted down only after service is set, so a thread released by await
            // sees the new service.
            this.connection.connectLatch.countDown();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.connection.service = null;
        SunmiPrinter sunmiPrinter = this.connection;
        sunmiPrinter.connectLatch = new CountDownLatch(1);
    }
}
