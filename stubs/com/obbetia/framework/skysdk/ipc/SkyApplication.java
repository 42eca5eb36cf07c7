// Stand-in for the TV platform's command connector: commands leave as broadcast intents.
package com.obbetia.framework.skysdk.ipc;

import android.content.Intent;

public class SkyApplication {
    private static final SkyApplication application = new SkyApplication();

    /** Callbacks of a component that talks to the platform's command connector. */
    public interface SkyCmdConnectorListener {
        void onCmdConnectorInit();

        byte[] onHandler(String fromtarget, String cmd, byte[] body);

        void onResult(String fromtarget, String cmd, byte[] body);

        byte[] requestPause(String fromtarget, String cmd, byte[] body);

        byte[] requestResume(String fromtarget, String cmd, byte[] body);

        byte[] requestRelease(String fromtarget, String cmd, byte[] body);

        byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body);

        byte[] requestStartToForground(String fromtarget, String cmd, byte[] body);
    }

    public static SkyApplication getApplication() {
        return application;
    }

    /** Broadcasts the command: the action is the URI's cmd, with "target" and "body" extras. */
    public void sendCommand(SkyCmdConnectorListener from, SkyCmdURI uri, byte[] body) {
        Intent intent = new Intent(uri.getCmd());
        intent.putExtra("target", uri.getTarget());
        intent.putExtra("body", body);
        SkyContext.context.sendBroadcast(intent);
    }
}
