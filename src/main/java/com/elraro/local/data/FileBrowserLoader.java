/*
 * Abstract base for browsers that load a folder's children page by page on a background thread and
 * hand the requested page to an IFileBrowserLoader listener. load picks a FileBrowserData from the
 * plain cache, keyed by item, or the filter cache, keyed by id plus filter, then cancels any
 * running thread, starts a LoadThread and returns the data at once while it fills. That thread
 * calls the subclass's loadData with successive page indices, appends each result and calls
 * onReceived once enough items exist or loading ends. preLoad fills a cache entry ahead of time on
 * a PreLoadThread, and a later LoadThread on that entry waits for it through the entry's flags.
 * init must run first, since it sets the listener and the cache and preload switches.
 */
package com.elraro.local.data;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.elraro.local.base.MediaItem;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FileBrowserLoader {
	
	private static final String tag = "CRuby";
	private IFileBrowserLoader listener = null;
	protected LoadingThread currentThread = null;
	protected MediaItem root = null;
	/**
	 * Set from setNeedClearCache in init; when true, loading the root's first page empties both
	 * caches.
	 */
	protected boolean needClearCache = true;
	/**
	 * When true, loading page 0 of an item discards its cached data first; nothing in this class
	 * sets it.
	 */
	protected boolean needClearLevelCache = false;
	protected MediaItem[] EMTY = new MediaItem[0];
	/**
	 * Pause in milliseconds between pages in LoadingThread.run.
	 */
	protected int LOAD_INTERVAL = 500;
	protected String name = "";
	protected Context mContext = null;
	protected boolean openCache = true;
	protected boolean needPreLoad = false;

	/**
	 * Keyed by MediaItem identity; filled by load only while openCache is set, and by preLoad.
	 */
	protected HashMap<MediaItem, FileBrowserData> cache = new HashMap<MediaItem, FileBrowserData>();
	protected HashMap<String, FileBrowserData> filterCache = new HashMap<String, FileBrowserData>();
	protected HashMap<String, FileBrowserData> searchCache = new HashMap<String, FileBrowserData>();
	public static enum STATECHANGED{
		ADD,REMOVE;
	}
	
	public static interface IFileBrowserLoader {
		public void onReceived(FileBrowserData data, MediaItem[] items,
				ILoadListener command, Filter filter, int page, int pageSize);

		public void onStateChanged(STATECHANGED state,MediaItem node,String filter);
		public void needBack(MediaItem item);
	}

	/**
	 * The three switches are set from the subclass hooks before the subclass's own init() runs.
	 */
	public void init(Context context, IFileBrowserLoader l, String n) {
		mContext = context;
		listener = l;
		name     = n;
		needClearCache = setNeedClearCache();
		openCache = setOpenCache();
		needPreLoad    = setNeedPreLoad();
		this.init();
	}

	public class ExecInfo {
		public int startAt = 0;
		public MediaItem[] items = null;
		public ExecInfo(MediaItem[] items, int startAt) {
			this.items = items;
			this.startAt = startAt;
		}
	}

	private FileBrowserData currentData = null;

	public abstract boolean setOpenCache();
	public abstract boolean setNeedPreLoad();
	public abstract boolean setNeedClearCache();
	public void clearCache(){
		cache.clear();
		filterCache.clear();
	}
	public FileBrowserData getCacheData(MediaItem node){
		return cache.get(node);
	}
	public abstract void init();

	public abstract boolean checkIn(MediaItem node,boolean s)
			throws InterruptedException;

	public abstract boolean checkInBeforeExec(MediaItem node);

	public abstract MediaItem[] loadData(MediaItem node, int count,
			Filter filter) throws InterruptedException;
	 public abstract MediaItem[] preLoadData(MediaItem node, int count)
			throws InterruptedException;
	public abstract MediaItem getRootNode();

	public abstract String getDataFromType();

	/**
	 * Synchronized on the loader, so concurrent calls replace the running thread one at a time.
	 * Filtered data goes into filterCache whatever openCache says.
	 */
	public  synchronized FileBrowserData load(MediaItem node, int page,
			int pageSize, Filter filter, ILoadListener cmd) {
		// isRootNode compares by reference, so only the exact root instance triggers the reset.
		if (isRootNode(node) && needClearCache && page == 0) {
			clearCache();
		}
		if (filter == null) {
			FileBrowserData d = cache.get(node);
			if (page == 0 && needClearLevelCache && d != null) {
				cache.remove(node);
				d = null;
			}
			if (d == null) {
				Log.i("CRuby","----------------------- bad  thing ---------------------");
				d = new FileBrowserData(this, node);
				d.hasFilter = node.isHasFilter();
				if(openCache){
					cache.put(node, d);
				}
			}
			currentData = d;
		} else {
			FileBrowserData d = filterCache.get(node.getId() + filter);
			if (d == null) {
				d = new FileBrowserData(this,node);
				filterCache.put(node.getId() + filter, d);
			}
			currentData = d;
		}
		Log.i("CRuby_time","************load data form preload ,url = "+node.getUrl()+";data=" + currentData + ";"+System.currentTimeMillis());
		Log.i("CRuby",
				"to start load item :" + node.getName() + ";url:"
						+ node.getUrl() + ";filter:" + filter + ";id = "
						+ node.getId());
		// Any previous thread is cancelled first; cancel clears its needData, so it delivers
		// nothing more even while still running.
		if (currentThread == null) {
			currentThread = new LoadThread(this, currentData, page, pageSize,
					false, cmd, filter);
		} else {
			cancel();
			currentThread = new LoadThread(this, currentData, page, pageSize,
					false, cmd, filter);
		}
		currentThread.start();
		return currentData;
	}
	/**
	 * The entry goes into cache, marked as preloading, before the thread starts, so a later load
	 * of the same item gets this data and its LoadThread waits for the preload.
	 */
	public void preLoad(MediaItem item){
		FileBrowserData d = cache.get(item);
		if(d == null){
			if (openCache && this.needPreLoad) {
				FileBrowserData fd = new FileBrowserData(this, item);
				fd.hasFilter = item.isHasFilter();
				fd.isPreLoading = true;
				cache.put(item,fd);
				new PreLoadThread(this, fd,null).start();
			}
		}
	}
	/**
	 * needData is cleared before the interrupt so the thread's end-of-load delivery sends nothing.
	 */
	public void cancel() {
		if(currentThread != null){
			currentThread.setNeedData(false);
			currentThread.cancel();
		}
	}
	/**
	 * Default launch info: just the node, starting at index 0.
	 */
	public ExecInfo getInfoOnExecFile(MediaItem node) {
		return new ExecInfo(new MediaItem[] { node }, 0);
	}

	public void stateChanged(STATECHANGED state,MediaItem node,String filter) {
		if(listener != null){
			listener.onStateChanged(state, node, filter);
		}
	}
	public boolean isRootNode(MediaItem node){
		return node == getRootNode() ;
	}
	/**
	 * Shared run loop for load and preload threads; subclasses supply checkIn, exec and
	 * loadThreadEnd.
	 */
	public abstract class LoadingThread extends Thread {
		private static final int TIMEOUT = 30;
		private int count = 0;
		protected FileBrowserData d = null;
		protected boolean needData = true;
		private Timer timeout = null;
		private int times = TIMEOUT;
		private boolean bEnableTimeout = false;
		protected FileBrowserLoader loader = null;
		protected int initialCount = 0;
		public LoadingThread( FileBrowserLoader loader, FileBrowserData d,boolean e) {
			super(loader.name);
			this.loader = loader;
			this.d = d;
			bEnableTimeout = e;
		}

		public LoadingThread( FileBrowserLoader loader,FileBrowserData d) {
			this(loader, d,false);
		}
		
		

		@Override
		public void run() {
		      try {
		            // Gives this worker thread a Looper, which Android requires before a Handler
		            // is created on it, for example in a listener callback.
		            Looper.prepare();
		            
					if (checkIn() == false) {
						onLoadingThreadFinish(this);
						return;
					}
					if (bEnableTimeout) {
						// count down once a second and interrupt the thread when it reaches zero
						timeout = new Timer();
						timeout.schedule(new TimerTask() {
							@Override
							public void run() {
								// Runs on the timer's own thread; the first tick is immediate, so
								// about 30 seconds pass before the interrupt unless exec resets
								// times.
								times--;
								if (times == 0) {
									LoadingThread.this.cancel();
									timeout.cancel();
									timeout = null;
								}
							}
						}, 0, 1000);
					}
					// Lets LoadThread count how many pages this run itself adds.
					if(d != null){
						initialCount = d.getCount();
					}
		            boolean isLoad = true;
					// Each exec loads page index d.getCount(), the next page not yet stored; the
					// loop stops on a false result, an interrupt or null data.
					while (isLoad && !isInterrupted() && d != null) {
						count = d.getCount();
						isLoad = exec(count);
						Log.i(tag,"load data success = " + isLoad);
						count++;
						if (bEnableTimeout) {
							// Each finished page gives the next one 32 ticks.
							times = TIMEOUT + 2;
						}
						Thread.sleep(LOAD_INTERVAL);
					}
					loadThreadEnd();
					onLoadingThreadFinish(this);

				} catch (InterruptedException e) {
					// loadThreadEnd still runs, but currentThread is left as is because
					// onLoadingThreadStop does nothing.
					loadThreadEnd();
					onLoadingThreadStop(this);
				}
		}

		public abstract boolean exec(int count) throws InterruptedException;

		public void cancel() {
			this.interrupt();
		}

		public void setNeedData(boolean needData) {
			this.needData = needData;
		}

		protected abstract void loadThreadEnd();

		protected abstract boolean checkIn() throws InterruptedException;
	}

	/**
	 * Clears currentThread only if t is still current, so an older thread finishing never drops a
	 * newer one.
	 */
	private synchronized void onLoadingThreadFinish(LoadingThread t) {
		if (currentThread == t) {
			currentThread = null;
		}
	}

	private void onLoadingThreadStop(LoadingThread t) {

	}

	public class PreLoadThread extends LoadingThread {
		protected Filter filter = null;
		public PreLoadThread( FileBrowserLoader loader,FileBrowserData d, boolean enbleTimeout,
				Filter filter) {
			super(loader,d,enbleTimeout);
			this.filter = filter;
		}

		public PreLoadThread( FileBrowserLoader loader,FileBrowserData d, Filter filter) {
			this(loader,d, false, filter);
		}

		@Override
		public boolean exec(int count) throws InterruptedException {
			// An empty or null page marks the preload done and ends the loop; that flag is what a
			// waiting LoadThread polls.
			boolean result = true;
		    d.isPreLoading = true;
			MediaItem[] items = loadData(d.getParent(), count, filter);
			if (items != null && items.length != 0) {
				d.addData(items);
			}else{
				d.isPreLoadDone = true;
				result = false;
			}
			return result;
		}

		@Override
		protected boolean checkIn() throws InterruptedException {
			// No data means no load; otherwise the subclass decides for the parent item.
			return d != null?FileBrowserLoader.this.checkIn(d.getParent(),false):false;
		}

		@Override
		protected void loadThreadEnd() {
			Log.e(tag,"pre loading thread end");
		}
	}
	public class LoadThread extends LoadingThread {
		protected boolean hasSend = false;
		protected Filter filter = null;
		protected int page = 0;
		protected int pageSize = 0;
		protected ILoadListener cmd = null;
		/**
		 * Once the page is sent, the run keeps loading while it has added at most this many pages.
		 */
		protected int maxLoadCount = 5;
		public LoadThread( FileBrowserLoader loader,FileBrowserData d, int page, int pageSize,
				boolean enbleTimeout, ILoadListener cmd, Filter filter) {
			super(loader,d,enbleTimeout);
			this.filter   = filter;
			this.page     = page;
			this.pageSize = pageSize;
			this.cmd      = cmd;
		}

		public LoadThread( FileBrowserLoader loader,FileBrowserData d, int page, int pageSize,
				ILoadListener cmd, Filter filter) {
			this(loader,d, page, pageSize, false, cmd, filter);
		}

		/**
		 * sendData runs before and after each load, so a page already complete is sent before
		 * fetching more. needSave keeps a page index from being stored twice. After sending, with
		 * initialCount 0, loading stops once the sixth page is added; a null or empty page ends it
		 * at once.
		 */
		@Override
		synchronized public boolean exec(int count) throws InterruptedException {
			boolean result = false;
			Log.i("CRuby_load"," current load init count = " + initialCount + ";;; thread = " + this);
			sendData();
			MediaItem[] items = loadData(d.getParent(), count, filter);
			if (items != null && items.length != 0) {
				if(d.needSave(count)){
					d.addData(items);
				}else{
					Log.i("CRuby_load"," current load don't need save --->" + count);
				}
				Log.i("CRuby_load"," current load count = " + count + ";;; thread = " + this);
				sendData();
				if(!this.hasSend || d.getCount() - initialCount <= maxLoadCount){
					result = true;
				}
			}
			return result;
		}

		/**
		 * If a preload owns this data, polls every 500 ms until done, trying sendData each time,
		 * then sends whatever exists. It returns true only when nothing was sent, meaning no
		 * listener or needData cleared, so the run loop then loads further pages. Otherwise the
		 * subclass check decides.
		 */
		@Override
		protected boolean checkIn() throws InterruptedException {
		    boolean result         = false;
			if(d != null){
			    if (d.isPreLoading || d.isPreLoadDone) {
			        // wait for the running preload to finish
			        while(!d.isPreLoadDone){
			            Thread.sleep(500);
			            sendData();
			        }
                    Log.i("CRuby_time","************recv data form preload ,url = "+System.currentTimeMillis());
                    sendDataByEnd();
                    if(!hasSend){
                        result = true;
                    }
                }else{
                    result = FileBrowserLoader.this.checkIn(d.getParent(),false);
                }
			}
			return result;
		}

		@Override
		protected void loadThreadEnd() {
				Log.i("CRuby_time","************ begin get data 3333"+System.currentTimeMillis());
			// Final delivery: sends whatever part of the page exists, possibly empty, unless
			// already sent, there is no listener or the request was cancelled.
			if (!hasSend) {
				if (listener != null) {
					if (needData) {
						hasSend = true;
						MediaItem[] items = d.getMediaNodeAt(page, pageSize);
						    Log.i("CRuby_time","************end get data 4444"+System.currentTimeMillis());
							Log.i("CRuby", "load on received data length:" + items.length);
							listener.onReceived(
									d, items, cmd, filter, page, pageSize);
					}
				}
			}
			Log.e(tag,"current loading thread end");
		}
		/**
		 * Like loadThreadEnd, this sends nothing once needData is cleared.
		 */
		private void sendDataByEnd() {
		    Log.i("CRuby_time","************ begin get data 3333"+System.currentTimeMillis());
            if (!hasSend) {
                if (listener != null && needData) {
                        hasSend = true;
                        MediaItem[] items = d.getMediaNodeAt(page, pageSize);
                            Log.i("CRuby_time","************end get data 4444"+System.currentTimeMillis());
                            listener.onReceived(
                                    d, items, cmd, filter, page, pageSize);
                }
            }
        }
		/**
		 * hasSend ensures at most one onReceived per thread across sendData, sendDataByEnd and
		 * loadThreadEnd.
		 */
		private boolean sendData() {
			Log.i("CRuby","request page:"+page+";pageSize:"+pageSize);
			Log.i("CRuby","hasSend:"+hasSend+";has load total :"+d.getTotal());
			boolean isSend = false;
			if (!hasSend) {
				// Sends only when the whole requested page is loaded and the request is not
				// cancelled. Page 2 with pageSize 20 needs 60 items.
				if (listener != null && needData && d.getTotal() >= (page+1)*pageSize) {
					hasSend = true;
					MediaItem[] items = d.getMediaNodeAt(page, pageSize);
					listener.onReceived(
							d, items, cmd, filter, page, pageSize);
					isSend = true;
				}
			}
			return isSend;
		}

	}
}
