/*
 * A layout-inflated version of the mount dialog with two buttons. btn_1 relaunches the local media
 * app and btn_2 sends a scan-APK intent action. After either click, or any other click, it calls
 * the dismiss listener. updateDeviceName fills the title text in the same way as MountDialogView.
 */
package com.elraro.localmedia;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MountDialogViewOld extends FrameLayout implements View.OnClickListener {
	
	private TextView mTitleView;
	private OnDismissedListener mOnDismissedListener;

	public MountDialogViewOld(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initUI();
	}
	
	public MountDialogViewOld(Context context) {
		super(context);
		initUI();
	}
	
	private void initUI() {
		// The inflated view is added as the only child; the button listeners and title lookup
		// depend on ids in that layout.
		View v = inflate(getContext(), R.layout.mount_dialog, null);
		addView(v);
		
		v.findViewById(R.id.btn_1).setOnClickListener(this);
		v.findViewById(R.id.btn_2).setOnClickListener(this);
		mTitleView = ((TextView) v.findViewById(R.id.dialog_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			startLocalMedia(getContext());
			break;
		case R.id.btn_2:
			startAppStore(getContext());
			break;
		default:
			break;
		}
		
		// Runs after every click, so the dialog closes whether or not a button was matched.
		finishSelf();
	}
	
	private void finishSelf() {
		if (mOnDismissedListener != null) {
			mOnDismissedListener.onDismissed();
		}
	}
	
	public void setOnDismissedListener(OnDismissedListener listener) {
		mOnDismissedListener = listener;
	}
	
	
	private void startLocalMedia(Context c) {
		// No "flag" extra is added, so a running MainActivity does not reload its root list from
		// this launch.
		Intent intent = c.getPackageManager().getLaunchIntentForPackage("com.elraro.localmedia");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	private void startAppStore(Context c) {
		Intent i = new Intent("coocaa.intent.action.SCAN_APK");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
	}
	
	public void updateDeviceName(Context c, String device_name) {
		
		// Guards against a layout without the title id, in which case the call does nothing.
		if (mTitleView != null) {
			String msg = c.getString(R.string.media_mounted);
			if(device_name != null && device_name.trim().length() > 0) 
				msg = String.format(msg, "\" " + device_name + " \"");
			else
				msg = String.format(msg, "");
			mTitleView.setText(msg);
		}
	}
	
	public interface OnDismissedListener {
		public void onDismissed();
	}

}
