/*
 * Presents DLNA media servers, optionally followed by Samba shares, as a browsable tree for the
 * FileBrowserLoader framework. init binds the Cling UPnP service; once it connects, a registry
 * listener copies MediaServer devices into DeviceList and a search is sent. loadData lists those
 * devices at the root. For a device or folder it issues a ContentDirectory Browse and then blocks,
 * polling once a second, until the BrowseAction callback fills tmp_mediaitems and sets
 * loadCompleted. That shared list and flag are the handoff between the caller's thread and the
 * UPnP callback, so nothing loads until the bind has completed.
 */
package com.elraro.localmedia.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserLoader;
import com.elraro.local.data.Filter;
import com.elraro.localmedia.SkyLocalService;
import com.elraro.net.api.NetApiForCommon;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.android.browser.BrowserUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.message.header.STAllHeader;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.registry.RegistryListener;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class OldDlnaBrowser extends FileBrowserLoader {

    private static String tag = "CRuby";
    private static OldDlnaBrowser instance = null;
    /**
     * Set only in onServiceConnected and cleared by afterShutdown; loadData returns null while it
     * is null.
     */
    private AndroidUpnpService upnpService = null;
    private DeviceListener registryListener = null;
    /**
     * Device of the latest execLoad. parseContainers stamps its UDN onto every folder, so the next
     * browse goes back to the same server.
     */
    private Device currentDevice = null;
    /**
     * Volatile because the browse callback sets it on a UPnP thread while loadData polls it on the
     * caller's thread.
     */
    private volatile boolean loadCompleted = false;
    /**
     * Result buffer shared with BrowseAction. The same object is also the lock for that handoff,
     * so it must stay the one instance created in init.
     */
    private List<MediaItem> tmp_mediaitems = null;
    private boolean netConnected = false;
    private NetApiForCommon netApi = null;
    private ServiceConnection serviceConnection = null;

    public static OldDlnaBrowser getInstance() {

        synchronized (OldDlnaBrowser.class) {
            if (instance == null)
                instance = new OldDlnaBrowser();
        }

        return instance;
    }

    @Override
    public void init() {
        needClearLevelCache = true;
        netApi = new NetApiForCommon(SkyLocalService.getListener());
        tmp_mediaitems = new ArrayList<MediaItem>();
        registryListener = new DeviceListener();
        // Runs after the bindService call below, and discovery only starts once it fires.
        serviceConnection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder service) {
                Log.i(tag, " bind ok ");
                upnpService = (AndroidUpnpService) service;
                // Empties DeviceList before the registry's current devices are re-added, so
                // entries from an earlier binding do not linger.
                DeviceList.getInstance().rmvAllDevice();
                // Refresh the list with all known devices
                for (Device device : upnpService.getRegistry().getDevices()) {

                    // Routing already-known devices through the listener applies the same
                    // MediaServer type filter as live announcements.
                    registryListener.deviceAdded(device);

                }
                // Getting ready for future device advertisements
                upnpService.getRegistry().addListener(registryListener);

                // Search asynchronously for all devices, they will respond soon
                upnpService.get().getControlPoint().search(new STAllHeader());

            }

            public void onServiceDisconnected(ComponentName className) {
                Log.i(tag, " bind failed ");
            }
        };
        mContext.getApplicationContext().bindService(
                new Intent(mContext, BrowserUpnpService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);

        Log.i(tag, "dlna register receiver net broadcast receiver");

    }

    public boolean checkNetIsConnected() {
        netConnected = netApi.isConnect();
        Log.i(tag, "net state is connecte:" + netConnected);

        return netConnected;
    }

    private void search() {
        new Thread() {
            public void run() {

                if (upnpService != null) {

                    upnpService.getControlPoint().search(new STAllHeader(), 8);
                }
            }
        }.start();

    }

    public MediaItem getRootNode() {
        if (root == null) {
            root = new MediaItem();
            root.setName("DLNA");
            root.setUrl("dlna");
            root.setFileType(MediaItem.FileType.BROWSER);
            root.setFrom(getDataFromType());
        }
        return root;

    }

    @Override
    public boolean setOpenCache() {
        return true;
    }

    @Override
    public String getDataFromType() {
        return "Dlna";
    }

    @Override
    public  boolean setNeedClearCache(){ return true; }

    /**
     * Only page 0 is served. A higher page yields null, as does any call made before the service
     * is bound.
     */
    @Override
    public MediaItem[] loadData(MediaItem parent, int page,Filter filter) throws InterruptedException {
        MediaItem[] items = null;
        if (page > 0)
            return items;
        if (upnpService == null) {
            return items;
        }
        // Root level starts a fresh search but lists only what DeviceList and Samba hold right
        // now; devices that answer later show up on a later load. An empty result is returned as
        // null, and the parent's child count is then left untouched.
        if (isRootNode(parent)) {
            {
                search();
                Device[] devices = DeviceList.getInstance().getDevices();
                items = getDevices(devices);
                if (items != null && items.length > 0) {
                    parent.setTotalChild(items.length);

                } else {
                    items = null;

                }
            }
        } else {
            // Device entries (DISK) and folders (DIR) both carry a server UDN as url and a
            // container id. Any other file type returns null.
            if (parent.getFileType() == MediaItem.FileType.DISK
                    || parent.getFileType() == MediaItem.FileType.DIR) {

                if (upnpService != null
                        && parent.getId() != null
                        && !parent.getId().equals("")
                        && parent.getUrl() != null
                        && !parent.getUrl().equals("")) {
                    // Reset before issuing the browse so that a completion flag left from an
                    // earlier request is not taken as this one's.
                    loadCompleted = false;
                    if (execLoad(parent.getUrl(), parent.getId())) {
                        // Poll until the browse callback reports completion
                        do {
                            try {
                                // The loop ends only when received or failure sets the flag, or
                                // when the thread is interrupted, which is rethrown to the caller.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                throw e;
                            }
                        } while (loadCompleted == false);
                        // Read after the flag flips. After a failure the list is empty, so this
                        // gives a zero-length array rather than null.
                        parent.setTotalChild(tmp_mediaitems.size());
                        items = tmp_mediaitems.toArray(new MediaItem[tmp_mediaitems
                                .size()]);
                    }
                }
            }
        }
        return items;

    }

    /**
     * Each device becomes a DISK item whose url is its UDN and whose id "0" addresses the
     * ContentDirectory root container, so the next loadData can browse into it.
     */
    private MediaItem[] getDevices(Device[] devices) {
        List<MediaItem> nodes = new ArrayList<MediaItem>();
        if (devices != null && devices.length > 0) {

            for (Device device : devices) {

                MediaItem mediaInfo = new MediaItem();
                mediaInfo.setFileType(MediaItem.FileType.DISK);
                mediaInfo.setName(device.getDetails().getFriendlyName());
                mediaInfo.setUrl(device.getIdentity().getUdn().toString());
                mediaInfo.setId("0");
				mediaInfo.setFrom(getDataFromType());
                nodes.add(mediaInfo);
            }

        }
        // Samba entries are appended after all DLNA devices, so the servers come first.
        if(needSamba()){
            MediaItem[] mediaItems = SambaFileBrowser.getInstance().getSmbDevices();
            if(mediaItems!=null && mediaItems.length >0){
                for(MediaItem item:mediaItems){
                    nodes.add(item);
                }

            }

        }

        return nodes.toArray(new MediaItem[nodes.size()]);

    }

    /**
     * Samba is on unless the property contains "off": null or empty gives true, "on" gives true,
     * "off" gives false.
     */
    private boolean needSamba(){
        String result = SkyGeneralProperties.getProperty("SAMBA_SWITCH");
        return isEmptyString(result) || !result.contains("off");

    }

    public static boolean isEmptyString(String str){
        return str == null || str.equals("");
    }


    @Override
    public MediaItem[] preLoadData(MediaItem parent, int page) throws InterruptedException {
        return null;
    }

    @Override
    public boolean checkIn(MediaItem parent, boolean bPreload) throws InterruptedException {
        return true;
    }

    @Override
    public boolean setNeedPreLoad() {

        return false;
    }

    @Override
    public boolean checkInBeforeExec(MediaItem parent){
        return  true;
    }

    /**
     * Returns true once the browse is dispatched. It returns false when the UDN is no longer in
     * DeviceList or the device has no ContentDirectory service, and loadData then skips polling
     * and returns null.
     */
    private boolean execLoad(String udn, String id) {
        currentDevice = DeviceList.getInstance().getDevice(udn);
        if (currentDevice != null) {
            Service service = currentDevice.findService(new UDAServiceType("ContentDirectory"));
            if (service != null) {
                BrowseAction action = new BrowseAction(service, id, BrowseFlag.DIRECT_CHILDREN);
                // Dispatch is asynchronous; the result arrives later through BrowseAction.received
                // or failure.
                upnpService.getControlPoint().execute(action);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the play list for opening a file: the items from the last browse that share current's
     * media type, plus current's index among them.
     */
    @Override
    public ExecInfo getInfoOnExecFile(MediaItem current) {
        Log.i(tag, "come in onExecFile");
        MediaItem[] items = null;
        int j = 0;
        int k = 0;
        List<MediaItem> tmp = new ArrayList<MediaItem>();
        // Held against a browse reply that refills the list meanwhile.
        synchronized (tmp_mediaitems) {
            for (MediaItem item : tmp_mediaitems) {
                if (item.getMediaType() == current.getMediaType()) {
                    ++k;
                    tmp.add(tmp_mediaitems.get(j));
                }
                ++j;

            }
        }
        Log.e(tag, "list all=====" + j);
        Log.e(tag, "list ok =====" + k);
        items = new MediaItem[k];
        int curIndex = 0;
        for (int i = 0; i < tmp.size(); i++) {
            items[i] = tmp.get(i);
            // If no entry equals current, the index stays 0. Example: a listing of [IMAGE a, VIDEO
            // b, IMAGE c] with current c gives items [a, c] and index 1.
            if (current.equals(items[i]))
                curIndex = i;

        }
        Log.e(tag, "list current=====" + curIndex);

        return new ExecInfo(items, curIndex);

    }


    /**
     * Bridges Cling registry events to DeviceList. Only remote additions and removals and the
     * shutdown callback do anything.
     */
    private class DeviceListener implements RegistryListener {
        public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice device) {

        }

        public void remoteDeviceDiscoveryFailed(Registry registry,
                                                RemoteDevice device, Exception ex) {

        }

        public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
            Log.i(tag, "------remote added :" + device.getDetails().getFriendlyName());
            deviceAdded(device);

        }

        public void remoteDeviceUpdated(Registry registry, RemoteDevice device) {

        }

        public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
            deviceRemoved(device);
        }

        public void localDeviceAdded(Registry registry, LocalDevice device) {

        }

        public void localDeviceRemoved(Registry registry, LocalDevice device) {

        }

        public void beforeShutdown(Registry registry) {

        }

        public void afterShutdown() {
            Log.e("CRuby", "shut down upnpservice");
            // Once the service reference is dropped, loadData returns null until a new bind
            // completes.
            upnpService = null;
        }

        /**
         * Synchronized on the listener, so calls from the bind callback and from the registry
         * thread run one at a time. Only devices whose type string equals the MediaServer:1 URN
         * exactly are stored; other device types are ignored.
         */
        public synchronized void deviceAdded(final Device device) {
            final String name = device.getDetails().getFriendlyName();
            String uuid = device.getIdentity().getUdn().toString();
            Log.i(tag, "dlna add device :" + name + ";udn:" + uuid);

            if ("urn:schemas-upnp-org:device:MediaServer:1".equals(device.getType().toString())) {
                DeviceList.getInstance().addDevice(device);
            }

        }

        public synchronized void deviceRemoved(Device device) {
            String name = device.getDetails().getFriendlyName();
            String uuid = device.getIdentity().getUdn().toString();
            Log.d(tag, "dlna remove device :" + name + ";udn:" + uuid);
            // Uses the same type filter as deviceAdded, and DeviceList then matches the device by
            // friendly name.
            if ("urn:schemas-upnp-org:device:MediaServer:1".equals(device.getType().toString())) {
                DeviceList.getInstance().rmvDevice(device);
            }

        }

    }

	/**
	 * Browse callback that rebuilds tmp_mediaitems under that list's lock and signals loadData
	 * through loadCompleted.
	 */
	private class BrowseAction extends Browse {
        public BrowseAction(Service service, String containerId,
                            BrowseFlag flag) {
            super(service, containerId, flag);
        }

        public void received(ActionInvocation actionInvocation, DIDLContent didl) {
            synchronized (tmp_mediaitems) {
                // Clearing first makes each reply replace the previous listing rather than add to
                // it. Containers are parsed before items, so folders come before files.
                tmp_mediaitems.clear();
                if (didl != null) {
                    List<Container> containers = didl.getContainers();
                    List<Item> items = didl.getItems();
                    if (containers != null && containers.size() > 0)
                        parseContainers(containers);
                    if (items != null && items.size() > 0)
                        parseItems(items);

                    // Set only after both containers and items are parsed, so the polling loop
                    // sees the complete listing.
                    loadCompleted = true;

                }
            }

        }

        private void parseItems(List<Item> items) {
            for (Item item : items) {
                MediaItem node = new MediaItem();

                node.setName(item.getTitle());
                node.setFrom(getDataFromType());
                node.setFileType(MediaItem.FileType.FILE);
                // The url is the value of the item's first resource. For images that same url also
                // serves as the icon.
                node.setUrl(item.getFirstResource().getValue());
                node.setMediaType(getMediaType(item.getFirstResource()
                        .getProtocolInfo()));
                if (node.getMediaType() == MediaItem.MediaType.IMAGE)
                    node.setIcon(node.getUrl());
                Uri uri = Uri.parse(node.getUrl());
                if (uri != null) {
                    tmp_mediaitems.add(node);
                }
            }

        }

        private void parseContainers(List<Container> containers) {
            for (Container container : containers) {
                MediaItem mediaInfo = new MediaItem();
                mediaInfo.setFileType(MediaItem.FileType.DIR);
                mediaInfo.setName(container.getTitle());
                mediaInfo.setId(container.getId());
                // Folders keep the container id for their own browse and take currentDevice's UDN
                // as url, so opening one browses the same server again.
                mediaInfo.setUrl(currentDevice.getIdentity().getUdn()
                        .toString());
                mediaInfo.setFrom(getDataFromType());
                mediaInfo.setTotalChild(container.getChildCount());
                tmp_mediaitems.add(mediaInfo);

            }

        }

        /**
         * The MIME type wins over the raw content format when both are present. Matching is by
         * substring in the order image, audio, video: "image/jpeg" gives IMAGE, "audio/mpeg"
         * MUSIC, "video/mp4" VIDEO. A null protocolInfo or any other tag gives NULL.
         */
        private MediaItem.MediaType getMediaType(ProtocolInfo protocolInfo) {
            if (protocolInfo != null) {
                String tmpTag = null;
                if (protocolInfo.getContentFormat() != null)
                    tmpTag = protocolInfo.getContentFormat();
                if (protocolInfo.getContentFormatMimeType() != null)
                    tmpTag = protocolInfo.getContentFormatMimeType().toString();
                if (tmpTag.contains("image")) {
                    return MediaItem.MediaType.IMAGE;
                } else if (tmpTag.contains("audio")) {
                    return MediaItem.MediaType.MUSIC;
                } else if (tmpTag.contains("video")) {
                    return MediaItem.MediaType.VIDEO;
                }

            }
            return MediaItem.MediaType.NULL;

        }

        public void updateStatus(Status status) {

        }

        public void failure(ActionInvocation invocation,
                            UpnpResponse operation, String defaultMsg) {

            synchronized (tmp_mediaitems) {
                // Clears the list and still sets loadCompleted, so the waiting loadData wakes and
                // returns an empty result instead of polling forever.
                tmp_mediaitems.clear();
                loadCompleted = true;
            }

        }

    }

}
