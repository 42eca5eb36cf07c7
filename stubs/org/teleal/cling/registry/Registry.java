// Stand-in for the Cling UPnP stack: the devices known so far and who listens for new ones.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.RemoteDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {

    private final List<Device> devices = new ArrayList<Device>();
    private final List<RegistryListener> listeners = new ArrayList<RegistryListener>();

    public synchronized Collection<Device> getDevices() {
        return new ArrayList<Device>(devices);
    }

    public synchronized void addListener(RegistryListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces a device of the same UDN and tells each listener, on the caller's thread.
     */
    public void addDevice(RemoteDevice device) {
        List<RegistryListener> toTell;
        synchronized (this) {
            // Cling's registry keeps a device it already knows and reports remoteDeviceUpdated,
            // not a second remoteDeviceAdded.
            for (Device known : devices) {
                if (known.getIdentity().getUdn().toString()
                        .equals(device.getIdentity().getUdn().toString())) {
                    devices.remove(known);
                    break;
                }
            }
            devices.add(device);
            toTell = new ArrayList<RegistryListener>(listeners);
        }
        // Cling's RegistryImpl hands these calls to its listener executor instead.
        for (RegistryListener listener : toTell) {
            listener.remoteDeviceAdded(this, device);
        }
    }
}
