// Stand-in for the Cling UPnP stack: the UPnP service as the app reaches it.
package org.teleal.cling;

import org.teleal.cling.controlpoint.ControlPoint;

public interface UpnpService {

    /**
     * Cling's UpnpService also offers getRegistry.
     */
    ControlPoint getControlPoint();
}
