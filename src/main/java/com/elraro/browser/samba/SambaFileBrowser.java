/*
 * Presents SMB network shares as a browsable tree for the shared file browser, backed by one
 * shared instance. A scan fills the device list, and devices found later are pushed to the browser
 * as DISK items through stateChanged. For each DISK or DIR the user opens, checkIn lists it into
 * the static mFilelist, and loadData then turns that listing into items. The two calls are a
 * required pair: loadData only reads mFilelist and never lists anything itself. When a share needs
 * credentials, checkIn shows a login dialog and polls the volatile login flag until submit,
 * cancelLogin or handleSkyCmd sets it, then reads loginResult.
 */
package com.elraro.browser.samba;

import android.util.Log;

import com.elraro.local.base.MediaItem;
import com.elraro.local.data.FileBrowserLoader;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.Filter;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.SkyLocalService;
import com.elraro.net.api.NetApiForCommon;
import com.elraro.samba.OnSambaRecvMsgListener;
import com.elraro.samba.SambaClient;
import com.elraro.samba.SambaDevice;
import com.elraro.samba.SambaScan;
import com.elraro.samba.http.FileUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class SambaFileBrowser extends FileBrowserLoader implements Observer {

    private static final String TAG = "shen";
    /**
     * Cached copy of the scanner's device list. It is refreshed on each device add, each root load
     * and each getSmbDevices call.
     */
    private static List<SambaDevice> devicelist = null;
    /**
     * Listing from the most recent successful listFiles call made by checkIn, submit or
     * handleSkyCmd. It is static, so each listing replaces the last, and loadData converts
     * whatever is held here.
     */
    private static jcifs.smb.SmbFile[] mFilelist = null;
    /**
     * URL of the share that checkIn is waiting on. handleSkyCmd uses it because it receives no URL
     * of its own.
     */
    private static String currentFilepath = null;
    /**
     * Handshake flag. checkIn clears it before showing the login dialog and sleeps until another
     * thread sets it again.
     */
    private static volatile boolean login = false;
    /**
     * Read by checkIn only after login turns true. True means the share was listed, false means
     * the login was cancelled.
     */
    private static volatile boolean loginResult = false;
    private static SambaScan mScan = null;
    private static SambaClient mHost = null;
    private static SambaFileBrowser instance = null;
    /**
     * Set once a scan has started, so a later init does not start a second one.
     */
    private static boolean isInit = false;
    /**
     * Single root node, created lazily. loadData recognises a root load by comparing its argument
     * with this item.
     */
    private static MediaItem rootItem = null;

    private SmbLoginListener smbLoginListener = null;

    private static final String SMBLOGIN = "SMBLOGIN";


    /**
     * Most recent login attempt; submit interrupts and replaces it.
     */
    private Thread loginThread = null;


    /**
     * File items, without directories, from the last directory loaded. getInfoOnExecFile builds
     * its play list from these.
     */
    private List<MediaItem> tmp_mediaitems = new ArrayList<MediaItem>();


    public void setSmbLoginListener(SmbLoginListener smbListener) {
        smbLoginListener = smbListener;
    }

    /**
     * Callbacks to the login UI. showLogin and hideLogin bracket checkIn's wait, and showInfo
     * reports a failed submit.
     */
    public interface SmbLoginListener
    {
        public void showLogin(MediaItem parent);

        public void hideLogin();

        public void showInfo(String info);
    }

    /**
     * Clears the shared listing, so creating another instance drops whatever the current one has
     * listed.
     */
    public SambaFileBrowser()
    {
        mFilelist = null;
    }

    /**
     * Creation is synchronized on the class, so concurrent first calls still share one instance.
     */
    public static SambaFileBrowser getInstance() {

        synchronized (SambaFileBrowser.class) {
            if (instance == null) {
                instance = new SambaFileBrowser();
            }
        }

        return instance;
    }

    @Override
    public void init() {

        NetApiForCommon netApi = new NetApiForCommon(SkyLocalService.getListener());

        mScan = SambaScan.getInstance();
        mHost = new SambaClient();

        needClearLevelCache = true;

        // The listener is registered even when there is no network, so devices reported later are
        // still handled.
        mScan.setOnSambaRecvMsgListener (new OnSambaRecvMsgListener() {

            @Override
            public void onSambaRecvMsgListener(int recvMsg) {

            }

            // Each discovered device becomes a DISK item whose URL is the host URL, and the
            // browser is told to add it.
            @Override
            public void onAddSmbDevice(SambaDevice smbDevice) {
                MediaItem mediaInfo = new MediaItem();
                mediaInfo.setFileType(MediaItem.FileType.DISK);
                mediaInfo.setName(smbDevice.gethostName());
                mediaInfo.setUrl(smbDevice.gethostUrl());
                mediaInfo.setFrom(getDataFromType());
                devicelist = mScan.getSmbDeviceList();

                stateChanged(FileBrowserLoader.STATECHANGED.ADD, mediaInfo, getDataFromType());
            }
        });

        // Without a connection no scan starts, and isInit stays false so a later init can still
        // start one.
        if (!netApi.isConnect())
        {
            Log.i(TAG, " netApi.isConnect() = false ;  to off samba");
        }
        else
        {
            if (!isInit) {
                isInit = true;
                mScan.init();
                mScan.updateSmbDeviceList();
            }
        }
    }

    /**
     * Starts a fresh scan on a background thread, unless one is already running. The cached list
     * is cleared first so stale hosts drop out.
     */
    public void searchSamba() {
        if (!mScan.isUpdating()) {
            isInit = true;

            new Thread() {
                @Override
                public void run() {
                    mScan.init();
                    if(devicelist != null)
                    {
                        devicelist.clear();
                    }
                    mScan.updateSmbDeviceList();
                }
            }.start();
        }
    }

    /**
     * Checks image extensions first, then music, then video, and returns the first match. For
     * example "Clip.MP4" is lowercased to "clip.mp4" and matches a video extension, provided
     * ".mp4" is in that list. A name that matches no list gives NULL.
     */
    private MediaItem.MediaType getFileType(String filename)
    {
        filename = filename.toLowerCase();

        for (String extension : LocalFileBrowser.getInstance().getImageExtensions()) {
            if (filename.endsWith(extension)) {
                return MediaItem.MediaType.IMAGE;
            }
        }

        for (String extension : LocalFileBrowser.getInstance().getMusicExtensions()) {
            if (filename.endsWith(extension)) {
                return MediaItem.MediaType.MUSIC;
            }
        }

        for (String extension : LocalFileBrowser.getInstance().getVideoExtensions()) {
            if (filename.endsWith(extension)) {
                return MediaItem.MediaType.VIDEO;
            }
        }
        return MediaItem.MediaType.NULL;
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * Does nothing when no listener is set. checkIn still waits afterwards, so only submit,
     * cancelLogin or handleSkyCmd can end that wait.
     */
    private void showLoginDialog (MediaItem parent) {
        if (smbLoginListener != null) {
            smbLoginListener.showLogin(parent);
        }
    }

    /**
     * Runs on a background thread and reports its outcome through the shared flags, not through a
     * return value. A failed attempt leaves login false, so checkIn keeps waiting and the user can
     * try again.
     */
    public void submit (final MediaItem parent, final String username, final String password) {

        // Only the latest attempt is kept referenced; any earlier thread is interrupted and
        // forgotten.
        if (loginThread != null) {
            loginThread.interrupt();
            loginThread = null;
        }

        loginThread = new Thread() {
            @Override
            public void run() {
                Log.i(TAG, "username:" + username);
                String urlwithnamepass = mHost.insertUsername(parent.getUrl(), username, password);
                try {
                    Log.i(TAG, "item_for_reload url" + parent.getUrl());

                    mFilelist = mHost.listFiles(urlwithnamepass);

                    // Saves the credentialed URL under the plain share URL, so a later checkIn can
                    // find it with readPwd and skip the dialog.
                    mScan.writePwd(parent.getUrl(), urlwithnamepass);

                    // The parent keeps the credentialed URL from now on, so later checks and loads
                    // of this share use it.
                    parent.setUrl(urlwithnamepass);

                    // The result is set before login, which releases checkIn's wait.
                    loginResult = true;

                    login = true;
                } catch (Exception e) {
                    e.printStackTrace();

                    // With both fields empty, the user is asked to fill them in. Otherwise a
                    // wrong-credentials message is shown.
                    if (smbLoginListener != null) {
                        if ("".equals(username) && "".equals(password)) {
                            smbLoginListener.showInfo("请输入用户名和密码");
                        } else {
                            smbLoginListener.showInfo("用户名或者密码错误");
                        }
                    }
                    Log.i(TAG, "unkown host or username/password wrong");
                }
            }
        };

        loginThread.start();
    }

    /**
     * Ends checkIn's wait with a false result and cancels the pending load in the browser manager.
     */
    public void cancelLogin () {
        login = true;
        loginResult = false;
        FileBrowserManager.getInstance().cancelLoad();
        smbLoginListener.hideLogin();
    }

    /**
     * Handles the SMBLOGIN command by logging into the share that checkIn is waiting on. It sets
     * the same flags as a successful submit. Every other command is ignored, and the method
     * returns false in all cases.
     */
    public boolean handleSkyCmd(MediaItem item_for_exec,
                                String command, byte[] body) {
        Log.i(TAG, "command.getCmd():" + command);
        if (command.equals(SMBLOGIN))
        {
            String username = "demo_user";
            String password = "PASSWORD_PLACEHOLDER";

            Log.i(TAG, "username:" + username);
            // Relies on currentFilepath, which checkIn sets before it shows the dialog.
            String urlwithnamepass = mHost.insertUsername(currentFilepath, username, password);
            try {
                Log.i(TAG, "item_for_reload url" + currentFilepath);

                mFilelist = mHost.listFiles(urlwithnamepass);

                item_for_exec.setUrl(urlwithnamepass);

                loginResult = true;

                login = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean setNeedClearCache() {
        return true;
    }

    @Override
    public boolean setOpenCache() {
        return true;
    }

    @Override
    public boolean setNeedPreLoad() {
        return false;
    }

    /**
     * The URL is only a label for the root and is never listed. loadData detects the root by
     * equality with this object instead.
     */
    @Override
    public MediaItem getRootNode() {
        if(rootItem == null)
        {
            rootItem = new MediaItem();
            rootItem.setName("samba");
            rootItem.setUrl("SAMBA root");
            rootItem.setFileType(MediaItem.FileType.BROWSER);
            rootItem.setFrom(getDataFromType());
        }
        return rootItem;
    }

    /**
     * Builds the same DISK items as the root branch of loadData. Unlike that branch, it does not
     * wait for a running scan and does not set a child count. It returns null when the scanner has
     * no list.
     */
    public MediaItem[] getSmbDevices()
    {
        int index = 0;
        MediaItem[] items;
        devicelist = mScan.getSmbDeviceList();
        if(devicelist == null)
        {
            items = null;
        }else{
            items = new MediaItem[devicelist.size()];

            // Logs each device only; the items are built in the next loop.
            for (Iterator<SambaDevice> iterator = devicelist.iterator(); iterator
                    .hasNext();) {
                SambaDevice device = iterator.next();
                Log.i(TAG, "device:" + device);
            }

            for (SambaDevice device : devicelist) {
                Log.i(TAG, "device:" + device.gethostName());
                MediaItem mediaInfo = new MediaItem();
                mediaInfo.setFileType(MediaItem.FileType.DISK);
                mediaInfo.setName(device.gethostName());
                mediaInfo.setUrl(device.gethostUrl());
                mediaInfo.setFrom(getDataFromType());
                items[index] = mediaInfo;
                index++;
            }
            Log.i(TAG, "index" + index);
        }

        return items;
    }

    /**
     * Builds children from data already gathered and does no network listing itself. Root children
     * come from the scan, and other children come from mFilelist as filled by the preceding
     * checkIn. Any nType other than 0 returns null.
     */
    @Override
    public MediaItem[] loadData(MediaItem item_for_reload, int nType, Filter fileFilter)
            throws InterruptedException {

        int index = 0;
        MediaItem[] items = null;
        if (nType == 0)
        {
            if(item_for_reload.equals(rootItem))
            {
                Log.i(TAG, "isRootSkyMediaItem");
                // The device list is read only after the scan finishes; an interrupt ends the wait
                // and the load.
                while (mScan.isUpdating()) {
                    try {
                        Thread.sleep(500);
                        Log.i(TAG, "wait...");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                // Root children are built from this snapshot of the scanner's list, taken after
                // the wait.
                devicelist = mScan.getSmbDeviceList();
                if(devicelist == null)
                {
                    items = null;
                }else{
                    items = new MediaItem[devicelist.size()];

                    for (Iterator<SambaDevice> iterator = devicelist.iterator(); iterator
                            .hasNext();) {
                        SambaDevice device = iterator.next();
                        Log.i(TAG, "device:" + device);
                    }

                    for (SambaDevice device : devicelist) {
                        Log.i(TAG, "device:" + device.gethostName());
                        MediaItem mediaInfo = new MediaItem();
                        mediaInfo.setFileType(MediaItem.FileType.DISK);
                        mediaInfo.setName(device.gethostName());
                        mediaInfo.setUrl(device.gethostUrl());
                        mediaInfo.setFrom(getDataFromType());
                        items[index] = mediaInfo;
                        index++;
                    }
                    Log.i(TAG, "index" + index);

                    // The child count equals the number of items built, here one per device.
                    item_for_reload.setTotalChild(index);
                }
            }
            else if (item_for_reload.getFileType() == MediaItem.FileType.FILE)
            {
                items = null;
            }
            else
            {
                // A null listing, for example after a failed checkIn, gives a null result instead
                // of an empty array.
                if(mFilelist == null)
                {
                    items = null;
                }else{
                    // Sized for every entry. An entry whose isDirectory throws is skipped, which
                    // leaves a null slot at the end, and setTotalChild reports only the filled
                    // count.
                    items = new MediaItem[mFilelist.length];

                    // Each directory load replaces the play-list source used by getInfoOnExecFile.
                    tmp_mediaitems.clear();

                    for (SmbFile smbFile : mFilelist) {

                        MediaItem mediaInfo = new MediaItem();
                        mediaInfo.setUrl(smbFile.getCanonicalPath());
                        mediaInfo.setName(smbFile.getName());
                        mediaInfo.setFrom(getDataFromType());
                        try {
                            Log.i(TAG, "mediaInfo.name:" + smbFile.getName() + ";isDirectory = " + smbFile.isDirectory());
                            // Directories keep their smb canonical path as URL so checkIn can list
                            // them. Files get a proxied HTTP URL instead.
                            if (smbFile.isDirectory()) {
                                mediaInfo.setFileType(MediaItem.FileType.DIR);
                                items[index] = mediaInfo;
                                index++;
                            } else {
                                mediaInfo.setFileType(MediaItem.FileType.FILE);
                                mediaInfo.setMediaType(getFileType(smbFile.getName()));

                                String path =  smbFile.getCanonicalPath();
                                String httpReq = "http://127.0.0.1:8889/smb=";
                                Log.e(TAG, FileUtil.ip + ":" + FileUtil.port + " " + smbFile.getName());
                                // strip the "smb://" prefix before handing the path to the local HTTP proxy
                                path = path.substring(6);
                                try {
                                    path = URLEncoder.encode(path ,"UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                String url = httpReq + path;
                                mediaInfo.setUrl(url);

                                // Only files are recorded here, so the play list never contains a
                                // directory.
                                tmp_mediaitems.add(mediaInfo);
                                items[index] = mediaInfo;
                                index++;
                            }
                        } catch (SmbException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counts directories and files that were built successfully.
                    item_for_reload.setTotalChild(index);
                }
            }

        }

        return items;
    }


    /**
     * Builds the list to play from, using the files of the last loaded directory whose media type
     * matches the chosen item. For example, with [a.jpg, b.mp3, c.jpg] and c.jpg chosen, the list
     * is [a.jpg, c.jpg] with current index 1. If the item is not found, the index stays 0.
     */
    @Override
    public FileBrowserLoader.ExecInfo getInfoOnExecFile(MediaItem item) {
        int i = 0;
        int c = 0;
        MediaItem[] items = null;
        List<MediaItem> tmp = new ArrayList<MediaItem>();

        // c tracks the position in tmp_mediaitems, so get(c) returns the same element as media.
        for(MediaItem media:tmp_mediaitems){
            if(media.getMediaType() == item.getMediaType()){
                tmp.add(tmp_mediaitems.get(c));
                i++;
            }
            c++;
        }
        Log.e(TAG,"list all====="+c);
        Log.e(TAG,"list ok ====="+i);
        items = new MediaItem[i];
        int curIndex = 0;
        for(int index = 0;index < tmp.size(); index++ )
        {
            items[index] = tmp.get(index);
            if(item.equals(items[index])){
                curIndex = index;
            }
        }
        Log.e(TAG,"list current====="+curIndex);
        return new FileBrowserLoader.ExecInfo(items, curIndex);
    }

    /**
     * Matches setNeedPreLoad returning false, so there is never anything to preload.
     */
    @Override
    public MediaItem[] preLoadData(MediaItem item_for_reload, int nType)
            throws InterruptedException {

        return null;
    }

    /**
     * Prepares an item for opening, and returns whether loadData may now load it. DIR and DISK
     * items are listed into mFilelist here. A DISK that cannot be listed opens the login dialog
     * and blocks this thread, polling every 500 ms. An interrupt during that sleep escapes as
     * InterruptedException.
     */
    @Override
    public boolean checkIn(MediaItem item_for_exec, boolean bPreload)
            throws InterruptedException {
        boolean rslt = false;
        // Preload checks always return false.
        if (!bPreload) {
            if (isRootNode(item_for_exec)) {
                rslt = true;
            } else {
                if (item_for_exec.getFileType() == MediaItem.FileType.DISK) {
                    // A URL containing "@" is tried directly. If that listing fails, the same
                    // login wait follows as for a plain URL.
                    if (item_for_exec.getUrl().contains("@")) {
                        try {
                            mFilelist = mHost.listFiles(item_for_exec.getUrl());
                            rslt = true;
                        } catch (Exception e) {
                            e.printStackTrace();

                            // Flags are reset before the dialog opens, so a result left over from
                            // an earlier login cannot end this wait.
                            login = false;
                            loginResult = false;
                            currentFilepath = item_for_exec.getUrl();

                            showLoginDialog(item_for_exec);

                            // Ends only when submit or handleSkyCmd succeeds, or when cancelLogin
                            // is called.
                            while (!login) {
                                Thread.sleep(500);
                            }

                            if (loginResult) {

                                if (smbLoginListener != null) {
                                    smbLoginListener.hideLogin();
                                }

                                rslt = true;
                            } else {
                                Log.i(TAG, "unknown host !!!!!");
                            }
                        }
                    } else {
                        // First tries a credentialed URL that submit saved earlier for this share.
                        // On success the item adopts it and no dialog is shown.
                        String savedUrl = mScan.readPwd(item_for_exec.getUrl());
                        if (savedUrl != null) {
                            try {
                                mFilelist = mHost.listFiles(savedUrl);
                                item_for_exec.setUrl(savedUrl);
                                rslt = true;
                                return rslt;

                            } catch (Exception e) {
                                Log.i(TAG, "login in failed !!!! ");
                                e.printStackTrace();
                            }
                        }

                        // Reached when nothing is saved or the saved URL fails; the interactive
                        // login then follows as above.
                        login = false;
                        loginResult = false;
                        currentFilepath = item_for_exec.getUrl();

                        showLoginDialog(item_for_exec);

                        while (!login) {
                            Thread.sleep(500);
                        }

                        if (loginResult) {

                            if (smbLoginListener != null) {
                                smbLoginListener.hideLogin();
                            }

                            rslt = true;
                        } else {
                            Log.i(TAG, "unknown host !!!!!");
                        }
                    }
                } else if (item_for_exec.getFileType() == MediaItem.FileType.DIR) {
                    // A directory that cannot be listed returns false, and mFilelist keeps its
                    // previous listing.
                    try {
                        mFilelist = mHost.listFiles(item_for_exec.getUrl());
                        rslt = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Files and any other types need no preparation.
                    rslt = true;
                }
            }
        }
        return rslt;
    }

    @Override
    public boolean checkInBeforeExec(MediaItem itemForExec) {
        return true;
    }

    /**
     * Source tag set on every item this class creates, and passed with each stateChanged
     * notification.
     */
    @Override
    public String getDataFromType() {
        return "samba";
    }

}
