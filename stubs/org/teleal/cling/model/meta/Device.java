// Stand-in for the Cling UPnP stack: a UPnP device with its identity, type, details and services.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceType;

public abstract class Device {

    private final DeviceIdentity identity;
    private final DeviceType type;
    private final DeviceDetails details;
    private final Service[] services;

    protected Device(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                     Service... services) {
        this.identity = identity;
        this.type = type;
        this.details = details;
        this.services = services;
        // A null services array throws here, while Cling's Device skips this loop when services is
        // null.
        for (Service service : services) {
            service.device = this;
        }
    }

    public DeviceIdentity getIdentity() {
        return identity;
    }

    public DeviceType getType() {
        return type;
    }

    public DeviceDetails getDetails() {
        return details;
    }

    /**
     * Returns null when the device has no service of that type.
     */
    public Service findService(UDAServiceType serviceType) {
        for (Service service : services) {
            if (service.getServiceType().equals(serviceType))
                return service;
        }
        return null;
    }
}
