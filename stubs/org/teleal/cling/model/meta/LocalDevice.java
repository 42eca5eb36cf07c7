// Stand-in for the Cling UPnP stack: a device this host would publish itself (none here).
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public abstract class LocalDevice extends Device {

    protected LocalDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                          Service... services) {
        super(identity, type, details, services);
    }
}
