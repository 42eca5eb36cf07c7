// Stand-in for the Cling UPnP stack: serves the folders of the general property DLNA_SERVERS as media servers.
package org.teleal.cling.android.browser;

import android.content.Intent;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.teleal.cling.UpnpService;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.header.STAllHeader;
import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.DeviceIdentity;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.registry.Registry;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.cling.support.model.Res;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public class BrowserUpnpService extends android.app.Service {

    private static final DeviceType MEDIA_SERVER =
            new DeviceType("schemas-upnp-org", "MediaServer", 1);
    private static final UDAServiceType CONTENT_DIRECTORY = new UDAServiceType("ContentDirectory");

    private final Registry registry = new Registry();
    // The folder each published server serves, by its UDN.
    private final Map<String, File> folders = new ConcurrentHashMap<String, File>();
    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    protected class Binder extends android.os.Binder
            implements AndroidUpnpService, UpnpService, ControlPoint {

        public UpnpService get() {
            return this;
        }

        public Registry getRegistry() {
            return registry;
        }

        public ControlPoint getControlPoint() {
            return this;
        }

        public void search(STAllHeader searchType) {
            search(searchType, 3);
        }

        /**
         * Each "Name=/folder" entry of DLNA_SERVERS ("Name=/folder;Name2=/folder2") answers at
         * once, on the caller's thread, so mxSeconds is never waited.
         */
        public void search(STAllHeader searchType, int mxSeconds) {
            String servers = SkyGeneralProperties.getProperty("DLNA_SERVERS");
            if (servers == null)
                return;
            for (String server : servers.split(";")) {
                int eq = server.indexOf('=');
                if (eq < 0)
                    continue;
                String name = server.substring(0, eq);
                String folder = server.substring(eq + 1);
                UDN udn = new UDN(UUID.nameUUIDFromBytes((name + folder).getBytes()).toString());
                folders.put(udn.toString(), new File(folder));
                registry.addDevice(new RemoteDevice(new DeviceIdentity(udn), MEDIA_SERVER,
                        new DeviceDetails(name), new Service(CONTENT_DIRECTORY)));
            }
        }

        /**
         * Answers on a thread of its own, as a reply from the network would come.
         */
        public void execute(final Browse callback) {
            new Thread() {
                public void run() {
                    browse(callback);
                }
            }.start();
        }
    }

    /**
     * Container "0" is the server's folder; any other id is a path relative to it. Sub-folders
     * become containers and media files items whose resource is the file's absolute path.
     */
    private void browse(Browse callback) {
        ActionInvocation invocation = new ActionInvocation();
        callback.updateStatus(Browse.Status.LOADING);
        String id = callback.getContainerId();
        File root = folders.get(callback.getService().getDevice().getIdentity().getUdn().toString());
        File dir = "0".equals(id) ? root : new File(root, id);
        if (root == null || !dir.isDirectory()) {
            callback.failure(invocation, null, "No such container: " + id);
            return;
        }
        DIDLContent didl = new DIDLContent();
        for (File child : children(dir)) {
            String childId = "0".equals(id) ? child.getName() : id + "/" + child.getName();
            if (child.isDirectory()) {
                didl.addContainer(new Container(childId, child.getName(), children(child).length));
            } else {
                ProtocolInfo info = new ProtocolInfo("http-get:*:" + mimeType(child) + ":*");
                // The resource value is a local file path here, while a ContentDirectory serving
                // http-get gives a URL.
                didl.addItem(new Item(childId, child.getName(),
                        new Res(info, child.getAbsolutePath())));
            }
        }
        callback.received(invocation, didl);
        callback.updateStatus(Browse.Status.OK);
    }

    /**
     * Sub-folders and media files, sorted by name.
     */
    private static File[] children(File dir) {
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.isDirectory() || mimeType(file) != null;
            }
        });
        if (files == null)
            return new File[0];
        Arrays.sort(files);
        return files;
    }

    /**
     * The video, audio or image MIME type of the file's extension, else null.
     */
    private static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0)
            return null;
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        if (type != null && (type.startsWith("video/") || type.startsWith("audio/")
                || type.startsWith("image/")))
            return type;
        return null;
    }
}
