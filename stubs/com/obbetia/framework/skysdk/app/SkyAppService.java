// Stand-in for the TV platform's app service: hands an APK to the package installer.
package com.obbetia.framework.skysdk.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class SkyAppService {
    private final Context context;

    private SkyAppService(Context context) {
        this.context = context;
    }

    public static SkyAppService getSkyAppService(Context context) {
        return new SkyAppService(context);
    }

    /** The installer asks the user, so silent installs are not available here. */
    public void installApp2(String path, boolean silent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
