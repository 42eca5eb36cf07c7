/*
 * Builds a full-screen login form for a Samba share: a title showing the share's URL, a tip line,
 * user name and password fields, and a login button, all placed by absolute margins scaled through
 * MainActivity.getResolutionValue. One focus frame is moved over whichever of the three inputs
 * gains focus, and the focus listener swaps each view's background between its idle drawable and
 * transparent. The key listener moves focus up and down through name, password and button, and
 * sends Back to SambaFileBrowser.cancelLogin. Callers must pass the target item through upData
 * before the button is pressed, because the click handler submits that stored item with the typed
 * credentials.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbetia.util.MyFocusFrame;
import com.obbetia.util.SkyScreenParams;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;

public class SmbLoginLayout extends FrameLayout{
	/**
	 * Shared focus highlight. Its position and size are rewritten on every focus gain, so one
	 * frame serves all three inputs.
	 */
	private MyFocusFrame mFocusView;
	private TextView titleView;
	private TextView tipsView;
	private EditText nameEdit;
	private EditText passEdit;
	private TextView loginBtn;
	/**
	 * Item the login refers to. It is null until upData is first called, and the click handler
	 * reads it at the moment of the press.
	 */
	private MediaItem item;
	private Context mContext;

	public SmbLoginLayout(Context context) {
		super(context);
		mContext = context;
		setBackgroundResource(R.drawable.ui_sdk_app_bg);
		initView();
	}
	
	private void initView(){
		// The frame is built with the scaled 47-unit border, which is why every frame rectangle
		// below is the target's rectangle grown by that border on each side.
		mFocusView = new MyFocusFrame(mContext,MainActivity.getResolutionValue(47));
		mFocusView.setImgResourse(R.drawable.ui_sdk_btn_focuse_no_bg);
		FrameLayout.LayoutParams focus_p = new FrameLayout.LayoutParams(MainActivity.getResolutionValue(875)+MainActivity.getResolutionValue(47)*2,
    			 MainActivity.getResolutionValue(96)+MainActivity.getResolutionValue(47)*2);
		// Starts around the name field (margins 523/360, size 875×96 before scaling), matching the
		// box the focus listener computes when that field gains focus: 476/313, 969×190.
		focus_p.topMargin = MainActivity.getResolutionValue(360)-MainActivity.getResolutionValue(47);
		focus_p.leftMargin = MainActivity.getResolutionValue(523)-MainActivity.getResolutionValue(47);
		addView(mFocusView,focus_p);
		
		titleView = new TextView(mContext);
		titleView.setTextSize(MainActivity.getTextDpiValue(50));
		SkyScreenParams.getInstence(mContext).settextAlpha(titleView, 50, "ffffff");
		FrameLayout.LayoutParams title_p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_p.topMargin = MainActivity.getResolutionValue(103);
		title_p.leftMargin = MainActivity.getResolutionValue(92);
		addView(titleView,title_p);
		
		tipsView = new TextView(mContext);
		tipsView.setText(R.string.smb_login_tips);
		tipsView.setTextSize(MainActivity.getTextDpiValue(36));
		SkyScreenParams.getInstence(mContext).settextAlpha(tipsView, 178, "ffffff");
		FrameLayout.LayoutParams tips_p = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tips_p.topMargin = MainActivity.getResolutionValue(280);
		tips_p.leftMargin = MainActivity.getResolutionValue(523);
		addView(tipsView,tips_p);
		
		nameEdit = new EditText(mContext);
		// Caps typed input at 20 characters; the password field uses the same cap.
		nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		nameEdit.setFocusable(true);
		nameEdit.setTextColor(Color.WHITE);
		// Both listeners switch on these tags. Every view given these listeners needs a non-null
		// tag, or getTag().toString() throws.
		nameEdit.setTag("name");
		nameEdit.setOnFocusChangeListener(focusChangeListener);
		nameEdit.setPadding(MainActivity.getResolutionValue(58), 0, 0, 0);
		nameEdit.setBackground(null);
		nameEdit.setBackgroundResource(R.drawable.edittext_bg);
		nameEdit.setTextSize(MainActivity.getTextDpiValue(36));
		nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		// (int)(0.2 * 255) is 51, so the hint is white at about 20% opacity.
		nameEdit.setHintTextColor(Color.argb((int) (0.2 * 255),Integer.valueOf("ff", 16), Integer.valueOf("ff", 16),
	                Integer.valueOf("ff", 16)));
		nameEdit.setHint(R.string.user_name);
		nameEdit.setOnKeyListener(onkeyListener);
		FrameLayout.LayoutParams name_edit_p = new FrameLayout.LayoutParams(MainActivity.getResolutionValue(875), MainActivity.getResolutionValue(96));
		name_edit_p.topMargin = MainActivity.getResolutionValue(360);
		name_edit_p.leftMargin = MainActivity.getResolutionValue(523);
		addView(nameEdit,name_edit_p);
		
		passEdit = new EditText(mContext);
		passEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		passEdit.setFocusable(true);
		passEdit.setTextColor(Color.WHITE);
		passEdit.setTag("pass");
		passEdit.setOnFocusChangeListener(focusChangeListener);
		passEdit.setPadding(MainActivity.getResolutionValue(58), 0, 0, 0);
		passEdit.setBackground(null);
		passEdit.setBackgroundResource(R.drawable.edittext_bg);
		passEdit.setTextSize(MainActivity.getTextDpiValue(36));
		passEdit.setHint(R.string.user_pass);
		passEdit.setHintTextColor(Color.argb((int) (0.2 * 255),Integer.valueOf("ff", 16), Integer.valueOf("ff", 16),
               Integer.valueOf("ff", 16)));
		passEdit.setOnKeyListener(onkeyListener);
		// The password variation masks typed characters. It is combined with TYPE_CLASS_TEXT
		// because a variation only applies within its class.
		passEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		FrameLayout.LayoutParams pass_edit_p = new FrameLayout.LayoutParams(MainActivity.getResolutionValue(875), MainActivity.getResolutionValue(96));
		pass_edit_p.topMargin = MainActivity.getResolutionValue(504);
		pass_edit_p.leftMargin = MainActivity.getResolutionValue(523);
		addView(passEdit,pass_edit_p);
		
		loginBtn = new TextView(mContext);
		loginBtn.setTag("btn");
		loginBtn.setFocusable(true);
		loginBtn.setOnFocusChangeListener(focusChangeListener);
		loginBtn.setTextColor(Color.WHITE);
		loginBtn.setGravity(Gravity.CENTER);
		loginBtn.setTextSize(MainActivity.getTextDpiValue(36));
		loginBtn.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
		loginBtn.setOnKeyListener(onkeyListener);
		String text = getResources().getString(R.string.smb_login);
		// Only the first two characters of the resource string are shown, with six spaces between
		// them. A string shorter than two characters makes substring throw.
		loginBtn.setText(text.substring(0, 1)+"      "+text.substring(1, 2));
		FrameLayout.LayoutParams login_edit_p = new FrameLayout.LayoutParams(MainActivity.getResolutionValue(875), MainActivity.getResolutionValue(96));
		login_edit_p.topMargin = MainActivity.getResolutionValue(702);
		login_edit_p.leftMargin = MainActivity.getResolutionValue(523);
		addView(loginBtn,login_edit_p);
		
		loginBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String name = nameEdit.getText().toString();
				String pass = passEdit.getText().toString();
				// Submits the current field text, which may be empty, together with the item
				// stored by the last upData call.
				SambaFileBrowser.getInstance().submit(item, name, pass);
			}
		});
	}
	
	/**
	 * Resets the form for a new share: stores the item, shows its URL as the title, moves focus to
	 * the name field and clears both fields. A null item throws at getUrl.
	 */
	public void upData(MediaItem item){
		this.item = item;
		titleView.setText(item.getUrl());
		// Requesting focus fires the focus listener, which moves the frame onto the name field.
		nameEdit.requestFocus();
		nameEdit.setText("");
		passEdit.setText("");
	}

	/**
	 * Field initializers run before the constructor body, so this listener and the key listener
	 * already exist when initView attaches them.
	 */
	OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			String tag = v.getTag().toString();
			// Left padding is reapplied for both fields on every focus change, since swapping
			// backgrounds below can replace the padding set in initView.
			nameEdit.setPadding(MainActivity.getResolutionValue(58), 0, 0, 0);
			passEdit.setPadding(MainActivity.getResolutionValue(58), 0, 0, 0);
			if (hasFocus) {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
				// Grows the focused view's layout rectangle by the scaled 47-unit border on every
				// side. For example, the password field at 523/504, 875×96 gives a frame at
				// 476/457, 969×190 before scaling.
				mFocusView.changeFocusPos(params.leftMargin - MainActivity.getResolutionValue(47), params.topMargin - MainActivity.getResolutionValue(47), params.width + MainActivity.getResolutionValue(47) * 2, params.height + MainActivity.getResolutionValue(47) * 2);
				// Made transparent while focused so the frame drawable is what shows.
				v.setBackgroundColor(Color.TRANSPARENT);
				
			} else {
				// On blur, each view gets back the background it was given in initView; any other
				// tag leaves the background as it is.
				if(tag.equals("name")){
					v.setBackgroundResource(R.drawable.edittext_bg);
				}else if(tag.equals("pass")){
					v.setBackgroundResource(R.drawable.edittext_bg);
				}else if(tag.equals("btn")){
					v.setBackgroundResource(R.drawable.ui_sdk_btn_unfocuse);
				}
			}

		}
	};
	
	OnKeyListener onkeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// true means the event is consumed. It stays true for Back, Left, Right and the
			// handled Up/Down presses.
			boolean isConvert = true;
			if (event.getAction() == KeyEvent.ACTION_DOWN) {

				switch (keyCode) {

				case KeyEvent.KEYCODE_BACK:
					// Back is consumed after cancelling the login, so the key goes no further.
					SambaFileBrowser.getInstance().cancelLogin();
					break;
				// Left and Right are consumed without action, which keeps focus in the column and
				// stops the caret from moving inside a field.
				case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// Up steps back from button to password to name. On the name field it is
					// consumed, so focus stays put.
					if(v.getTag().toString().equals("name")){
						// top field: consume the key and keep focus
					}else if(v.getTag().toString().equals("pass")){
						nameEdit.requestFocus();
					}else if(v.getTag().toString().equals("btn")){
						passEdit.requestFocus();
					}else{
						isConvert = false;
					}					
					break;
				// Down mirrors Up, going name to password to button, and is consumed on the
				// button.
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(v.getTag().toString().equals("btn")){
						// bottom item: consume the key and keep focus
					}else if(v.getTag().toString().equals("name")){
						passEdit.requestFocus();
					}else if(v.getTag().toString().equals("pass")){
						loginBtn.requestFocus();
					}else{
						isConvert = false;
					}
					break;	
				// Other keys on press, such as typed characters and Enter, return false so the
				// field or button handles them normally.
				default:
					isConvert = false;
					Log.v("lgx", "onkey  Down   return true!!!!!!");
					return isConvert;
				}
			} else {
				// Every key release returns false, so release events always pass through,
				// including the one that completes a click.
				isConvert = false;
				Log.v("lgx", "onkey  Up   return false!!!!!!");
			}
			return isConvert;
		}
	};
}
