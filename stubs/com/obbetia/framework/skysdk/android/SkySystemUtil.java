// Stand-in for the TV platform's system utilities: display metrics, disk space and disk entries.
package com.obbetia.framework.skysdk.android;

import android.content.Context;

import java.io.File;

public class SkySystemUtil {
    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDisplayDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static long getTotalSpace(String path) {
        return new File(path).getTotalSpace();
    }

    /** One disk entry "path|label"; diskInfo is null when the entry has no path. */
    public static class ExternDiskInfo {
        public DiskInfo diskInfo;

        public ExternDiskInfo(String entry) {
            String[] parts = entry == null ? new String[0] : entry.split("\\|", 2);
            if (parts.length > 0 && !parts[0].isEmpty()) {
                diskInfo = new DiskInfo();
                diskInfo.path = parts[0];
                diskInfo.label = parts.length > 1 ? parts[1] : "";
            }
        }
    }

    public static class DiskInfo {
        public String path;
        public String label;
    }
}
