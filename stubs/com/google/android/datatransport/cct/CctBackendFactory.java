/*
 * Stand-in for com.google.android.datatransport.cct.CctBackendFactory (the logging transport's
 * CCT backend factory); not the real library code. Its backend keeps the events it is given
 * unchanged and uploads nothing.
 */
package com.google.android.datatransport.cct;

import unnamed.BackendCreationContext;
import unnamed.TransportEvent;
import unnamed.TransportBackend;

public class CctBackendFactory {
    public TransportBackend create(BackendCreationContext creationContext) {
        return new TransportBackend() {
            @Override
            public TransportEvent decorate(TransportEvent record) {
                return record;
            }
        };
    }
}
