// Stand-in for the TV platform's context holder: the app context and the current connector listener.
package com.obbetia.framework.skysdk.ipc;

import android.content.Context;

public class SkyContext {
    public static Context context;
    static SkyApplication.SkyCmdConnectorListener listener;

    public static Context getContext() {
        return context;
    }

    public static SkyApplication.SkyCmdConnectorListener getListener() {
        return listener;
    }
}
