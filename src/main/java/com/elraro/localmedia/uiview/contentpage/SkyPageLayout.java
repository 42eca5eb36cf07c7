/*
 * Abstract base for one page in the flipper: each page is a LinearLayout holding a MetroLayout
 * that fills it, and subclasses supply the data, focus and per-item state handling declared here.
 */
package com.elraro.localmedia.uiview.contentpage;

import android.content.Context;
import android.widget.LinearLayout;

import com.elraro.local.base.MediaItem;
import com.elraro.localmedia.uiview.metroview.MetroLayout;

import java.util.List;

/**
 * 页面布局
 */
public abstract class SkyPageLayout extends LinearLayout {

    /**
     * Starts at 0 before any child focus is recorded.
     */
    public int lastFocusID = 0;                     // 子控件最后的焦点ID
    /**
     * Stays -1 until a caller assigns a page.
     */
    public int currentPage = -1;
    protected MetroLayout metroLayout;

    public SkyPageLayout(Context context) {
        super(context);
        LinearLayout.LayoutParams l_p= new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Created in the constructor, so subclasses and getMetroLayout always have a non-null
        // grid.
        metroLayout = new MetroLayout(context);
        addView(metroLayout,l_p);
    }

    public MetroLayout getMetroLayout(){
        return metroLayout;
    }

    public abstract int getVisibleViewCount();                                              // 获取有效显示Item个数

    /**
     * Takes the page's items, the current item and a size count.
     */
    public abstract void refreshPageData(List<MediaItem> datas, MediaItem currentData, int size);   // 刷新页面数据

    public abstract void initMetroLayoutItemState(int state);                               // 初始化没有定义位图块状态

    public abstract boolean getItemNoContentState(int state);                               // 获取有无定义位图块状态

    public abstract void initUI(int type);                                                  // 初始化UI

    public abstract void setContentView();                                                  // 设置控件视图

    public abstract void initializePageData();                      // 初始化页面数据

    public abstract void setPageFocusItem(int index);               // 设置焦点

    public abstract void setPageFocusItem(int index, boolean state);               // 设置焦点

    public abstract void setItemNoFilsState(boolean state, int index);              // 设置每个item是否有数据

}
