// Stand-in for the TV platform's activity base: its connector is ready at once in onCreate.
package com.obbetia.framework.skysdk.ipc;

import android.app.Activity;
import android.os.Bundle;

public abstract class SkyActivity extends Activity implements SkyApplication.SkyCmdConnectorListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkyContext.context = getApplicationContext();
        SkyContext.listener = this;
        onCmdConnectorInit();
    }
}
