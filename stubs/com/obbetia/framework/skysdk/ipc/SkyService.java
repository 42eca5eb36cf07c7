// Stand-in for the TV platform's service base: its connector is ready at once in onCreate.
package com.obbetia.framework.skysdk.ipc;

import android.app.Service;

public abstract class SkyService extends Service implements SkyApplication.SkyCmdConnectorListener {
    @Override
    public void onCreate() {
        super.onCreate();
        SkyContext.context = getApplicationContext();
        SkyContext.listener = this;
        onCmdConnectorInit();
    }
}
