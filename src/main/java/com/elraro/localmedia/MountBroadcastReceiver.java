/*
 * Reacts to two custom broadcasts, one for media mounted and one for media removed. It forwards
 * each to SkyLocalService as a started-service intent with action "add" or "rmv", copying the
 * broadcast's "path" extra. This happens only while MainActivity.isShowing is false; while the
 * activity is in the foreground, the events are dropped here.
 */
package com.elraro.localmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MountBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("xxh","onReceive "+action);
        final String Field_Mount_Action = "TC_SYSTEM_BROADCAST_MEDIA_MOUNTED";
        final String Field_RMV_Action = "TC_SYSTEM_BROADCAST_MEDIA_REMOVED";
        // Any other action is logged and ignored.
        if (Field_Mount_Action.equals(action)) {
        	showMountDialog(context,intent);
        }else if(Field_RMV_Action.equals(action)) {
            unMountDialog(context,intent);
        }
    }

	private void showMountDialog(Context context, Intent intent) {
		// isShowing is true between MainActivity's onResume and onPause; only outside that window
		// is the event forwarded.
		if (!MainActivity.isShowing) {
			final String path = "path";
			Intent mountServer = new Intent(context, SkyLocalService.class);
			mountServer.putExtra("action", "add");
			mountServer.putExtra(path, intent.getStringExtra(path));
			context.startService(mountServer);
		}
	}

    private void unMountDialog(Context context,Intent intent) {
    	if (!MainActivity.isShowing) {
			final String path = "path";
			Intent mountServer = new Intent(context, SkyLocalService.class);
			mountServer.putExtra("action", "rmv");
			mountServer.putExtra(path, intent.getStringExtra(path));
			context.startService(mountServer);

		}
	}
}
