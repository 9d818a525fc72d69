package unnamed;

import java.util.ArrayList;

/**
 * Turns new quirk settings into the set of device quirks of a module: kind 3 the core module's
 * (Bootstrap.instance), kind 4 the video module's (ServiceBootstrap.provider). No quirk is known
 * to apply on this host, so each set is empty.
 */
public final class ServiceFactory {
    public final byte kind;

    public ServiceFactory(byte kind) {
        this.kind = kind;
    }

    public void apply(Object settings) {
        ServiceInstance quirks = new ServiceInstance(new ArrayList());
        if (kind == 4) {
            ServiceBootstrap.provider = quirks;
        } else {
            Bootstrap.instance = quirks;
        }
    }
}
