/*
 * Lays out a page of media tiles in two rows on the inherited metroLayout: ten tiles for
 * LEFT_RIGHT pages and six for TOP_BOTTOM. It then fills them with MediaItem data. The constructor
 * runs setContentView, which builds the tiles through initUI and splits them between the rows.
 * refreshPageData never touches views directly; it posts messages to the handler, which applies
 * item values, click listeners, the no-data state and focus, then shows MainActivity.focusFrame
 * again. One shared key listener on every tile forwards arrow keys and two throttled key codes to
 * the registered OnItemOnkeyListener.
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
import com.elraro.localmedia.uiview.contentpage.SkyPageFlipperContent;
import com.elraro.localmedia.uiview.contentpage.SkyPageLayout;
import com.elraro.localmedia.uiview.metroview.BaseItemView;

import java.util.ArrayList;
import java.util.List;

public class SkyFullScreenPageLayout extends SkyPageLayout {
    private String pageType;
    /**
     * Number of tiles on the page, reset to 10 or 6 by pageType. It bounds the loops in
     * setContentView and initializePageData and sets where the second row starts (pageCount / 2).
     */
    private int pageCount = 10;
    private Context mContext;
    /**
     * Tiles in creation order; the first half goes to row 0 and the rest to row 1.
     */
    private List<BaseItemView> itemViews;

    public SkyFullScreenPageLayout(Context context, String animType) {
        super(context);
        pageType = animType;
        mContext = context;
        setContentView();
    }

    /**
     * Optional. While it is null, arrow and throttled keys are not consumed and onKey returns
     * false.
     */
    private OnItemOnkeyListener mOnItemOnkeyListener;

    public void setOnItemOnkeyListener(OnItemOnkeyListener mOnItemOnkeyListener) {
        this.mOnItemOnkeyListener = mOnItemOnkeyListener;
    }

    @Override
    public void initUI(int size) {
        itemViews = new ArrayList<BaseItemView>();
        if (SkyPageFlipperContent.LEFT_RIGHT.equals(pageType)) {
            pageCount = 10;
            for (int i = 0; i < pageCount; i++) {
                itemViews.add(new BaseItemView(mContext, MainActivity.getResolutionValue(285), MainActivity.getResolutionValue(300),false));
                itemViews.get(i).setOnKeyListener(onkeyListener);
            }
        } else if (pageType.equals(SkyPageFlipperContent.TOP_BOTTOM)) {
            pageCount = 6;
            for (int i = 0; i < pageCount; i++) {
                itemViews.add(new BaseItemView(mContext, MainActivity.getResolutionValue(418), MainActivity.getResolutionValue(552),false));
                itemViews.get(i).setOnKeyListener(onkeyListener);
            }
        }
    }

    /**
     * Acts only on ACTION_DOWN, so each press reaches the callbacks once. The callback's result
     * decides whether the event is consumed.
     */
    OnKeyListener onkeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean ret = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int onKeyId = v.getId();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (null != mOnItemOnkeyListener)
                            ret = mOnItemOnkeyListener.onItemOnkeyUp(onKeyId);
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (null != mOnItemOnkeyListener)
                            ret = mOnItemOnkeyListener.onItemOnkeyDown(onKeyId);
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (null != mOnItemOnkeyListener)
                            ret = mOnItemOnkeyListener.onItemOnkeyLeft(onKeyId);
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (null != mOnItemOnkeyListener)
                            ret = mOnItemOnkeyListener.onItemOnkeyRight(onKeyId);
                        break;
                    // Key code 764 is throttled: the first press clears canSendKeyevent and
                    // schedules message 4 after keyInterval ms, which sets it back. Presses in
                    // between return false without calling the listener. Removing a pending
                    // message 4 first keeps a single reset queued.
                    case 764:
                        if (canSendKeyevent) {
                            canSendKeyevent = false;
                            if (handler.hasMessages(4))
                                handler.removeMessages(4);
                            handler.sendEmptyMessageDelayed(4, keyInterval);
                            if (null != mOnItemOnkeyListener)
                                ret = mOnItemOnkeyListener.onItemOnkeyShuttleLeft(onKeyId);// 向左飞梭
                        }
                        break;
                    // Uses the same flag as 764, so alternating presses of the two codes within
                    // the interval are dropped too.
                    case 765:
                        if (canSendKeyevent) {
                            canSendKeyevent = false;
                            if (handler.hasMessages(4))
                                handler.removeMessages(4);
                            handler.sendEmptyMessageDelayed(4, keyInterval);
                            Log.v("xxx", "onkey!!!!!!!" + keyCode);
                            if (null != mOnItemOnkeyListener)
                                ret = mOnItemOnkeyListener.onItemOnkeyShuttleRight(onKeyId);// 向右飞梭
                        }
                        break;
                    // Hides the tile's no-content tip without animation and returns false, so Back
                    // still propagates. The cast holds because this listener is attached only to
                    // BaseItemView tiles.
                    case KeyEvent.KEYCODE_BACK:
                        ((BaseItemView) v).setNoContentTipVisibleNoAnim(false);
                    default:
                        break;
                }
            }
            return ret;
        }
    };
    private boolean canSendKeyevent = true;
    /**
     * Milliseconds the throttled keys stay blocked after one is accepted.
     */
    private int keyInterval = 200;

    @Override
    public void setContentView() {
        metroLayout.removeAllViews();
        metroLayout.cleanContainer();
        metroLayout.setSize(2, MainActivity.getResolutionValue(165), MainActivity.getResolutionValue(230));
        metroLayout.setFocusable(false);
        initUI(0);
        if (SkyPageFlipperContent.LEFT_RIGHT.equals(pageType)) {
            pageCount = 10;
        } else if (SkyPageFlipperContent.TOP_BOTTOM.equals(pageType)) {
            pageCount = 6;
        }
        // Column indexes restart at 0 in row 1. With 10 tiles, tile 7 goes to row 1, column 2;
        // with 6 tiles, tile 4 goes to row 1, column 1.
        for (int i = 0; i < pageCount / 2; i++) {
            metroLayout.addSubView(itemViews.get(i), 0, i);
        }
        for (int i = pageCount / 2; i < pageCount; i++) {
            metroLayout.addSubView(itemViews.get(i), 1, i - pageCount / 2);
        }

    }

    @Override
    public int getVisibleViewCount() {
        // Returns -1 when metroLayout has not been created.
        int pageSize = -1;
        if (null != metroLayout) {
            pageSize = metroLayout.getVisibleViewCount();
        }
        return pageSize;
    }

    public int getIndexItemID(int pos) {

        return metroLayout.getItemID(pos);
    }

    @Override
    public void initializePageData() {
        // Clears every tile by passing null data; initUI must have filled itemViews with pageCount
        // tiles first.
        for (int i = 0; i < pageCount; i++) {
            itemViews.get(i).updateViewData(null);
        }
    }

    public int getFocusViewID() {
        // Returns -1 when nothing in metroLayout has focus; the id methods below treat -1 as "no
        // tile".
        int tagId = -1;
        if (null != metroLayout && metroLayout.getFocusedChild() != null) {
            tagId = metroLayout.getFocusedChild().getId();
        }
        return tagId;
    }

    @Override
    public void setPageFocusItem(int id, boolean isReFocused) {
        metroLayout.setFocusItem(id, isReFocused);
    }

    @Override
    public void setPageFocusItem(int id) {
        metroLayout.setFocusItem(id);
    }

    public void setFirstItemUnFocus() {
        // Acts only if a child with id 0 exists.
        if (metroLayout.findViewById(0) != null) {
            ((BaseItemView) metroLayout.findViewById(0)).unFocused();
        }
    }

    public void setPageFocusItemByTag(String currentFile) {
        metroLayout.setIndexViewFocus(currentFile);
    }

    public BaseItemView getFocusItemView() {
        return (BaseItemView) metroLayout.getFocusedChild();
    }

    @Override
    public void setItemNoFilsState(boolean isNone, int currentFocusId) {
        if (currentFocusId != -1) {
            ((BaseItemView) metroLayout.findViewById(currentFocusId))
                    .setNoContentTipVisible(isNone);
        }
    }

    @Override
    public boolean getItemNoContentState(int currentFocusId) {
        if (currentFocusId != -1) {
            return ((BaseItemView) metroLayout.findViewById(currentFocusId))
                    .getContentTipsState();
        }
        return false;
    }

    private SkyPageTopLayout currentTopLayout;

    /**
     * The first layout passed stays; later calls are ignored while one is set.
     */
    public void setSkyPageTopLayout(SkyPageTopLayout pageTopLayout) {
        if (currentTopLayout == null)
            currentTopLayout = pageTopLayout;
    }

    @Override
    public void refreshPageData(List<MediaItem> movieDatas, MediaItem changeData, int totlePageCount) {
        // A null or empty list posts the no-data state with count 0. currentData keeps its
        // previous value in this case.
        if (null == movieDatas || movieDatas.size() == 0) {
            Log.v("SkyLocalMedia", "movieDatas is null!!!!!!!!!!!!! ");
            initMetroLayoutItemState(0);
            return;
        }

        // changeData must be non-null from here on, since its focus and page are read directly.
        currentData = changeData;

        int current_focusId = currentData.getFocus();
        currentPage = changeData.getCurrentPage();
        Log.v("SkyLocalMedia", "totlePageCount =  " + totlePageCount);
        // With fewer than 1 total page, the no-data state is posted with count 1 instead of the
        // list.
        if (totlePageCount < 1) {
            initMetroLayoutItemState(1);
        } else {
            setPageContentData(currentPage, totlePageCount, movieDatas, current_focusId);
        }
    }

    @Override
    public void initMetroLayoutItemState(int d) {
        Log.v("MainActivity", "movieDatas size =  " + d);
        // Posted, not applied directly, so it stays ordered with the data messages on the handler.
        final Message msg = handler.obtainMessage(1);
        msg.arg1 = d;
        handler.sendMessage(msg);
    }

    public void initMetroItemValue() {
        metroLayout.initItemData();
    }

    private MediaItem currentData;
    /**
     * A no-argument Handler uses the Looper of the thread that creates this view. Message 0
     * applies page data, 1 sets the no-data count, 3 shows the focus frame, and 4 re-enables the
     * throttled keys.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    List<MediaItem> movieDatas = (List<MediaItem>) msg.obj;
                    int size = msg.arg1;
                    int focusIndex = msg.arg2;

                    // size comes from arg1, the list size captured when the message was posted.
                    for (int j = 0; j < size; j++) {
                        metroLayout.setItemValue(movieDatas.get(j), j, focusIndex);
                        metroLayout.setItemClickListener(j, movieDatas.get(j), currentPage);
                    }
                    Log.v("lgx", "setPageContentData  currentPage === " + currentPage);
                    Log.v("lgx", "setPageContentData  focusIndex === " + focusIndex);
                    metroLayout.hindNoDataItem(movieDatas.size(), currentData);
                    // A focusIndex of -1 leaves focus unchanged. An index past the list, such as 8
                    // on a page of 5 items, falls back to item 0.
                    if (focusIndex != -1) {
                        if (focusIndex < movieDatas.size()) {
                            // Indexes in the first row are used unchanged, and the second row's are
                            // shifted to its ids from 10. With 10 items a page, index 5 becomes item
                            // 10 and index 9 becomes item 14; with 6, index 3 becomes item 10.
                            if (focusIndex >= pageCount / 2) {
                                metroLayout.setFocusItem(focusIndex + 10 - pageCount / 2);
                            } else {
                                metroLayout.setFocusItem(focusIndex);
                            }

                        } else {
                            metroLayout.setFocusItem(0);
                        }
                    }
                    // Takes the title out of focus state, undoing what the bottom refresh button
                    // sets when it gains focus.
                    if (currentTopLayout != null) {
                        currentTopLayout.setTitleFocusState(false);
                    }
                    // show the focus frame again shortly after
                    handler.sendEmptyMessageDelayed(3, 200);
                    break;
                case 1:
                    int validCount = msg.arg1;
                    Log.v("MainActivity", "movieDatas size_1 =  " + validCount);
                    metroLayout.hindNoDataItem(validCount, currentData);
                    break;

                case 2:
                    metroLayout.setNoDataItem(0);
                    break;
                case 3:
                    if (MainActivity.focusFrame.getVisibility() != View.VISIBLE)
                        MainActivity.focusFrame.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    canSendKeyevent = true;
                    break;
            }
        }
    };

    private void setPageContentData(int currentPage, int totlePageCount, List<MediaItem> movieDatas, int currentFocus) {

        // Dropping a pending message 0 means that when refreshes arrive quickly, only the latest
        // list is drawn.
        handler.removeMessages(0);
        final Message msg = handler.obtainMessage(0);
        msg.obj = movieDatas;
        msg.arg1 = movieDatas.size();
        msg.arg2 = currentFocus;
        handler.sendMessage(msg);

    }

    public interface OnItemHoverChangerListener {
        public void hoverChanged(int viewID);
    }

    /**
     * Each method receives the pressed tile's view id and returns whether the key was consumed.
     */
    public interface OnItemOnkeyListener {
        public boolean onItemOnkeyDown(int viewID);

        public boolean onItemOnkeyUp(int viewID);

        public boolean onItemOnkeyLeft(int viewID);

        public boolean onItemOnkeyRight(int viewID);

        public boolean onItemOnkeyShuttleLeft(int viewID);

        public boolean onItemOnkeyShuttleRight(int viewID);
    }

}
