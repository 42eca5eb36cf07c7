/*
 * Keeps one process-wide collection of discovered UPnP devices plus a single selected device. The
 * lazily created singleton is filled from registry events and read back by position or by UDN.
 * Insertion replaces an entry with the same UDN, removal matches by friendly name, and most
 * accessors lock on the instance.
 */
package com.elraro.localmedia.dlna;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.teleal.cling.model.meta.Device;

public class DeviceList {

    private static final String TAG = "DeviceList";
    private static DeviceList instance = null;
    /**
     * Replaced wholesale by setDevices and changed in place by the synchronized add and remove
     * methods.
     */
    private List<Device> devices = null;
    private Device selectedDevice;

    private DeviceList() {
        devices = new ArrayList<Device>();
    }

    public static DeviceList getInstance() {
        synchronized (DeviceList.class) {
            if (instance == null)
                instance = new DeviceList();
        }
        return instance;
    }

    public synchronized Device[] getDevices() {
        // An empty list yields a new zero-length array, never null.
        if (devices.size() == 0)
            return new Device[0];
        return devices.toArray(new Device[devices.size()]);
    }

    public void setDevices(Device[] devs) {
        // Copies into a fresh ArrayList because the list from Arrays.asList is fixed-size, and a
        // later addDevice or rmvDevice would fail on it.
        devices = new ArrayList<Device>(Arrays.asList(devs));
    }

    public void setDevices(Iterator<Device> devs) {
        List<Device> list = new ArrayList<Device>();
        while (devs.hasNext()) {
            list.add(devs.next());
        }
        devices = list;
    }

    public Device getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(Device selectedDevice) {
        this.selectedDevice = selectedDevice;
    }

    /**
     * Names come out in list order, so index i matches getDevices()[i] only if the list does not
     * change between the two calls.
     */
    public synchronized CharSequence[] getDeviceNames() {
        CharSequence[] names = new CharSequence[devices.size()];
        for (int i = 0; i < devices.size(); i++) {
            names[i] = devices.get(i).getDetails().getFriendlyName();
        }
        return names;
    }

    /**
     * Works as an upsert keyed by the UDN string. An entry with the same UDN is dropped and the
     * new one is appended, so a re-announced device moves to the end of the list.
     */
    public synchronized void addDevice(Device dev) {
        Log.i(TAG, "addDevice devices size:" + devices.size());
        Iterator<Device> it = devices.iterator();
        Device tmpDev = null;
        while (it.hasNext()) {
            tmpDev = it.next();
            if (tmpDev.getIdentity().getUdn().toString()
                    .equals(dev.getIdentity().getUdn().toString())) {
                // The break right after the direct list removal matters: advancing the iterator
                // again could throw ConcurrentModificationException.
                devices.remove(tmpDev);
                break;
            }
        }
        devices.add(dev);
    }

    /**
     * Matches on friendly name rather than UDN and removes only the first match. If nothing
     * matches, the list is left unchanged.
     */
    public synchronized void rmvDevice(Device dev) {
        Log.i(TAG, "before rmvDevice devices size:" + devices.size());
        Iterator<Device> it = devices.iterator();
        Device tmpDev = null;
        while (it.hasNext()) {
            tmpDev = it.next();
            if (tmpDev.getDetails().getFriendlyName()
                    .equals(dev.getDetails().getFriendlyName())) {
                devices.remove(tmpDev);
                break;
            }
        }
        Log.i(TAG, "after rmvDevice devices size:" + devices.size());
    }

    public synchronized void rmvAllDevice() {
        devices.clear();
    }

    public int getSize() {

        return devices.size();
    }

    /**
     * Linear scan comparing UDN strings. It returns null when the list is empty or no entry
     * matches.
     */
    public synchronized Device getDevice(String udn) {
        if (devices != null && devices.size() > 0) {
            Device dev = null;
            Iterator<Device> it = devices.iterator();
            while (it.hasNext()) {
                dev = it.next();
                if (dev.getIdentity().getUdn().toString().equals(udn))
                    return dev;
            }
        }
        return null;
    }
}
