/*
 * Accumulates the children of one parent item as a list of pages, each an array appended in load
 * order, with count holding the page count and total the item count. Loader threads append pages,
 * and getMediaNodeAt flattens them to cut out a requested page. The two volatile flags are shared
 * between a preload thread filling this data and a load thread polling them.
 */
package com.elraro.local.data;

import android.util.Log;

import com.elraro.local.base.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class FileBrowserData {
	private List<MediaItem[]> lists = new ArrayList<MediaItem[]>();
	private MediaItem parent = null;
	private int count = 0;
	private int total = 0;
	private int level = 0;
	public volatile boolean isPreLoading = false;
	public volatile boolean isPreLoadDone = false;
	private FileBrowserLoader loader = null;
	public boolean hasFilter = false;

	public FileBrowserData(MediaItem parent) {
		this.parent = parent;
	}
	public FileBrowserData(FileBrowserLoader loader, MediaItem parent) {
		this.loader = loader;
		this.parent = parent;
	}
	public MediaItem getParent(){
		return parent;
	}
	public FileBrowserLoader getLoader(){
		return this.loader;
	}
	/**
	 * A null array is ignored, but an empty array still counts as a page.
	 */
	public void addData(MediaItem[] nodes) {
		if (nodes != null) {
			lists.add(nodes);
			count++;
			total += nodes.length;
			Log.i("CRuby_load"," add page -->" + (count-1));
		}
	}

	public void clearData(){
		count = 0;
		total = 0;
		level = 0;
		parent = null;
		hasFilter = false;
		loader = null;
		lists.clear();
	}
	
	public void clear() {
		count = 0;
		total = 0;
		lists.clear();
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return this.level;
	}

	public int getCount() {
		return this.count;
	}

	public int getTotal() {
		return this.total;
	}

	public MediaItem[] toItems() {
		List<MediaItem> items = new ArrayList<MediaItem>();
		for (MediaItem[] nodes : lists) {
			for (MediaItem node : nodes) {
				items.add(node);
			}
		}
		return items.toArray(new MediaItem[items.size()]);
	}
	public synchronized void clearData(int start){
		// drop every page from index start on
		while(lists.size() > start){
			lists.remove(lists.size() - 1);
		}
		count = lists.size();
		Log.i("CRuby","------- clear ---->" + start);
		Log.i("CRuby","------- current count ---->" + count);
	}
	/**
	 * True when page index count is not stored yet: with 3 pages stored, needSave(3) is true and
	 * needSave(2) is false.
	 */
	public boolean needSave(int count){
		return lists.size() <= count;
	}
	/**
	 * Local items whose URL matches an existing entry are ignored; others, including non-local
	 * repeats, are appended as a one-item page. item.getFrom() and parent must not be null.
	 */
	public synchronized void addItem(MediaItem item){
		if(item.getFrom().equals(LocalFileBrowser.getInstance().getDataFromType())){
			MediaItem[] nodes = toItems();
			if(nodes != null && nodes.length > 0){
				for(MediaItem t:nodes){
					if(t.getUrl().equals(item.getUrl())){
						Log.i("X-test"," do nothing ");
						return;
					}
				}
			}
		}
		total ++;
		parent.setTotalChild(total);
		count ++;

		MediaItem[] items = new MediaItem[]{item};
		lists.add(items);
		Log.i("X-test","add item  --- > " + item.getUrl());
		Log.i("X-test","asize --- > " + toItems().length);
	}
	
	/**
	 * total drops by one, never below 0, whatever the number of URL matches; survivors are merged
	 * into one page, so count ends at 1, or 0 when nothing remains.
	 */
	public synchronized void rmvItem(MediaItem item){
		total --;
		if(total <= 0 ){
			total = 0;
		}
		parent.setTotalChild(total);
		List<MediaItem> l = new ArrayList<MediaItem>();
		for (MediaItem[] nodes : lists) {
			for (MediaItem node : nodes) {
				if(node.getUrl().equals(item.getUrl())){
					Log.i("X-test","remove item --- > " + item.getUrl());
				}else{
					l.add(node);
				}
			}
		}
		Log.i("X-test","size --- > " + l.size());
		count = 0;
		lists.clear();
		if(l.size() > 0){
			count ++;
			lists.add(l.toArray(new MediaItem[l.size()]));
		}

	}
	/**
	 * With 30 items, page 1 of size 20 gives start 20 and end 40; 30 lies between them, so the
	 * last 10 items return. Page 2, or any exception, gives an empty array.
	 */
	public MediaItem[] getMediaNodeAt(int page,int pageSize) {
		MediaItem[] nodes = null;
		try{
			MediaItem[] items = toItems();
			int start = page*pageSize;
			int end   = (page+1)*pageSize;
			if(items.length >= end){
				nodes = new MediaItem[pageSize];
				for(int i=0;i<pageSize;i++){
					nodes[i] = items[start+i];
				}
			}else if(items.length <= start){
				nodes = new MediaItem[0];
			}else{
				nodes = new MediaItem[items.length - start];
				for(int i=0;i<items.length - start;i++){
					nodes[i] = items[start+i];
				}
			}
		}catch(Exception e){
			nodes = new MediaItem[0];
		}
		return nodes;
	}
}
