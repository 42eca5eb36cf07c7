/*
 * Shows one page of four BaseItemView tiles in a single row of the inherited metroLayout and fills
 * them with MediaItem data. refreshPageData hands its work to a Handler. Message 0 writes each
 * item into the grid, calls hindNoDataItem, may restore focus and shows the shared focus frame 200
 * ms later through message 3; message 1 only calls hindNoDataItem with a count. D-pad keys on the
 * tiles go to OnRootItemOnkeyListener, and shuttle keys are limited to one per keyInterval through
 * message 4. SkyPageTopLayout.isTopRefresh is read so that a tab switch leaves focus on the tabs.
 */
package com.elraro.localmedia.uiview.pagetype;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.uiview.contentpage.SkyPageLayout;
import com.elraro.localmedia.uiview.metroview.BaseItemView;

import java.util.ArrayList;
import java.util.List;

public class SkyRootPathPageLayout extends SkyPageLayout {

    /**
     * Filled by initUI, which setContentView calls from the constructor, so the list exists before
     * any other method indexes it.
     */
    private List<BaseItemView> itemViews;

    private MediaItem currentData;

    /**
     * Only the first call to setSkyPageTopLayout sets this; later calls with another layout are
     * ignored.
     */
    private SkyPageTopLayout currentTopLayout;

    private Context mContext;

    private OnRootItemOnkeyListener mOnItemOnkeyListener;

    public interface OnItemHoverChangerListener {
        public void hoverChanged(int position);
    };

    /**
     * Tiles per page; initUI, setContentView and initializePageData all loop up to this count.
     */
    private int pageCount = 4;

    public interface OnRootItemOnkeyListener {

        boolean onRootItemOnkeyDown(int id);

        boolean onRootItemOnkeyUp(int id);

        boolean onRootItemOnkeyLeft(int id);

        boolean onRootItemOnkeyRight(int id);

        boolean onRootItemOnkeyShuttleRight(int id);

        boolean onRootItemOnkeyShuttleLeft(int id);
    }

    public SkyRootPathPageLayout(Context context) {
        super(context);
        this.mContext = context;
        setContentView();
    }

    public void setOnRootItemOnkeyListener(OnRootItemOnkeyListener listener) {
        mOnItemOnkeyListener = listener;
    }

    @Override
    public void initUI(int totleChildCount) {
        // Each call builds a new list of pageCount tiles at 366x477 scaled units, all sharing one
        // key listener.
        itemViews = new ArrayList<BaseItemView>();
        for (int i = 0; i < pageCount; i++) {
            itemViews.add(new BaseItemView(mContext, MainActivity.getResolutionValue(366),
                    MainActivity.getResolutionValue(477) , true));
            itemViews.get(i).setOnKeyListener(onkeyListener);
        }
    }

    @Override
    public void setContentView() {
        // Clears the grid, sizes it with 1 and the scaled values 165 and 270, builds the tiles,
        // then adds tile i at row 0, column i.
        metroLayout.removeAllViews();
        metroLayout.cleanContainer();
        metroLayout.setSize(1, MainActivity.getResolutionValue(165),
                MainActivity.getResolutionValue(270));
        metroLayout.setFocusable(false);
        initUI(0);
        for (int i = 0; i < pageCount; i++) {
            metroLayout.addSubView(itemViews.get(i), 0, i);
        }
    }

    @Override
    public int getVisibleViewCount() {
        // -1 means there is no grid to ask.
        int visibcount = -1;
        if (metroLayout != null) {
            visibcount = metroLayout.getVisibleViewCount();
        }
        return visibcount;
    }

    public int getIndexItemID(int id) {
        return metroLayout.getItemID(id);
    }

    @Override
    public void initializePageData() {
        for (int i = 0; i < pageCount; i++) {
            itemViews.get(i).updateViewData(null);
        }
    }

    public int getFocusViewID() {
        // The view id of the grid's focused child, or -1 when no grid child has focus.
        int focusID = -1;
        if (metroLayout != null && metroLayout.getFocusedChild() != null) {
            focusID = metroLayout.getFocusedChild().getId();

        }
        return focusID;
    }

    @Override
    public void setPageFocusItem(int Focusid) {
        metroLayout.setFocusItem(Focusid);

    }

    @Override
    public void setPageFocusItem(int Focusid, boolean fromTop) {
        metroLayout.setFocusItem(Focusid, fromTop);
    }

    public void setFirstItemUnFocus() {
        // Acts only when a child with view id 0 exists.
        if (metroLayout.findViewById(0) != null) {
            ((BaseItemView) metroLayout.findViewById(0)).unFocused();
        }
    }

    public void setPageFocusItemByTag(String tag) {
        metroLayout.setIndexViewFocus(tag);

    }

    public BaseItemView getFocusItemView() {
        return (BaseItemView) metroLayout.getFocusedChild();
    }

    @Override
    public void setItemNoFilsState(boolean isNoData, int id) {
        // An id of -1 is skipped; any other id must match a BaseItemView child, because the lookup
        // is cast and used without a null check.
        if (id != -1) {
            ((BaseItemView) metroLayout.findViewById(id))
                    .setNoContentTipVisible(isNoData);
        }

    }

    @Override
    public boolean getItemNoContentState(int id) {
        // Stays false for id -1, a missing grid or no child with that id.
        boolean state = false;
        if (id != -1 && metroLayout != null) {
            BaseItemView item = (BaseItemView) metroLayout.findViewById(id);
            if (item != null) {
                state = item.getContentTipsState();
            }

        }
        return state;
    }

    public void setSkyPageTopLayout(SkyPageTopLayout layout) {
        if (currentTopLayout == null) {
            currentTopLayout = layout;
        }
    }

    @Override
    public void refreshPageData(List<MediaItem> movieDatas,
            MediaItem currentData, int totlePageCount) {

        // With data, currentData must be non-null because its focus index and page are read. A
        // totlePageCount below 1 only posts message 1 with count 1; otherwise the items are posted
        // as message 0. Null or empty data posts message 1 with count 0.
        if (movieDatas != null && movieDatas.size() != 0) {

            this.currentData = currentData;
            int focusIndex = this.currentData.getFocus();
            currentPage = currentData.getCurrentPage();
            Log.v("SkyLocalMedia", "totlePageCount =  " + totlePageCount);
            if (totlePageCount < 1) {
                initMetroLayoutItemState(1);
            } else {
                setPageContentData(currentPage, totlePageCount, movieDatas,
                        focusIndex);
            }

        } else {
            Log.v("SkyLocalMedia", "movieDatas is null!!!!!!!!!!!!! ");
            initMetroLayoutItemState(0);
        }

    }

    public void initMetroItemValue() {
        metroLayout.initItemData();
    }

    @Override
    public void initMetroLayoutItemState(int validcount) {
        Log.v("MainActivity", "movieDatas size =  " + validcount);
        // Posting instead of acting now keeps this step in order behind any message 0 already
        // queued.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = validcount;
        handler.sendMessage(msg);
    }

    private void setPageContentData(int currentPage, int totlePageCount,
            List<MediaItem> movieDatas, int focusIndex) {
        // Drops any queued message 0 so only the newest list is applied.
        handler.removeMessages(0);
        Message msg = handler.obtainMessage(0);
        msg.obj = movieDatas;
        msg.arg1 = movieDatas.size();
        msg.arg2 = focusIndex;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int size;
            int focusIndex;
            List<MediaItem> movieDatas;
            switch (msg.what) {
                case 0:
                    movieDatas = (List<MediaItem>) msg.obj;

                    size = msg.arg1;
                    focusIndex = msg.arg2;
                    // Writes item i into slot i and binds its click handler with currentPage; size
                    // was taken from the list when the message was built.
                    for (int i = 0; i < size; i++) {
                        metroLayout.setItemValue(movieDatas.get(i), i, focusIndex);

                        metroLayout.setItemClickListener(i, movieDatas.get(i), currentPage);

                    }
                    Log.v("lgx", "focusIndex ==    " + focusIndex);
                    metroLayout.hindNoDataItem(movieDatas.size(), currentData);
                    // Focus moves into the grid only when a focus index was given and the load did
                    // not come from a tab switch. The flag is cleared either way, so the next load
                    // restores focus again.
                    if (focusIndex != -1) {
                        Log.v("lgx", "isTopRefresh ==    " + SkyPageTopLayout.isTopRefresh);
                        if (!SkyPageTopLayout.isTopRefresh) {
                            metroLayout.setFocusItem(focusIndex, false);
                            if (currentTopLayout != null) {
                                currentTopLayout.setTitleFocusState(false);
                            }
                        }

                    }
                    SkyPageTopLayout.isTopRefresh = false;
                    // Shows the focus frame 200 ms later, after the new item values are in place.
                    handler.sendEmptyMessageDelayed(3, 200);
                    break;
                case 1:
                    size = msg.arg1;
                    Log.v("MainActivity", "movieDatas size_1 =  " + size);
                    metroLayout.hindNoDataItem(size, currentData);
                    break;
                case 2:
                    metroLayout.setNoDataItem(0);
                    break;
                case 3:
                    if (MainActivity.focusFrame.getVisibility() != View.VISIBLE) {
                        MainActivity.focusFrame.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Message 4 reopens the shuttle gate once keyInterval has passed.
                    canSendKeyevent = true;
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Gate for shuttle keys: a shuttle press clears it and message 4 sets it again after
     * keyInterval ms. For example, presses 50 ms and 150 ms after the first are dropped, and a
     * press at 250 ms is delivered.
     */
    private boolean canSendKeyevent = true;
    private int keyInterval = 200;

    View.OnKeyListener onkeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The listener's result decides whether the key is consumed; with no listener, or a
            // shuttle press inside the gate window, false is returned.
            boolean iscontune = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int onKeyId = v.getId();
                
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        if (mOnItemOnkeyListener != null) {
                            iscontune = mOnItemOnkeyListener
                                    .onRootItemOnkeyLeft(onKeyId);
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        if (mOnItemOnkeyListener != null) {
                            iscontune = mOnItemOnkeyListener
                                    .onRootItemOnkeyRight(onKeyId);
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        if (mOnItemOnkeyListener != null) {
                            iscontune = mOnItemOnkeyListener
                                    .onRootItemOnkeyUp(onKeyId);
                        }
                        break;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        if (mOnItemOnkeyListener != null) {
                            iscontune = mOnItemOnkeyListener
                                    .onRootItemOnkeyDown(onKeyId);
                        }
                        break;
                    }
                    case 764: {//shuttle left
                        // Only the first press in each keyInterval window restarts the timer and
                        // reaches the listener.
                        if (canSendKeyevent) {
                            canSendKeyevent = false;
                            if (handler.hasMessages(4)) {
                                handler.removeMessages(4);
                            }
                            handler.sendEmptyMessageDelayed(4, keyInterval);
                            if (mOnItemOnkeyListener != null) {
                                iscontune = mOnItemOnkeyListener
                                        .onRootItemOnkeyShuttleLeft(onKeyId);
                            }
                        }
                        break;
                    }
                    case 765: {//shuttle right
                        if (canSendKeyevent) {
                            canSendKeyevent = false;
                            if (handler.hasMessages(4)) {
                                handler.removeMessages(4);
                            }
                            handler.sendEmptyMessageDelayed(4, keyInterval);

                            Log.v("xxx", "onkey!!!!!!!" + keyCode);
                            if (mOnItemOnkeyListener != null) {
                                iscontune = mOnItemOnkeyListener
                                        .onRootItemOnkeyShuttleRight(onKeyId);
                            }
                        }
                        break;
                    }
                    // Back hides the tile's no-content tip without animation, then falls through
                    // and returns false, so handling of the back key continues elsewhere.
                    case KeyEvent.KEYCODE_BACK:
                        ((BaseItemView)v).setNoContentTipVisibleNoAnim(false);
                        
                    default:
                        break;
                }
            }
            return iscontune;
        }
    };

}
