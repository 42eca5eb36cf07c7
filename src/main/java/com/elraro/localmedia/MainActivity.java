/*
 * Builds the full-screen local media browser UI in code and binds to SkyLocalService. Once the
 * service connects, it registers itself with FileBrowserManager and SambaFileBrowser and loads the
 * root node. Loaded folders arrive in recvData, which copies the items and parent state into the
 * page content layout. Samba login callbacks are posted to a Handler as message codes, so the view
 * changes run on the thread that created the activity. Static fields (scaling divisors, focus
 * frame, loading view, update dialog, isShowing, loadImg) are shared with other classes. onCreate
 * must set the display values before any scaled size is computed.
 */
package com.elraro.localmedia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyActivity;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.logger.SkyLogger;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.obbetia.util.MyFocusFrame;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.local.base.MediaItemCollection;
import com.elraro.local.data.FileBrowserData;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.ILoadListener;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.uiview.contentpage.SkyPageFlipperContent;
import com.elraro.localmedia.uiview.contentpage.SkyPageLayout;
import com.elraro.localmedia.uiview.metroview.BaseItemView;
import com.elraro.localmedia.uiview.pagetype.LoadingView;
import com.elraro.localmedia.uiview.pagetype.SkyFullScreenPageLayout;
import com.elraro.localmedia.uiview.pagetype.SkyPageContentLayout;
import com.elraro.localmedia.uiview.pagetype.SmbLoginLayout;
import com.elraro.localmedia.util.BitmapHelp;
import com.elraro.localmedia.util.LocalUpdate;
import com.elraro.media.api.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends SkyActivity implements ILoadListener, SambaFileBrowser.SmbLoginListener{
	
	/**
	 * Design-pixel divisor read by getResolutionValue; setResolutionDiv maps width 1920 to 1, 1366
	 * to 1.4 and 1280 to 1.5.
	 */
	public static float resolutionDiv;
	
	/**
	 * Filled by initDisPlay; setResolutionDiv and setDpiDiv read these, so initDisPlay must run
	 * before them.
	 */
	private static int displayWidth = 0;
	private static float displayDensity = 0.0f;
	/**
	 * Text divisor equal to resolutionDiv times screen density, read by getTextDpiValue.
	 */
	public static float dipDiv;
	private FrameLayout mainLayout;
	private SkyPageContentLayout skyPageContent;
	/**
	 * Static so other views can move it; created invisible in onCreate, hidden on Back and shown
	 * again when the Samba login closes.
	 */
	public static MyFocusFrame focusFrame;
	public static LoadingView mLoadingView;
	private SmbLoginLayout smbLoginLayout;
	
	/**
	 * Binding is asynchronous, so nothing loads until onServiceConnected does the same
	 * registration and root load that onNewIntent does for flag "0".
	 */
	private ServiceConnection connection = new ServiceConnection() {
		   
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			SkyLogger.i("CRuby_local", "service connectecd");
			FileBrowserManager.getInstance().setListener(MainActivity.this);
			FileBrowserManager.getInstance().load(LocalFileBrowser.getInstance().getRootNode(), null, 4);
			SambaFileBrowser.getInstance().setSmbLoginListener(MainActivity.this);
		}
	};
	
	/**
	 * Distinct message codes that the handler's switch dispatches on; the login callbacks below
	 * send them.
	 */
	private final int HIDE_SMB_LOGIN = 1;
	private final int SHOW_SMB_LOGIN = 0;
	private final int SHOW_SMB_INFO = 2;
	private final int HIDE_SMB_LOGIN_SUCCESS = 3;
	/**
	 * Created during activity construction, so its messages run on the main looper even when login
	 * callbacks come from worker threads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case HIDE_SMB_LOGIN:
				// -1 means no item was remembered; otherwise focus goes back to the clicked item
				// before the frame reappears.
				if (BaseItemView.clickIndex != -1) {
					skyPageContent.getCurrentPage().setPageFocusItem(BaseItemView.clickIndex);
				}
				focusFrame.setVisibility( View.VISIBLE);
				smbLoginLayout.clearAnimation();
				smbLoginLayout.setVisibility( View.GONE);
				
				break;
			case SHOW_SMB_LOGIN:
				MediaItem clickItem = (MediaItem) msg.obj;
				smbLoginLayout.setVisibility( View.VISIBLE);
				// Fades in from 0.1 to 1.0 alpha over 300 ms; with fillAfter false the view keeps
				// its normal alpha once the animation ends.
				AlphaAnimation alphaAnim=new AlphaAnimation(0.1f,1.0f);
				alphaAnim.setFillAfter(false);
				alphaAnim.setDuration(300);
				// Content is updated for the clicked item before the fade starts, so the fade
				// never shows stale fields.
				smbLoginLayout.upData(clickItem);
				smbLoginLayout.startAnimation(alphaAnim);
				// The loading view is hidden because the login form now covers the screen.
				mLoadingView.setVisibility( View.INVISIBLE);
				break;
			case SHOW_SMB_INFO:
				Toast.makeText( MainActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case HIDE_SMB_LOGIN_SUCCESS:
				// Unlike HIDE_SMB_LOGIN, this only closes the form and leaves focus and the focus
				// frame as they are.
				smbLoginLayout.clearAnimation();
				smbLoginLayout.setVisibility( View.GONE);
				break;
				
			default:
				break;
			}
		}
	};
	
	private boolean needKill = false;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: display width and density, then resolutionDiv, then dipDiv, because each
        // step reads the one before.
        initDisPlay();
        setResolutionDiv();
        setDpiDiv();
        Intent intent = new Intent(this, SkyLocalService.class);
    	bindService(intent, connection, Context.BIND_AUTO_CREATE);
    	mainLayout = new FrameLayout( SkyContext.context);
    	LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	// Views are stacked in the order they are added: page content (in initUI), focus frame,
    	// loading view, login form, then the update dialog on top.
    	this.setContentView( mainLayout, layoutLp);
    	initUI();
		focusFrame = new MyFocusFrame( this, BaseItemView.SHADOW_WIDTH/ 2);
		focusFrame.setImgResourse( R.drawable.ui_sdk_btn_focuse_no_bg);
		focusFrame.setAnimDuration( 200L);
		focusFrame.setInterpolator( new AccelerateDecelerateInterpolator());
		focusFrame.setVisibility(View.INVISIBLE);
		
		// Example at width 1280: resolutionDiv is 1.5, so getResolutionValue(176) is 117 and the
		// frame is 117 + SHADOW_WIDTH + 18 wide.
		FrameLayout.LayoutParams focus_p = new FrameLayout.LayoutParams( 
				getResolutionValue(176) + BaseItemView.SHADOW_WIDTH + 18,
				getResolutionValue(58) + BaseItemView.SHADOW_WIDTH + 18);
		focus_p.leftMargin = getResolutionValue(165) - BaseItemView.SHADOW_WIDTH / 2 - 9;
		focus_p.topMargin = getResolutionValue(130) - BaseItemView.SHADOW_WIDTH / 2 - 18;
		mainLayout.addView( focusFrame, focus_p);
		
		mLoadingView = new LoadingView(this);
		mLoadingView.setVisibility( View.INVISIBLE);
		mainLayout.addView(mLoadingView);
		
		smbLoginLayout = new SmbLoginLayout(this);
		FrameLayout.LayoutParams loginLp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		loginLp.gravity = Gravity.CENTER;
		smbLoginLayout.setVisibility( View.GONE);
		mainLayout.addView(smbLoginLayout, loginLp);
		
		updateDialog = LocalUpdate.getInstance().new UpdateDialog( this);
		updateDialog.setVisibility(View.INVISIBLE);
		// When the update dialog closes, focus returns to the remembered item; the cast requires
		// the current page to be a SkyFullScreenPageLayout.
		LocalUpdate.getInstance().setOnDialogStateListener(new LocalUpdate.OnDialogStateListener() {
			
			@Override
			public void onDialogState(boolean isShow) {
				if(!isShow)
				{
					SkyPageLayout curentPage =  skyPageContent.getCurrentPage();
					((SkyFullScreenPageLayout)curentPage).setPageFocusItem(BaseItemView.clickIndex, false);
				}
				
			}
		});
		mainLayout.addView( updateDialog);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null)
		{
			String flag = intent.getStringExtra("flag");
			// MountDialogView sends flag "0" when it relaunches the app, which refreshes the title
			// and reloads the root list as a fresh start would.
			if ("0".equals(flag)) {
				if (skyPageContent != null) {
					skyPageContent.refreshTitle();
					skyPageContent.setCurrentState(true);
				}
				FileBrowserManager.getInstance().setListener(this);
				FileBrowserManager.getInstance().load(LocalFileBrowser.getInstance().getRootNode(), null, 4);
				SambaFileBrowser.getInstance().setSmbLoginListener(this);
			}
			
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isShowing is false while paused, so MountBroadcastReceiver forwards mount events to the
		// service; onResume sets it true and the receiver skips them.
		mLoadingView.setVisibility(View.INVISIBLE);
		isShowing = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShowing = true;
	}
	
	private void initUI() {
		skyPageContent = new SkyPageContentLayout(SkyContext.context, 
				SkyPageFlipperContent.LEFT_RIGHT);
		skyPageContent.refreshTitle();

		FrameLayout.LayoutParams pageContentLp = new
				FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		mainLayout.addView( skyPageContent, pageContentLp);
	}
	
	private void initDisPlay() {
		displayWidth = SkySystemUtil.getDisplayWidth(this);
		displayDensity = SkySystemUtil.getDisplayDensity(this);
	}
	
	private boolean isEmptyString(String str) {
		// Both null and "" count as empty.
		if(str == null || str.equals(""))
			return true;
		return false;
	}
	
	@Override
	public void onCmdConnectorInit() {
		String previewSwitch = SkyGeneralProperties.getProperty("LOCAL_PREVIEW_SWITCH");
		
		// Image previews are turned off only when the property is present and contains "off"; a
		// missing or empty property keeps loadImg true.
		if( !isEmptyString(previewSwitch) && previewSwitch.contains("off"))
		{
			loadImg = false;
		}
		else
		{
			loadImg = true;
		}
	}

	@Override
	public byte[] onHandler(String fromtarget, String cmd, byte[] body) {
		// The command callbacks below do nothing: each returns null or has an empty body.
		return null;
	}

	@Override
	public void onResult(String fromtarget, String cmd, byte[] body) {
		
	}

	@Override
	public byte[] requestPause(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestResume(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestRelease(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToVisible(String fromtarget, String cmd, byte[] body) {
		return null;
	}

	@Override
	public byte[] requestStartToForground(String fromtarget, String cmd, byte[] body) {
		return null;
	}
	
	public static int getResolutionValue( int value ) {
		// Truncates toward zero; at width 1366, getResolutionValue(130) is 130 / 1.4 = 92.86,
		// giving 92.
		return (int)(value / resolutionDiv);
	}
	
	public static int getTextDpiValue( int value) {
		return (int)(value / dipDiv);
	}
	
	public static void setDpiDiv() {
		// Example: at width 1920 with density 2.0, dipDiv is 2, so getTextDpiValue(40) returns 20.
		dipDiv = resolutionDiv * displayDensity;
	}
	
	public static void setResolutionDiv() {
		// Only these three widths assign a value; any other width leaves resolutionDiv unchanged.
		if ( displayWidth == 1920) {
			resolutionDiv = 1;
		}
		
		if ( displayWidth == 1366) {
			resolutionDiv = 1.4f;
		}
		
		if ( displayWidth == 1280) {
			resolutionDiv = 1.5f;
		}
		
	}
	
	@Override
	public synchronized void recvData(MediaItemCollection collection) {
		if( collection != null) {
			// Pending bitmap loads belong to the page being replaced, so they are dropped before
			// the new items are used.
			BitmapHelp.getInstance(this).clearQueue();
			SkyLogger.i("CRuby_local", "recv total = " + collection.getTotal());
			MediaItem tmpItem;
			List<MediaItem> items = new ArrayList<MediaItem>();
			
			for (Iterator<MediaItem> iterator = Arrays.asList(collection.getData()).iterator(); 
					iterator.hasNext();) {
				tmpItem = iterator.next();
				SkyLogger.i("CRuby_local", "recv data name = " + tmpItem.getName());
				items.add( tmpItem);
			}
			
			MediaItem parent = collection.getParent();
			// The saved focus and page are copied onto the parent, which the page layout receives
			// with the items.
			parent.setFocus( collection.getFocus());
			parent.setCurrentPage( collection.getPage());
			// A parent whose file type is BROWSER is flagged as the root.
			if( collection.getParent().getFileType() == MediaItem.FileType.BROWSER) {
				parent.setIsRoot(true);
			}
			// The location bar is refreshed only when the collection carries a status path.
			if (collection.getStatusPath() != null) {
				parent.setStatusPath(collection.getStatusPath());
				skyPageContent.refreshLocation( parent);
			}

			FileBrowserData browserData = collection.getBrowserData();
			skyPageContent.refreshCurrentPageData( browserData, items, parent);
		}
	}
	
	@Override
	protected void onDestroy() {
		SkyLogger.i("CRuby_local", "unbindservice");
		// Releases the binding made in onCreate before the activity is torn down.
		unbindService(connection);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean parsed = false;
		// Only Back on key-down is consumed: it hides the focus frame and asks the manager to go
		// up one level. Every other key returns false, marking it as not handled here.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			focusFrame.setVisibility(View.INVISIBLE);
			FileBrowserManager.getInstance().back();
			parsed = true;
		}
		
		return parsed;
	}
	
	@Override
	public void exit() {
		// needKill, once set by a MEMORY_SIZE property containing "low", stays true for the next
		// call; both branches log and then kill this process.
		if(!needKill)
		{
			String value = SkyGeneralProperties.getProperty("MEMORY_SIZE");
			if(value != null &&value.contains("low"))
			{
				needKill = true;
			}
		}
		
		if(needKill)
		{
			Log.e("CRuby","exit com.elraro.localmedia [Q][Q][Q][Q][Q][Q]");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			Log.e("CRuby","exit com.elraro.localmedia [Q][Q][Q][Q][Q][Q]");
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public void showLogin( MediaItem clickItem) {
		// Login callbacks only post messages, so they can be called from any thread; the handler
		// then changes the views.
		Message msg = new Message();
		msg.what = SHOW_SMB_LOGIN;
		msg.obj = clickItem;
		handler.sendMessage(msg);
	}

	@Override
	public void hideLogin() {
		handler.sendEmptyMessage(HIDE_SMB_LOGIN);
	}

	@Override
	public void showInfo( String info) {
		Message msg = new Message();
		msg.what = SHOW_SMB_INFO;
		msg.obj = info;
		handler.sendMessage(msg);
	}
	
	
	public static LocalUpdate.UpdateDialog updateDialog;
	/**
	 * Read by MountBroadcastReceiver to decide whether to forward mount events to the service.
	 */
	public static boolean isShowing = false;
	/**
	 * Set by onCmdConnectorInit from the LOCAL_PREVIEW_SWITCH property.
	 */
	public static boolean loadImg = true;
	
	@Override
	public void recvEmpty(MediaItem clickItem, int clickId) {
		// An empty folder puts the page into its no-content state for the clicked id.
		skyPageContent.setNoContentState(clickId);
	}

}
