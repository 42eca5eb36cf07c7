// Stand-in for the Cling UPnP stack: told when the registry learns of a device.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    /**
     * Cling's RegistryListener has many more callbacks.
     */
    void remoteDeviceAdded(Registry registry, RemoteDevice device);
}
