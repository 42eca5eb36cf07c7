/*
 * Runs as a background service that reacts to storage being mounted and removed. Start intents
 * carrying action "add" or "rmv" and a path become handler messages. A mount, once
 * command-connector init is done and the boot grace period is over, looks up the disk's display
 * name and shows a centred dialog; a removal shows a toast and hides the dialog when its path
 * matches the last mount. Media broadcasts from the command connector go to onHandler, which
 * passes the path to LocalFileBrowser. onCmdConnectorInit registers the file browser loaders and
 * starts a local web server that onDestroy stops, while curPath, mDialog and initOk are shared
 * between these paths.
 */
package com.elraro.localmedia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.ipc.SkyService;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.command.TCSystemDefs;
import com.elraro.system.data.TCEnumSetData;

import fi.iki.elonen.SimpleWebServer2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SkyLocalService extends SkyService {
    /**
     * Message codes sent by onStartCommand and read by the handler: 11 for a mount, 12 for a
     * removal.
     */
    private final int MSG_WHAT_MOUNTED = 11;
    private final int MSG_WHAT_UNMOUNTED = 12;
    private Binder binder = new Binder();
    private SimpleWebServer2 webServer = null;
    private Dialog mDialog;
    private MountDialogView mDialogView;
    /**
     * Written by onCmdConnectorInit and read by the handler; volatile makes the write visible to
     * whichever thread reads it next.
     */
    private volatile boolean initOk = false;
    /**
     * Held weakly, so storing the listener here does not keep it alive; getListener returns null
     * when none was set or the referent is gone.
     */
    private static WeakReference<SkyApplication.SkyCmdConnectorListener> listener = null;
    /**
     * Lets the dialog view close the dialog through hideDialog, which also drops mDialog so the
     * next mount builds a fresh dialog.
     */
    private MountDialogView.OnDismissedListener mDialogOnDismissedListener = new MountDialogView.OnDismissedListener() {
        @Override
        public void onDismissed() {
            SkyLocalService.this.hideDialog();
        }
    };
    /**
     * Raw path of the last mount that reached updateDeviceName; a removal hides the dialog only
     * for this same path, or when this is null.
     */
    private String curPath = "";

    public static void setCmdConnectorListener(SkyApplication.SkyCmdConnectorListener l) {
        SkyLogger.d("CmdConnectorListener", "set listener=" + l);
        listener = new WeakReference<>(l);
    }

    public static SkyApplication.SkyCmdConnectorListener getListener() {
        SkyLogger.d("CmdConnectorListener", "get listener=" + listener);
        if (listener == null || listener.get() == null) {
            return null;
        }
        return listener.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * The view and dialog are built only when mDialog is null; after hideDialog clears it, the
     * next call builds a new pair. The window is centred, and as a system alert window a service
     * can show it.
     */
    private void showDialog(String device_name) {
        if (mDialog == null) {
            this.mDialogView = new MountDialogView(this);
            this.mDialogView.setOnDismissedListener(this.mDialogOnDismissedListener);
            this.mDialog = new Dialog(this, R.style.Lgxdialog_tran);
            this.mDialog.getWindow().setGravity(Gravity.CENTER);
            this.mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            this.mDialog.setContentView(this.mDialogView);
        }
        this.mDialogView.updateDeviceName(this, device_name);
        Log.i("xxh", "showDialog " + device_name);
        this.mDialog.show();
    }

    private void hideDialog() {
        if (this.mDialog != null && this.mDialog.isShowing()) {
            // mDialog is cleared only when the dialog was showing; a dialog that is not showing is
            // kept and reused by showDialog.
            this.mDialog.cancel();
            this.mDialog = null;
        }
    }

    /**
     * Prefers the disk list without the internal SD card and falls back to the full list. Returns
     * "" when no entry matches path. An unlabeled match gets "磁盘" plus its place among the
     * unlabeled entries, so the second unlabeled disk gives "磁盘2".
     */
    public synchronized String getDisksName(String path) {
        Log.i("CRuby", "get disks info --------------");
        int nameIndex = 0;
        String pdisk = "";
        // The first query passes the SkyContext listener to getInstance; the fallback to the full
        // disk list uses the no-argument getInstance.
        TCEnumSetData dData = (TCEnumSetData) TCSystemService.getInstance(SkyContext.getListener()).getSetData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
        if (dData == null) {
            dData = (TCEnumSetData) TCSystemService.getInstance().getSetData("SKY_CFG_DISKINFO_SETTING");
        }
        if (dData != null) {
            ArrayList<String> diskEntries = (ArrayList) dData.getEnumList();
            if (diskEntries != null && diskEntries.size() > 0) {
                for (String dinfo : diskEntries) {
                    SkySystemUtil.ExternDiskInfo disk = new SkySystemUtil.ExternDiskInfo(dinfo);
                    // Counting before the path check makes a matching unlabeled entry include
                    // itself: with two unlabeled entries and path equal to the second, nameIndex
                    // is 2 when it matches.
                    if (disk.diskInfo.label == null || disk.diskInfo.label.equals("")) {
                        nameIndex++;
                    }
                    // There is no break, so if several entries share the path, the last one
                    // decides the name.
                    if (path.equals(disk.diskInfo.path.toString())) {
                        if (disk.diskInfo.label == null || disk.diskInfo.label.equals("")) {
                            pdisk = "磁盘" + nameIndex;
                        } else {
                            pdisk = disk.diskInfo.label;
                        }
                    }
                }
            }
        }
        return pdisk;
    }

    /**
     * Cleared for good by the first check that finds 120 s or more since boot, after which the
     * uptime files are not read again.
     */
    private boolean shouldJudgeBootUpTime = true;

    // Suppresses the mount dialog while the device has been up for less than 120 seconds.
    private boolean shouldJudgeBootUpTime() {
        if (!this.shouldJudgeBootUpTime || getBootUptime() >= 120.0d) {
            this.shouldJudgeBootUpTime = false;
            return false;
        }
        Log.w("BootX", "(shouldJudgeBootUpTime && getBootUptime() < 120), no mounted dialog!");
        return true;
    }

    private void showToast(String msg) {
        SkyToast.getInstance().showToastMsg(this, msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one whose action is neither "add" nor "rmv", sends no message; the
        // superclass result is returned in every case.
        if (intent != null) {
            String path = intent.getStringExtra("path");
            String action = intent.getStringExtra("action");
            if ("add".equals(action)) {
                Message msg = new Message();
                msg.what = MSG_WHAT_MOUNTED;
                msg.obj = path;
                // Posting to the handler runs mount and removal work on the handler's looper,
                // where mounts can wait for init.
                this.handler.sendMessage(msg);
            } else if ("rmv".equals(action)) {
                Message msg = new Message();
                msg.what = MSG_WHAT_UNMOUNTED;
                msg.obj = path;
                this.handler.sendMessage(msg);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateDeviceName(String path) {
        String diskPath = (path == null || path.length() <= 8) ? path : "/" + path.substring(8, path.length());
        String device_name = getDisksName(diskPath);
        showDialog(device_name);
    }

    @Override
    public void onCmdConnectorInit() {
        // Registers this service as the static listener and then sets initOk, which releases the
        // mount messages waiting in the handler.
        setCmdConnectorListener(this);
        this.initOk = true;
        FileBrowserManager.getInstance().init(this);
        FileBrowserManager.getInstance().addLoader(LocalFileBrowser.getInstance());
        FileBrowserManager.getInstance().addLoader(OldDlnaBrowser.getInstance());
        // The Samba loader is added on its own thread, so init returns without waiting for it; the
        // local and DLNA loaders are added first, in order.
        new Thread() {
            @Override
            public void run() {
                FileBrowserManager.getInstance().addLoader(SambaFileBrowser.getInstance());
            }
        }.start();
        // Bound to the loopback address on port 8889, so only the device itself can connect; a
        // start failure is printed and the service carries on without the server.
        this.webServer = new SimpleWebServer2("127.0.0.1", 8889, false);
        try {
            this.webServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webServer stays null when onCmdConnectorInit never ran, so stopping is skipped.
        if (this.webServer != null) {
            try {
                this.webServer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The returned binder has no methods of its own, so a client can bind but gets nothing to
        // call.
        return this.binder;
    }

    private class Binder extends android.os.Binder {
        private Binder() {
        }
    }

    @Override
    public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
        // Both media broadcasts carry the path serialized in body; they return an empty array, and
        // any other command returns null.
        if (TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_REMOVED.toString().equals(cmd)) {
            String path = SkyObjectByteSerialzie.toObject(body, String.class);
            LocalFileBrowser.getInstance().unmounted(path);
            return new byte[0];
        } else if (!TCSystemDefs.TCSystemBroadcast.TC_SYSTEM_BROADCAST_MEDIA_MOUNTED.toString().equals(cmd)) {
            return null;
        } else {
            String path = SkyObjectByteSerialzie.toObject(body, String.class);
            LocalFileBrowser.getInstance().mounted(path);
            return new byte[0];
        }
    }

    @Override
    public void onResult(String fromtarget, String cmd, byte[] body) {
    }

    @Override
    public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    @Override
    public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
        return null;
    }

    /**
     * Seconds since boot come from the first non-empty whitespace-separated field of /proc/uptime.
     * If reading or parsing fails the result is 0, which shouldJudgeBootUpTime treats as still
     * within the grace period.
     */
    private double getBootUptime() {
        double loadingTime;
        String uptime = "";
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/uptime")));
            String loadinfo = br.readLine();
            Log.i("TAG", "uptime == " + loadinfo);
            // A line starting with whitespace splits with an empty first field, which the loop
            // skips.
            String[] temp = loadinfo.split("\\s+");
            int i = 0;
            while (true) {
                if (i >= temp.length) {
                    break;
                } else if (!temp[i].equals("")) {
                    uptime = temp[i];
                    break;
                } else {
                    i++;
                }
            }
            Log.i("TAG", "bootSpeed == " + uptime);
            br.close();
        } catch (FileNotFoundException e) {
            Log.i("TAG", "getBootSpeed error1 : " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("TAG", "getBootSpeed error2 : " + e.toString());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i("TAG", "getBootSpeed error3 : " + e.toString());
            e.printStackTrace();
        }
        Log.i("TAG", "getBootTime == " + uptime);
        try {
            // If no field was found, uptime is still "" and parseDouble throws, so loadingTime
            // becomes 0.
            loadingTime = Double.parseDouble(uptime);
        } catch (Exception e) {
            loadingTime = 0.0d;
            Log.i("TAG", "getBootSpeed error4 : " + e.toString());
            e.printStackTrace();
        }
        // When this file is readable, its number is subtracted: 300.5 from /proc/uptime and 250 in
        // the file give 50.5.
        File f = new File("/data/ccos/bootflag/uptime");
        if (f.exists() && f.canRead()) {
            String upTimeStr = "0";
            try {
                upTimeStr = loadFileToString(f);
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.i("TAG", "get uptime == " + upTimeStr);
            double upTime = 0.0d;
            try {
                // parseDouble trims surrounding whitespace, so a trailing newline in the file is
                // accepted; unparsable text leaves upTime at 0 and nothing is subtracted.
                upTime = Double.parseDouble(upTimeStr);
            } catch (Exception e) {
                Log.i("TAG", "getBootSpeed error4 : " + e.toString());
                e.printStackTrace();
            }
            loadingTime -= upTime;
        }
        Log.i("TAG", "getBootTime final == " + loadingTime);
        return loadingTime;
    }

    /**
     * Reads the file with one read into an array sized by File.length and decodes it with the
     * platform default charset; the stream is closed in finally, ignoring any close failure.
     */
    public static String loadFileToString(File f) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            long len = f.length();
            byte[] ba = new byte[(int) len];
            is.read(ba);
            return new String(ba);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * A no-argument Handler is bound to the looper of the thread that constructs the service.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_MOUNTED) {
                // Mount handling waits until onCmdConnectorInit has set initOk: until then the
                // message comes back every 10 ms, so the looper stays free for the init.
                if (!SkyLocalService.this.initOk) {
                    sendMessageDelayed(Message.obtain(msg), 10L);
                    return;
                }
                // During the grace period the mount is dropped rather than deferred, and curPath
                // is left unchanged.
                if (SkyLocalService.this.shouldJudgeBootUpTime()) {
                    return;
                }
                // curPath keeps the raw intent path, before updateDeviceName trims it, so it can
                // be compared with the raw path of a later removal.
                SkyLocalService.this.curPath = (String) msg.obj;
                SkyLocalService.this.updateDeviceName((String) msg.obj);
            } else if (msg.what == MSG_WHAT_UNMOUNTED) {
                // The toast appears on every removal, whether or not a dialog is up.
                String unmountedText = SkyLocalService.this.getResources().getString(R.string.media_unmounted);
                SkyLocalService.this.showToast(unmountedText);
                String path = (String) msg.obj;
                if (SkyLocalService.this.curPath == null || (path != null && SkyLocalService.this.curPath != null && path.equals(SkyLocalService.this.curPath))) {
                    SkyLocalService.this.hideDialog();
                }
            }
        }
    };
}
