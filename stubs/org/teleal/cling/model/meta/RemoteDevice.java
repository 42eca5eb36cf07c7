// Stand-in for the Cling UPnP stack: a device found on the network by a search.
package org.teleal.cling.model.meta;

import org.teleal.cling.model.types.DeviceType;

public class RemoteDevice extends Device {

    public RemoteDevice(DeviceIdentity identity, DeviceType type, DeviceDetails details,
                        Service service) {
        super(identity, type, details, service);
    }
}
