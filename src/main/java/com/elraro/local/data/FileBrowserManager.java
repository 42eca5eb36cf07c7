/*
 * Keeps one shared browsing session over several file sources, each served by a FileBrowserLoader
 * registered under its data-from type. load either opens a folder, with results coming back
 * through onReceived, or acts on a file by running a local update, installing an APK or starting
 * playback. The loaded levels are kept on a stack, so back, cancelLoad and device add or remove
 * events can restore or rebuild the page shown through the ILoadListener. currentLoader,
 * currentItem, currentData, currentPage, parentPageIndex and the stack are shared by every method.
 * init must run before addLoader, and setListener before any loading.
 */
package com.elraro.local.data;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obbetia.framework.skysdk.android.CoocaaOSTypeChecker;
import com.obbetia.framework.skysdk.app.SkyAppService;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.ui.api.SkyToastView;
import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.base.MediaItem;
import com.elraro.local.base.MediaItemCollection;
import com.elraro.localmedia.MainActivity;
import com.elraro.localmedia.R;
import com.elraro.localmedia.SkyLocalService;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.localmedia.util.LocalUpdate;
import com.elraro.media.api.SkyMediaApi;
import com.elraro.media.api.SkyMediaApiParam;
import com.elraro.media.base.SkyMediaItem;
import com.elraro.media.handler.SkyMediaOperatePathDefs;
import com.elraro.net.api.NetApiForCommon;

import java.io.File;
import java.util.HashMap;
import java.util.Stack;

public class FileBrowserManager implements FileBrowserLoader.IFileBrowserLoader {
    private static final String tag = "CRuby_local";
    private static FileBrowserManager instance = null;

    private FileBrowserManager() {
    }

    /**
     * Lazy singleton created under the class lock, so concurrent first calls still get the same
     * instance.
     */
    public static FileBrowserManager getInstance() {
        synchronized (FileBrowserManager.class) {
            if (instance == null)
                instance = new FileBrowserManager();
        }
        return instance;
    }

    private Context mContext = null;
    private SkyToastView mToastView;

    /**
     * addLoader passes this context on to each loader's init, so a loader added before this call
     * gets a null context.
     */
    public void init(Context c) {
        this.mContext = c;
    }

    /**
     * Loaders keyed by their data-from type. Adding a second loader with the same type replaces
     * the first in the map.
     */
    private HashMap<String, FileBrowserLoader> map = new HashMap<String, FileBrowserLoader>();

    public void addLoader(FileBrowserLoader fb) {
        if (fb != null) {
            map.put(fb.getDataFromType(), fb);
            fb.init(mContext, this, fb.getDataFromType());
        }
    }

    private FileBrowserLoader currentLoader = null;
    private MediaItem currentItem = null;
    private FileBrowserData currentData = null;
    private int currentPage = 0;
    private ILoadListener listener = null;

    public void setListener(ILoadListener l) {
        listener = l;
    }

    /**
     * Plain delegation to load; it adds no step of its own.
     */
    public void refreshDlna(MediaItem bean, Filter aQuery, int n) {
        load(bean, aQuery, n);
    }

    public void load(MediaItem bean, Filter aQuery, int n) {
        // Samba and old DLNA sources need the network, so connectivity is checked before anything
        // else.
        if(bean.getFrom().equals(SambaFileBrowser.getInstance().getDataFromType())||bean.getFrom().equals(OldDlnaBrowser.getInstance().getDataFromType())) {
            

            // Blocks the calling thread, polling every 50 ms, until the service has published its
            // listener; it does not return while that listener stays null.
            while(SkyLocalService.getListener()==null) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            NetApiForCommon netApi=new NetApiForCommon(SkyLocalService.getListener());
            // When offline, the loading view is hidden and the listener gets an empty page 0 with
            // total 0. The return leaves currentItem, currentPage and the stack untouched.
            if(!netApi.isConnect()) {
                if (MainActivity.mLoadingView != null) {
                    MainActivity.mLoadingView.setVisibility(View.INVISIBLE);
                }
                MediaItemCollection dataCollection = new MediaItemCollection();
                dataCollection.setBrowserData(new FileBrowserData(OldDlnaBrowser.getInstance(),bean));
                bean.setTotalChild(0);
                dataCollection.setParent(bean);
                dataCollection.setPage(0);
                dataCollection.setPageSize(n);
                dataCollection.setData(new MediaItem[0]);
                dataCollection.setTotal(0);
                if (listener != null) {
                    listener.recvData(dataCollection);
                }
                return;
            }
        }
        // Files are acted on rather than listed, and no asynchronous load follows, so the loading
        // view is hidden here.
        if (bean.isFile()) {
            if (MainActivity.mLoadingView != null) {
                MainActivity.mLoadingView.setVisibility(View.INVISIBLE);
            }
            
            if(bean.getMediaType()==MediaItem.MediaType.ZIP) {
            	Log.i(tag, "load media type == ZIP, start local update");
            	LocalUpdate.getInstance().start(bean);
            } else if(bean.getMediaType()==MediaItem.MediaType.APK){
                SkyAppService.getSkyAppService(mContext).installApp2(bean.getUrl(), false);
            } else {
                
                // A second connectivity check for network files; when offline only a toast is
                // shown and nothing plays.
                if(bean.getFrom().equals(SambaFileBrowser.getInstance().getDataFromType())||bean.getFrom().equals(OldDlnaBrowser.getInstance().getDataFromType())) {
                    NetApiForCommon netApi=new NetApiForCommon(SkyContext.getListener());
                    if(!netApi.isConnect()) {
                        Toast.makeText(mContext, "\u7f51\u7edc\u8fde\u63a5\u5df2\u65ad\u5f00,\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
        		currentLoader = map.get(bean.getFrom());
        		// The loader turns the clicked file into a play list (items) and the position to
        		// start from (startAt).
        		FileBrowserLoader.ExecInfo ei = currentLoader.getInfoOnExecFile(bean);
        		
        		// 检查本地文件是否存在
        		if (ei.items!=null && ei.items.length>0) {
        			MediaItem mi = ei.items[0];
        			// Only the first entry of the list is checked. If it is local and its path
        			// does not exist, a toast is shown and playback is not started.
        			if(mi.isLocal()) {
        				File file = new File(mi.getUrl());
        				if(file==null || (!file.exists())) {
        					Log.d("xxh", mi.getUrl()+" file == null || !file.exists()");
        					String mms = mContext.getString(R.string.file_not_exist);
        					showToast(mms);
        					return;
        				}
        			}
        			// Any exception from startPlayer is printed and swallowed, so a failed launch
        			// leaves the browser state as it was.
        			try {
        				startPlayer(ei.items, ei.startAt);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        		}
            }
        } else {
            // Remembers the page the user was on in the parent. When the first result of the new
            // level arrives, onReceived stores it in that level's stack entry as the page to
            // return to.
            parentPageIndex = currentPage;// XXX:记录上一个位置
            currentLoader = map.get(bean.getFrom());
            currentItem = bean;
            // currentItem and currentPage are set before loading, because onReceived drops any
            // result whose parent or page does not match them.
            currentPage = 0;// XXX:默认进入新层时设置当前页为0
            if (currentLoader != null) {
				// Opening a root starts the history again, so older levels cannot be returned to.
				if (bean.equals(currentLoader.getRootNode())) {
					stack.clear();
				}
                // The returned data becomes current at once, but pages reach the listener only
                // through the onReceived callback.
                currentData = currentLoader.load(bean, 0, n, aQuery, listener);
            }
        }
    }

    /**
     * 显示 toast
     */
    private void showToast(String tips) {
    	// One toast view is created on first use and reused for later messages.
    	if (mToastView == null) {
    		mToastView = new SkyToastView(mContext);
    	}
    	mToastView.setTostString(tips);
		mToastView.showToast(SkyToastView.ShowTime.SHOTTIME, null);
    }
    
	/**
	 * 取消加载
	 */
	public void cancelLoad() {
    	// Undoes the page and item changes made by a folder load whose result never arrived. It
    	// restores the page saved in parentPageIndex and the item and data of the top stack entry.
    	currentPage = parentPageIndex;
		// Before the first result of a root is pushed there is no level to go back to.
		if (!stack.isEmpty()) {
			currentItem = stack.peek().item;
			currentData = stack.peek().data;
		}
        Log.i(tag, "cancelLoad ---> current parent item = "
                + currentItem.getName() + "; -" + currentPage);
	}

    /**
     * With one level or none left there is nothing to return to, so the session ends. Otherwise
     * the current level is popped and its parent is redisplayed from the loader's cache.
     */
    public void back() {
        if (stack.size() <= 1) {
            exit();
        } else {
            MediaItem last = currentItem;
            // pop,当前,pop,上一层,push
            LevelInformation ll = stack.pop();
            LevelInformation up = stack.peek();
            currentLoader = map.get(up.item.getFrom());
            currentData = currentLoader.getCacheData(up.item);

            // The popped entry holds the parent page the user left from. Example: leaving from
            // page 2 of a folder stored pageIndex 2 in the child's entry, so back shows page 2
            // again.
            currentPage = ll.pageIndex;
            currentItem = up.item;

            MediaItem[] ds;
            Log.i("CRuby_stack", "back to --> page =" + currentPage
                    + " ;pageSize = " + up.pageSize);
            if (listener != null) {
                ds = currentData.getMediaNodeAt(currentPage, up.pageSize);
                // Steps back one page when the saved page is now empty. Example: 8 items in pages
                // of 4 with the user on page 2 leaves page 2 empty, so page 1 is shown.
                if (ds.length == 0 && currentPage > 0) {
                    currentPage--;
                    ds = currentData.getMediaNodeAt(currentPage, up.pageSize);
                }
                MediaItemCollection dataCollection = new MediaItemCollection();
                dataCollection.setParent(currentItem);
                dataCollection.setPage(currentPage);
                dataCollection.setPageSize(up.pageSize);
                dataCollection.setData(ds);
                dataCollection.setTotal(currentItem.getTotalChild());
                // Focus goes to the folder just left when it is on this page; otherwise
                // getLastFocus returns ds.length.
                dataCollection.setFocus(getLastFocus(last, ds));
                dataCollection.setStatusPath(getStatusPath());
                dataCollection.setBrowserData(currentData);
                listener.recvData(dataCollection);
            }
        }
    }

    /**
     * Resets the page, the stack and the loader, but keeps currentItem and currentData.
     */
    public void exit() {
        currentPage = 0;
        stack.clear();
        currentLoader = null;
        if (listener != null) {
            listener.exit();
        }

    }

    /**
     * Only records the page and warms the loader's cache for the folders listed on it; nothing is
     * sent to the listener.
     */
    public void getPage(int p, int n) {
        currentPage = p;
        if (currentData != null) {
            MediaItem[] ds = currentData.getMediaNodeAt(p, n);
            // 预取机制,对当前页进行预取
            if (ds.length > 0) {
                for (MediaItem it : ds) {
                    if (!it.isFile()) {
                        currentData.getLoader().preLoad(it);
                    }
                }
            }
        }
    }

    // 重新加载当前节点的指定页
    public void getPageRoot(int p, int n) {
        // Reloads the page without a filter; the result comes back through onReceived.
        currentPage = p;
        if (currentLoader != null)
            currentLoader.load(currentItem, p, n, null, listener);
    }

    // ---------装载结果返回回调
    @Override
    public void onReceived(FileBrowserData data, MediaItem[] ds, ILoadListener l, Filter aQuery, int index, int n) {
        // Drops stale results, such as those for a folder or page the user has already left or a
        // call with no listener.
        if (l == null || !data.getParent().equals(currentItem)
                || index != currentPage) {
            Log.i(tag, "recv parent = " + data.getParent().getName()
                    + "; page = " + index + "; length = " + ds.length
                    + "; but throw away -->>>");
            return;
        }

        Log.i(tag, "recv parent = " + data.getParent().getName() + "; page = "
                + index + "; length = " + ds.length);
        MediaItemCollection dataCollection = new MediaItemCollection();

        // push,当前,并设置进入标志
        {
            // Only the first result of a level pushes an entry; later pages of the same folder
            // find it through hasEntered and are not pushed again.
            if (!hasEntered(data.getParent())) {
                Log.i("CRuby_stack", "push to ---> page =" + parentPageIndex
                        + " ;pageSize = " + n + "; parent ->"
                        + data.getParent().getName());
                LevelInformation up = new LevelInformation();
                up.item = data.getParent();
                up.pageIndex = parentPageIndex;
                up.pageSize = n;
                up.data = data;
                stack.push(up);
                // Focus and status path are set only when a level is first entered; later pages
                // leave them at their defaults.
                dataCollection.setFocus(0);
                dataCollection.setStatusPath(getStatusPath());
                // 根节点即使没有内容也回调recvData,不回调recvEmpty.
                // 结果为空且为非根节点时,退回上一层并回调recvEmpty
                if (ds.length == 0 && (!data.getParent().isRoot())) {
                    LevelInformation ll = stack.pop();
                    LevelInformation top = stack.peek();
                    currentLoader = map.get(top.item.getFrom());
                    currentData = currentLoader.getCacheData(top.item);
                    currentPage = ll.pageIndex;
                    currentItem = top.item;
                    l.recvEmpty(data.getParent(), data.getParent().getClickId());
                    return;
                }

            }
        }
        dataCollection.setBrowserData(data);
        dataCollection.setParent(data.getParent());
        dataCollection.setPage(index);
        dataCollection.setPageSize(n);
        dataCollection.setData(ds);
        dataCollection.setTotal(data.getParent().getTotalChild());
        l.recvData(dataCollection);

        // Prefetches the folders on the page just sent, so opening one of them can be served from
        // the cache.
        if (data.getLoader() != null) {
            FileBrowserLoader loader = data.getLoader();
            MediaItem[] tds = data.getMediaNodeAt(index, n);
            // 预取机制,对当前页进行预取
            if (tds.length > 0) {
                for (MediaItem it : tds) {
                    if (!it.isFile()) {
                        loader.preLoad(it);
                    }
                }
            }
        }
    }

    // ---------设备变化回调

    @Override
    synchronized public void onStateChanged(FileBrowserLoader.STATECHANGED state, MediaItem bean,
            String type) {
        // Local device events either rebuild what is shown or update the cached root list, so that
        // returning to the root shows the change.
        if (bean.getFrom().equals(
                LocalFileBrowser.getInstance().getDataFromType())) {

            if (currentItem != null
                    && currentItem.getFrom().equals(bean.getFrom())) {
                if (state == FileBrowserLoader.STATECHANGED.REMOVE) {
                    // When the removed device contains the folder being browsed, the whole history
                    // is dropped and the local root is reloaded with a page size of 4.
                    if (currentItem.getUrl().startsWith(bean.getUrl())) {
                        // 退出
                        stack.clear();
                        load(LocalFileBrowser.getInstance().getRootNode(), null, 4);
                    } else if (LocalFileBrowser.getInstance().isRootNode(
                            currentItem)) {
                        // At the local root the device list changes in place and the current page
                        // is resent. If the removal empties that page, the previous page is sent
                        // instead.
                        currentData.rmvItem(bean);
                        MediaItem[] ds = currentData.getMediaNodeAt(
                                currentPage, 4);
                        if (currentPage > 0 && ds.length == 0) {
                            currentPage--;
                            MediaItem[] dsx = currentData.getMediaNodeAt(
                                    currentPage, 4);
                            if (listener != null) {
                                MediaItemCollection dataCollection = new MediaItemCollection();
                                dataCollection.setParent(currentData.getParent());
                                dataCollection.setPage(currentPage);
                                dataCollection.setPageSize(4);
                                dataCollection.setData(dsx);
                                dataCollection.setTotal(currentData.getParent()
                                        .getTotalChild());
                                listener.recvData(dataCollection);
                            }
                        } else {
                            if (listener != null) {
                                MediaItemCollection dataCollection = new MediaItemCollection();
                                dataCollection.setParent(currentData.getParent());
                                dataCollection.setPage(currentPage);
                                dataCollection.setPageSize(4);
                                dataCollection.setData(ds);
                                dataCollection.setTotal(currentData.getParent()
                                        .getTotalChild());
                                listener.recvData(dataCollection);
                            }
                        }
                    } else {
                        // When browsing deeper on local storage, only the cached root list is
                        // updated; nothing is sent to the listener.
                        MediaItem tt = LocalFileBrowser.getInstance()
                                .getRootNode();
                        FileBrowserData dd = LocalFileBrowser.getInstance()
                                .getCacheData(tt);
                        dd.rmvItem(bean);
                    }
                } else {
                    if (LocalFileBrowser.getInstance().isRootNode(currentItem)) {

                        currentData.addItem(bean);
                        MediaItem[] ds = currentData.getMediaNodeAt(
                                currentPage, 4);
                        if (listener != null) {
                            MediaItemCollection dataCollection = new MediaItemCollection();
                            dataCollection.setParent(currentData.getParent());
                            dataCollection.setPage(currentPage);
                            dataCollection.setPageSize(4);
                            dataCollection.setData(ds);
                            dataCollection.setTotal(currentData.getParent()
                                    .getTotalChild());
                            listener.recvData(dataCollection);
                        }
                    } else {
                        MediaItem tt = LocalFileBrowser.getInstance()
                                .getRootNode();
                        FileBrowserData dd = LocalFileBrowser.getInstance()
                                .getCacheData(tt);
                        dd.addItem(bean);

                    }
                }
            } else {
                // While another source is being browsed, the cached local root list is still kept
                // in step with the event.
                if (state == FileBrowserLoader.STATECHANGED.REMOVE) {
                    MediaItem tt = LocalFileBrowser.getInstance().getRootNode();
                    FileBrowserData dd = LocalFileBrowser.getInstance()
                            .getCacheData(tt);
                    if (dd != null) {
                        dd.rmvItem(bean);
                    }
                } else {
                    MediaItem tt = LocalFileBrowser.getInstance().getRootNode();
                    FileBrowserData dd = LocalFileBrowser.getInstance()
                            .getCacheData(tt);
                    if (dd != null) {
                        dd.addItem(bean);
                    }
                }
            }
        } else if (bean.getFrom().equals(
                SambaFileBrowser.getInstance().getDataFromType())) {
            if (currentItem != null
                    && (currentItem.getFrom().equals(bean.getFrom()) || currentItem
                            .getFrom().equals(
                                    OldDlnaBrowser.getInstance()
                                            .getDataFromType()))) {
                if (OldDlnaBrowser.getInstance().isRootNode(currentItem)) {
                    currentData.addItem(bean);
                    MediaItem[] ds = currentData.getMediaNodeAt(currentPage, 4);
                    if (listener != null) {
                        MediaItemCollection dataCollection = new MediaItemCollection();
                        dataCollection.setParent(currentData.getParent());
                        dataCollection.setPage(currentPage);
                        dataCollection.setPageSize(4);
                        dataCollection.setData(ds);
                        dataCollection.setTotal(currentData.getParent()
                                .getTotalChild());
                        listener.recvData(dataCollection);
                    }
                } else {
                    MediaItem tt = OldDlnaBrowser.getInstance().getRootNode();
                    FileBrowserData dd = OldDlnaBrowser.getInstance()
                            .getCacheData(tt);
                    if (dd != null) {
                        dd.addItem(bean);

                    }
                }
            } else {
                MediaItem tt = OldDlnaBrowser.getInstance().getRootNode();
                FileBrowserData dd = OldDlnaBrowser.getInstance().getCacheData(
                        tt);
                if (dd != null) {
                    dd.addItem(bean);
                }
            }

        }
    }

    @Override
    public void needBack(MediaItem parentBean) {

    }

    /**
     * Page of the parent when the latest folder load started; onReceived copies it into the new
     * stack entry.
     */
    private int parentPageIndex = 0;

    /**
     * 进入堆栈，包含必要信息
     * 
     */
    private class LevelInformation {
        public MediaItem item;// 本层item
        public int pageIndex;// 返回页面
        public int pageSize;// 下级页面大小
        public FileBrowserData data;// 下级数据
    }

    /**
     * Entry 0 is the root level. getStatusPath starts from entry 1, so the root name never appears
     * in the path.
     */
    private Stack<LevelInformation> stack = new Stack<LevelInformation>();

    /**
     * Linear scan comparing items with equals; it does not stop at the first match.
     */
    private boolean hasEntered(MediaItem last) {
        boolean hasok = false;
        for (LevelInformation il : stack) {
            if (il.item.equals(last)) {
                hasok = true;
            }
        }
        return hasok;
    }

    /**
     * Returns the index of last in ds, or ds.length when it is not there.
     */
    private int getLastFocus(MediaItem last, MediaItem[] ds) {
        int i = 0;
        for (MediaItem it : ds) {
            if (it.equals(last)) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    /**
     * With up to 5 entries, the names of entries 1 to size-1 are joined with backslashes. Deeper
     * stacks show entry 1, then "...", then the last four entries. Example: size 8 gives entries
     * 1, ..., 4, 5, 6 and 7.
     */
    private String getStatusPath() {
        int check = 5;
        int limit = 5;
        int size = stack.size();
        String retpath = "";
        if (size > check) {
            int i = 1;
            while (i < (limit + 1)) {
                if (i == 1) {
                    retpath += "\\" + formatPath(stack.get(i).item.getName());
                    retpath += "\\...";
                } else {
                    retpath += "\\"
                            + formatPath(stack.get((size - limit) + (i - 1)).item
                                    .getName());
                }
                i++;
            }
        } else {
            for (int i = 1; i < stack.size(); i++)
                retpath += "\\" + formatPath(stack.get(i).item.getName());
        }
        Log.i(tag, "show status path:" + retpath);
        return retpath;
    }

    // 名称过长时只保留首尾各若干字符
    private String formatPath(String str) {
        // Names longer than 16 characters keep their first and last 4 characters, joined by "..".
        // Example: a 20-character name becomes 10 characters.
        int maxLen = 16;
        int showLen = (maxLen / 4);
        String ret = str;

        if (ret.length() > maxLen) {
            ret = ret.substring(0, showLen) + ".."
                    + ret.substring(ret.length() - showLen, ret.length());
        }
        return ret;
    }

    public void startPlayer(MediaItem[] items,int index) {
        Log.i("CRuby_player", "startPlayer items:" + items + "  size:" + items.length
                + "; index = " + index);
        // An empty list starts nothing.
        if (items.length == 0)
            return;

        SkyMediaItem[] playUrls = new SkyMediaItem[items.length];

        if (SambaFileBrowser.getInstance().getDataFromType()
                .equals(items[0].getFrom())) {
        }
        if (OldDlnaBrowser.getInstance().getDataFromType()
                .equals(items[0].getFrom())) {
        }
        // Each item is converted in order, so index still points at the same entry in the play
        // list.
        for(int i=0; i<playUrls.length; i++) {
        	playUrls[i] = items[i].getSkyMediaItem();
        	playUrls[i].setNeedParse(false);
        	// need_mediaplayer is set only when the OS type is not mixed; need_history is always
        	// set to false.
        	if(!CoocaaOSTypeChecker.isMixedCoocaaOSType()) {
        		playUrls[i].extra.put("need_mediaplayer", "true");
        	}
        		
        	playUrls[i].extra.put("need_history", "false");
        	Log.i("CRuby_player", "startPlayer url = :" + playUrls[i].url);
        }

        SkyMediaApiParam mediaParam = new SkyMediaApiParam();
        mediaParam.setOperatePath(SkyMediaOperatePathDefs.SkyMediaOperatePathEnum.LOCAL);
        mediaParam.setStartAppCaller("com.elraro.localmedia", true);
        mediaParam.setPlayList(playUrls, index);
        SkyMediaApi.getInstance(SkyContext.getListener()).startApp(mediaParam);
    }

}
