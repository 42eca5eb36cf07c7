/*
 * Builds a code-made dialog for a mounted device: a USB icon, a message line and one focusable
 * "open" button. Clicking the button relaunches the local media app with flag "0", which
 * MainActivity.onNewIntent handles by reloading the root list. It then tells the dismiss listener
 * to close the dialog. Pressing any D-pad direction or Home dismisses without opening anything.
 * The message text is empty until updateDeviceName is called.
 */
package com.elraro.localmedia;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.ui.api.SkyDialogView;
import com.obbetia.util.SkyScreenParams;

public class MountDialogView extends SkyDialogView {
	
	private TextView mContentTextView;
	private OnDismissedListener mOnDismissedListener;

	public MountDialogView( Context context, AttributeSet attrs) {
		super( context, attrs);
		initUI();
	}
	
	public MountDialogView( Context context) {
		super( context, false);
		initUI();
	}
	
	private void initUI() {
		setVisibility( View.VISIBLE);
		// Clears whatever the base dialog placed in contentView so that only this layout is shown.
		contentView.removeAllViews();
		// Design values, turned into screen pixels or text sizes through SkyScreenParams.
		int padding_top_bottom = 20;
		int text_size = 40;
		int btn_min_height = 180;
		ImageView img_view = new ImageView( this.getContext());
		img_view.setImageResource( R.drawable.ic_usb);
		img_view.setPadding( 0, SkyScreenParams.getInstence(getContext()).getResolutionValue( padding_top_bottom), 0, 
				SkyScreenParams.getInstence(getContext()).getResolutionValue( padding_top_bottom));
		mContentTextView = new TextView( this.getContext());
		mContentTextView.setTextSize( SkyScreenParams.getInstence( getContext()).getTextDpiValue( text_size));
		mContentTextView.setGravity( Gravity.CENTER);
		mContentTextView.setPadding( 0, SkyScreenParams.getInstence(getContext()).getResolutionValue( padding_top_bottom), 0, 0);
		
		TextView btn = new TextView( this.getContext());
		btn.setFocusable( true);
		btn.setText( this.getResources().getText( R.string.open));
		btn.setTextSize( SkyScreenParams.getInstence( getContext()).getTextDpiValue( text_size));
		btn.setMinHeight( SkyScreenParams.getInstence(getContext()).getResolutionValue( btn_min_height));
		btn.setBackgroundResource( R.drawable.ui_sdk_btn_focuse);
		btn.setGravity( Gravity.CENTER);
		LinearLayout layout = new LinearLayout( this.getContext());
		layout.setOrientation( LinearLayout.VERTICAL);
		layout.setGravity( Gravity.CENTER);
		layout.addView( img_view);
		layout.addView( mContentTextView);
		// The button is 350 by 177 design pixels, scaled the same way as
		// MainActivity.getResolutionValue.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( SkyScreenParams.getInstence(getContext()).getResolutionValue( 350),
				SkyScreenParams.getInstence(getContext()).getResolutionValue( 177));
		
		layout.addView( btn, params);
		contentView.addView( layout);
		
		btn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startLocalMedia( MountDialogView.this.getContext());
				finishSelf();
			}
		});
		
		btn.setOnKeyListener( new View.OnKeyListener() {
			
			@Override
			public boolean onKey( View view, int keycode, KeyEvent event) {
				// All five keys fall through to finishSelf. The listener returns false, so the key
				// event still goes on to normal handling after dismissal.
				if( event.getAction() ==KeyEvent.ACTION_DOWN) {
					switch ( keycode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_HOME:
						finishSelf();
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Without a listener, dismissing does nothing.
	 */
	private void finishSelf() {
		if( mOnDismissedListener != null) {
			mOnDismissedListener.onDismissed();
		}
	}
	
	public void setOnDismissedListener( OnDismissedListener listener) {
		mOnDismissedListener = listener;
	}
	
	
	private void startLocalMedia(Context c) {
		Intent intent = c.getPackageManager().getLaunchIntentForPackage("com.elraro.localmedia");
		// Flag "0" makes an already running MainActivity reload its root list; NEW_TASK lets a
		// non-activity context start the activity.
		intent.putExtra("flag", "0");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(intent);
	}
	
	private void startAppStore(Context c) {
		Intent i = new Intent("coocaa.intent.action.SCAN_APK");
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
	}
	
	/**
	 * Example: device "USB1" fills the string's format argument with "\" USB1 \""; a null or blank
	 * name fills it with "".
	 */
	public void updateDeviceName( Context c, String device_name) {
		String msg = c.getString(R.string.media_mounted);
		if(device_name != null && device_name.trim().length() > 0) 
			msg = String.format(msg, "\" " + device_name + " \"");
		else
			msg = String.format(msg, "");
		mContentTextView.setText( msg);
	}
	
	public interface OnDismissedListener {
		public void onDismissed();
	}

}
