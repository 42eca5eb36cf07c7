/*
 * Builds a header row with two parts: a left row of title tabs and a location strip showing a pin
 * icon and path text. setTitleLayoutState shows one part or the other, depending on whether the
 * root page is shown. refreshTitles creates one TextView per title and uses its list index as the
 * view id. Left/right key presses on the tabs post a click for a tab index through a 500 ms
 * debounce on the handler. onClickEvent then records the selection, notifies the
 * OnTitleOnKeyListener and starts loading either the local root or the DLNA root through
 * FileBrowserManager. Focus changes recolor the tabs and move the shared MainActivity focus frame.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbetia.util.SkyScreenParams;
import com.elraro.local.data.FileBrowserManager;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.localmedia.uiview.metroview.BaseItemView;

import java.util.ArrayList;
import java.util.List;

public class SkyPageTopLayout extends FrameLayout {

    /**
     * Tabs in the same order as their ids, so titleViews.get(n) is the view with id n; rebuilt by
     * every non-empty refreshTitles call.
     */
    private List<TextView> titleViews;

    private int titleCount = 0;
    /**
     * The tab last chosen by onClickEvent, or the first tab after refreshTitles; it is given full
     * alpha again whenever focus leaves a tab or moves down out of the tabs.
     */
    private TextView clickView = null;
    /**
     * Id of the selected tab; setTitleItemFocus focuses this tab and getTitleIndex exposes it.
     */
    private int titleIndex = 0;
    
    private Context mContext;
    private LinearLayout titleLayout, locatLayout;
    private OnTitleOnKeyListener mListener;
    private boolean noRefresh = false;
    private TextView locationTextView;
    private ImageView locatImgView;

    /**
     * Message 0 carries a tab view in obj and runs onClickEvent on the UI thread; the key listener
     * removes any pending message 0 before posting a new one, so only the last press within 500 ms
     * starts a load.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    View v = (View) msg.obj;
                    onClickEvent(v);
                    break;
            }
        };
    };

    public SkyPageTopLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    
    public void setOnTitleOnKeyListener(OnTitleOnKeyListener listener) {
        this.mListener = listener;
    }

    /**
     * Both rows use a side margin of 165 scaled units; the location row starts INVISIBLE and only
     * setTitleLayoutState(false) makes it visible.
     */
    @SuppressLint("RtlHardcoded")
    private void initView() {
        titleLayout = new LinearLayout(mContext);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams titles_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        titles_params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        titles_params.leftMargin = MainActivity.getResolutionValue(165);
        addView(titleLayout, titles_params);
        titleViews = new ArrayList<TextView>();
        
        locatLayout = new LinearLayout(mContext);
        locatLayout.setOrientation(LinearLayout.HORIZONTAL);
        locatLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams locat_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        locat_params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        locat_params.rightMargin =  MainActivity.getResolutionValue(165);
        locatLayout.setLayoutParams(locat_params);
        addView(locatLayout);
        locatLayout.setVisibility(View.INVISIBLE);
        
        locatImgView = new ImageView(mContext);
        locatImgView.setBackgroundResource(R.drawable.local_position);
        locatLayout.addView(locatImgView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        
        
        locationTextView = new TextView(mContext);
        locationTextView.setTextSize(MainActivity.getTextDpiValue(33));
        locatLayout.addView(locationTextView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    /**
     * Hides both rows; a later setTitleLayoutState shows exactly one of them.
     */
    public void initTitleLayoutState() {
        titleLayout.setVisibility(View.INVISIBLE);
        locatLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * true shows the tabs and hides the location strip, anchoring the strip to the right; false
     * hides the tabs and shows the strip anchored left at the same 165-unit margin as the tabs.
     */
    public void setTitleLayoutState(boolean isRoot) {
        if(isRoot) {
            if(titleLayout.getVisibility() != View.VISIBLE) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if(locatLayout.getVisibility() == View.VISIBLE) {
                locatLayout.setVisibility(View.INVISIBLE);
            }
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) locatLayout.getLayoutParams();
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            lp.rightMargin = MainActivity.getResolutionValue(165);
            locatLayout.setLayoutParams(lp);
            this.postInvalidate();
        }else {
            if(titleLayout.getVisibility() == View.VISIBLE) {
                titleLayout.setVisibility(View.INVISIBLE);
            }
            if(locatLayout.getVisibility() != View.VISIBLE) {
                locatLayout.setVisibility(View.VISIBLE);
            }
            // Makes the hidden tabs unfocusable so D-pad focus cannot land on them after an
            // earlier setTitleItemFocus enabled them.
            setTitleFocusState(false);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) locatLayout.getLayoutParams();
            lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            lp.leftMargin =  MainActivity.getResolutionValue(165);
            locatLayout.setLayoutParams(lp);
            this.postInvalidate();
        }
        
    }

    /**
     * A null or empty list leaves the existing tabs, titleCount and clickView untouched.
     */
    public void refreshTitles(List<String> titles) {
        if (titles != null && titles.size() > 0) {
            titleLayout.removeAllViews();
            titleViews.clear();
            int i = 0;
            LinearLayout.LayoutParams title_p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            titleCount = titles.size();
            for (i = 0; i < titleCount; i++) {
                TextView title = new TextView(mContext);
                // Tabs start unfocusable; setTitleFocusState(true), called through
                // setTitleItemFocus, lets them take focus.
                title.setFocusable(false);
                title.setTextSize(MainActivity.getTextDpiValue(44));
                title.setOnFocusChangeListener(titleFocusListener);
                title.setTextColor(Color.WHITE);
                title.setText(titles.get(i));
                title.setTag(titles.get(i));
                // The id doubles as the tab's index: key handling compares it against 0 and
                // titleCount - 1, and onClickEvent copies it into titleIndex.
                title.setId(i);
                title.setOnKeyListener(titleOnKeyListener);
                SkyScreenParams.getInstence(mContext).settextAlpha(title, 100,
                        "ffffff");
                titleViews.add(title);

                // One LayoutParams object is shared by every tab after the first, giving each a
                // 75-unit gap. The first tab gets default params, becomes clickView and is set to
                // alpha 255, while the others stay at 100.
                if (i != 0) {
                    title_p.leftMargin = MainActivity.getResolutionValue(75);
                    titleLayout.addView(title, title_p);
                } else if (i == 0) {
                    clickView = title;
                    titleLayout.addView(title);
                    SkyScreenParams.getInstence(mContext).settextAlpha(
                            clickView, 255, "ffffff");
                }
            }
        }
    }

    /**
     * Consumes the key (returns true) while the loading overlay is visible, or when left/right
     * would move past the first or last tab. Otherwise it returns false so normal focus movement
     * continues.
     */
    OnKeyListener titleOnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(MainActivity.mLoadingView.getVisibility() == View.VISIBLE){
                    return true;
                }else{
                    int id = v.getId();
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT: {
                            // For any tab but the first, focus may move left, and a click on tab 0
                            // is queued 500 ms later; a repeated press within that time replaces
                            // the queued click.
                            if (id != 0) {
                                noRefresh = false;
                                if (!noRefresh) {
                                    if (handler.hasMessages(0)) {
                                        handler.removeMessages(0);
                                    }
                                    Message msg = handler.obtainMessage(0);
                                    msg.obj = titleViews.get(0);
                                    handler.sendMessageDelayed(msg, 500);
                                }

                                return false;
                            } else {
                                return true;
                            }
                        }
                        case KeyEvent.KEYCODE_DPAD_RIGHT: {
                            // Same as the left case, except the queued click targets the tab at
                            // list index 1.
                            if (id != titleCount - 1) {
                                noRefresh = false;
                                if (!noRefresh) {
                                    if (handler.hasMessages(0)) {
                                        handler.removeMessages(0);
                                    }
                                    Message msg = handler.obtainMessage(0);
                                    msg.obj = titleViews.get(1);
                                    handler.sendMessageDelayed(msg, 500);
                                }
                                return false;
                            } else {
                                return true;
                            }
                        }
                        case KeyEvent.KEYCODE_DPAD_UP:
                            return false;
                        // Leaving the tabs downward restores full alpha on the selected tab; the
                        // listener's return value decides whether the key is consumed.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (clickView != null) {
                                SkyScreenParams.getInstence(mContext)
                                        .settextAlpha(clickView, 255, "ffffff");
                            }
                            return mListener != null ? mListener
                                    .onTitleOnKeyDownEvent(id) : false;
                        default:
                            break;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Posting defers the work to a later UI pass, so the tabs are made focusable before focus is
     * requested; the tab focused is titleIndex, not the id argument.
     */
    public void setTitleItemFocus(int id) {
        noRefresh = true;
        post(new Runnable() {
            
            @Override
            public void run() {
                setTitleFocusState(true);
                if (!titleViews.get(titleIndex).hasFocus()) {
                    titleViews.get(titleIndex).requestFocus();
                }
            }
        });
    }

    public void setTitleFocusState(boolean isFocus) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setFocusable(isFocus);
        }

    }

    /**
     * On focus loss the tab is first set to the "74777b" color, then clickView is reset to white
     * at alpha 255. Because of this order, the selected tab keeps its highlight even when it is
     * the view losing focus.
     */
    OnFocusChangeListener titleFocusListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focus(v);
            } else {
                SkyScreenParams.getInstence(mContext).settextAlpha(
                        (TextView) v, 255, "74777b");
                if(clickView != null){
                    SkyScreenParams.getInstence(mContext)
                    .settextAlpha(clickView, 255, "ffffff");
                }else{
                    return ;
                }
            }
        }
    };
    
    /**
     * Set by onClickEvent before a load; SkyRootPathPageLayout reads it to decide whether to move
     * focus into the grid, then clears it after applying the data.
     */
    public static boolean isTopRefresh = false;

    public int getTitleIndex(){
        return titleIndex;
    }
    
    /**
     * Removes every "/" from the path, e.g. "/usb/movies" becomes "usbmovies", and prefixes three
     * spaces to separate it from the icon; null or empty input hides the icon and clears the text.
     */
    public void refreshLocation(String location) {
        if(location != null && !location.equals("")) {
            String s = location.replaceAll("/", "");
            locatImgView.setVisibility(View.VISIBLE);
            locationTextView.setText("   "+s);
        }else {
            locatImgView.setVisibility(View.GONE);
            locationTextView.setText("");
        }
    }
    
    /**
     * Order: flag the refresh, record the selection and its index, set every other tab to alpha
     * 100, then notify the listener before showing the loading overlay and loading the chosen
     * root.
     */
    private void onClickEvent(View v){
       isTopRefresh = true;
       clickView = (TextView) v;
        titleIndex = clickView.getId();
        if (titleViews != null && titleCount > 0) {
            for (int i = 0; i < titleCount; i++) {
                if (!titleViews.get(i).equals(clickView)) {
                    SkyScreenParams
                            .getInstence(mContext)
                            .settextAlpha(titleViews.get(i), 100, "ffffff");
                }
            }
        }

        // The source is chosen by comparing the tab text with the R.string.local string; any other
        // title loads the DLNA root.
        if(clickView.getText().toString().equals(this.getResources().getString(R.string.local))){
            if (mListener != null) {
                mListener.onTitleRefreshContent(true);
            }
            MainActivity.mLoadingView.setVisibility(View.VISIBLE);
            FileBrowserManager.getInstance().load(LocalFileBrowser.getInstance().getRootNode(), null, 4);
        }else{
            if (mListener != null) {
                mListener.onTitleRefreshContent(false);
            }
            MainActivity.mLoadingView.setVisibility(View.VISIBLE);
            FileBrowserManager.getInstance().load(OldDlnaBrowser.getInstance().getRootNode(), null, 4);
        }

    }

    public void focus(View v) {
        // Places the frame using the tab's position plus the scaled offsets 165 and 130, enlarged
        // by the shadow width and fixed padding. For example, with SHADOW_WIDTH 20, scale 1 and a
        // 100x40 tab at (0,0), the frame is at (0-10-18+165, 0-10-16+130) = (137, 104), size
        // 156x76.
        SkyScreenParams.getInstence(mContext).settextAlpha((TextView) v, 255, "ffffff");

        MainActivity.focusFrame.changeFocusPos(
                v.getLeft() - BaseItemView.SHADOW_WIDTH / 2 - 18 + MainActivity.getResolutionValue(165),
                v.getTop() - BaseItemView.SHADOW_WIDTH / 2 - 16 + MainActivity.getResolutionValue(130),
                v.getWidth() + BaseItemView.SHADOW_WIDTH + 36,
                v.getHeight() + BaseItemView.SHADOW_WIDTH + 16);
    }

    /**
     * Host callbacks: a key-down on a tab, which returns whether the key is consumed, and the
     * content switch reported by onClickEvent.
     */
    public interface OnTitleOnKeyListener {
        boolean onTitleOnKeyDownEvent(int id);
        void onTitleRefreshContent(boolean flag); //true 代表local，false代表dlna
    }

}
