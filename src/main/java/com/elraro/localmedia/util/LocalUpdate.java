/*
 * Handles picking a system update package from local media. start checks that the item is a .zip
 * whose lowercased name contains the machine type and model, and that the file sits directly in
 * the root of one of the system's listed external disks. When both checks pass it shows the dialog
 * held in MainActivity.updateDialog; otherwise it shows a short toast. Confirming the dialog sends
 * an enter-install command carrying the stored absPath to the system service, so start must have
 * set absPath before the first button is pressed. An optional OnDialogStateListener hears when the
 * dialog is shown or dismissed.
 */
package com.elraro.localmedia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyCmdURI;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkySystemProperties;
import com.obbetia.framework.skysdk.util.SkyObjectByteSerialzie;
import com.obbetia.ui.api.SkyDialogView;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.loader.SkyLoaderServiceDefs;
import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.media.api.Log;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;

public class LocalUpdate {

	/**
	 * Single instance, created lazily by getInstance.
	 */
	private static LocalUpdate instance;
	private final static String tag = "local_upgrade";

    private SkyToastView toastView;
    /**
     * Path of the last item that passed checkIfOtaFile; enterInstallProcess reads it when the user
     * confirms.
     */
    private String absPath;
    private OnDialogStateListener mListener;

    private LocalUpdate() {

    }

    public void setOnDialogStateListener(OnDialogStateListener listener) {
        this.mListener = listener;
    }

    public static LocalUpdate getInstance() {
        if (instance == null)
            instance = new LocalUpdate();
        return instance;
    }

    /**
     * Non-static inner class, so it reaches the enclosing singleton's mListener and
     * enterInstallProcess.
     */
    public class UpdateDialog extends FrameLayout implements SkyDialogView.OnDialogOnKeyListener {
        private SkyDialogView dialogView;

        public UpdateDialog(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dialogView = new SkyDialogView(SkyContext.context, true);
            dialogView.setOnDialogOnKeyListener(this);
            dialogView.setBtnString(SkyContext.context.getResources().getString(R.string.update_ensure), SkyContext.context.getResources().getString(R.string.update_back));
            addView(dialogView);
        }

        public void show() {
            // The listener hears true before the dialog becomes visible, and hears false in
            // dismiss before it is hidden.
            if (mListener != null)
                mListener.onDialogState(true);
            setVisibility(View.VISIBLE);
            // The tip text is set again on every show.
            dialogView.setTipsString(SkyContext.context.getResources().getString(R.string.update_tips1), SkyContext.context.getResources().getString(R.string.update_tips2));
            dialogView.show();
        }

        public void dismiss() {
            if (mListener != null)
                mListener.onDialogState(false);
            dialogView.dismiss();
            setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean onDialogOnKeyEvent(int keyCode, KeyEvent event) {
            // Only Back is consumed, and it closes the dialog. Every other key returns false and
            // passes on.
            boolean isCov = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
                default:
                    isCov = false;
                    break;
            }
            return isCov;
        }

        @Override
        public void onFirstBtnOnClickEvent() {
            // The install command is sent before the dialog closes. If building the command
            // throws, the error is printed and the dialog still closes.
            enterInstallProcess();
            dismiss();
        }

        @Override
        public void onSecondBtnOnClickEvent() {
            dismiss();
        }

    }

    public void start(MediaItem data) {
        // data must be non-null. Its URL is both the name checked and the path later installed.
        Log.e(tag, "----data.getUrl()" + data.getUrl());
        if (checkIfOtaFile(data.getUrl())) {
            absPath = data.getUrl();
            Log.d(tag, "checkIfOtaFile OK, checkOtaFilePath:");
            // Reached only for names that passed the name check. absPath is already updated even
            // if the path check then fails.
            boolean result = checkOtaFilePath(absPath);
            Log.d(tag, "checkOtaFilePath, result: " + result);
            if (result) {
                MainActivity.updateDialog.show();
            } else {
                // Right package name, wrong location: a different toast from the one for a
                // non-matching file.
                showMiniToast(SkyContext.context.getResources().getString(R.string.noupdate_zip_tips2));
            }
        } else {
            Log.e("upgrade", "the zip is not the machine update zip");
            showMiniToast(SkyContext.context.getResources().getString(R.string.noupdate_zip_tips));
        }
    }

    private void showMiniToast(String msg) {
        // One toast view is created on first use and reused, with its text replaced each time.
        if (toastView == null)
            toastView = new SkyToastView(SkyContext.context);
        toastView.setTostString(msg);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Shown bottom-centred, lifted by the scaled 100 units, for the short duration.
        p.bottomMargin = MainActivity.getResolutionValue(100);
        toastView.showToast(SkyToastView.ShowTime.SHOTTIME, p);
    }

    private boolean checkOtaFilePath(String absPath) {
        String SEPARE = String.valueOf(File.separatorChar);
        Log.d("upgrade", "+++disk SEPARE: " + SEPARE);
        TCSystemService service = TCSystemService.getInstance(SkyContext.getListener());
        // Prefers the disk list that excludes the internal SD card. It falls back to the full disk
        // list only when that setting returns null.
        TCEnumSetData data = (TCEnumSetData) service.getSetData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
        if (null == data) {
            data = (TCEnumSetData) TCSystemService.getInstance().getSetData("SKY_CFG_DISKINFO_SETTING");
        }
        if (null != data) {
            ArrayList<String> diskEntries = (ArrayList<String>) (data.getEnumList());
            if (null != diskEntries && diskEntries.size() > 0) {
                // Returns true on the first disk whose path is a prefix of absPath with exactly
                // one more separator, meaning the file is directly in that disk's root.
                for (String disk : diskEntries) {
                    SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
                    Log.d("upgrade", "+++disk info: " + info);
                    if (null != info && null != info.diskInfo) {
                        String diskPath = info.diskInfo.path;
                        Log.d("upgrade", "+++disk path: " + diskPath);
                        if (absPath.startsWith(diskPath)) {
                            // Counts separators by removing them and comparing lengths. For
                            // example, disk /mnt/usb/sda1 has 3 and /mnt/usb/sda1/update.zip has
                            // 4, a difference of 1, so true; /mnt/usb/sda1/dir/update.zip has 5, a
                            // difference of 2, so false.
                            int i = absPath.length() - absPath.replaceAll(SEPARE, "").length();
                            int j = diskPath.length() - diskPath.replaceAll(SEPARE, "").length();
                            Log.d("upgrade", "+++disk SEPARE count: " + i + "  " + j);
                            if (i - j == 1) {
                                return true;
                            }
                        }
                    }
                }
            } else {
                // An empty or null list logs and falls through to false. A null setting skips
                // straight to false.
                Log.e("upgrade", "+++disk get disk infos is null: ");
            }
        }
        return false;
    }

    private boolean checkIfOtaFile(String filename) {

        if (filename != null) {

            Log.d(tag, "filename:" + filename);

            // Lowercased with Locale.US, so a name like UPDATE.ZIP still matches, and the type and
            // model values, lowercased the same way, can be found as substrings.
            String tFileName = filename.toLowerCase(Locale.US);

            if (tFileName.endsWith(".zip")) {

                String skytype = getMachineType();

                Log.d(tag, "skytype:" + skytype);

                // A missing property skips its check, so with neither property set any .zip
                // passes. For example, if the type property is abc, the name must contain abc
                // somewhere.
                if (skytype != null && tFileName.indexOf(skytype) < 0) {
                    return false;
                }

                String skyModel = getMachineModel();

                Log.d(tag, "skyModel:" + skyModel);

                if (skyModel != null && tFileName.indexOf(skyModel) < 0) {
                    return false;
                }

                return true;
            }

        }

        return false;
    }

    /**
     * 获取机器的 唯一识别型号
     *
     * @return 机器model
     */
    public String getMachineModel() {
        // Lowercased so checkIfOtaFile can compare it with the lowercased file name. Returns null
        // when the property is unset.
        String model = SkySystemProperties.getProperty("ro.build.skymodel");
        if (model == null) {
            return null;
        } else {
            return model.toLowerCase(Locale.US);
        }
    }

    /**
     * 获取机器类型
     *
     * @return 机器type
     */
    public String getMachineType() {
        // Returns null when unset, which makes checkIfOtaFile skip the type test.
        String mtype = SkySystemProperties.getProperty("ro.build.skytype");
        if (mtype == null) {
            return null;
        } else {
            return mtype.toLowerCase(Locale.US);
        }
    }

    private void enterInstallProcess() {
        SkyLogger.e("upgrade", "before checkFileUrl, data.getUrl():" + absPath);
        try {
            // Targets the system service, with the command name taken from the loader's enum.
            SkyCmdURI skyCmdURI = new SkyCmdURI("elraro://com.elraro.system/com.elraro.system.SystemService?cmd=" + SkyLoaderServiceDefs.SkyLoaderServiceCmdEnum.CMD_ENTER_INSTALL_PROCESS.toString());
            // absPath, checked by start before the dialog could be shown, is sent as the command's
            // payload, serialized to bytes.
            SkyApplication.getApplication().sendCommand(SkyContext.getListener(), skyCmdURI, SkyObjectByteSerialzie.toBytes(absPath));
        } catch (URISyntaxException e) {
            // Both exception kinds are only printed, so nothing is sent and the caller is not
            // told.
            e.printStackTrace();
        } catch (SkyCmdURI.SkyCmdPathErrorException e) {
            e.printStackTrace();
        }
    }

    public interface OnDialogStateListener {
        void onDialogState(boolean isShow);
    }
}
