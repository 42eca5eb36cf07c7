// Stand-in for the Cling UPnP stack: a service of a device, known by its type.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.UDAServiceType;

public class Service {

    private final UDAServiceType serviceType;
    // Set by the device that holds this service.
    Device device;

    public Service(UDAServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public UDAServiceType getServiceType() {
        return serviceType;
    }

    public Device getDevice() {
        return device;
    }
}
