/*
 * Plain holder for one page of a browse result: page index and size, total item count, the items
 * on that page, the focused index, the parent item and the FileBrowserData it came from. It
 * enforces no rules of its own, and every setter stores its argument as given.
 */
package com.elraro.local.base;

import com.elraro.local.data.FileBrowserData;

public class MediaItemCollection {
	private String statusPath;
	private int page = 0;
	private int pageSize = 0;
	private int total = 0;
	private MediaItem[] data = null;
	private int focus = -1;
	private MediaItem parent = null;
	private FileBrowserData browserData;
	public FileBrowserData getBrowserData() {
		return browserData;
	}

	public void setBrowserData(FileBrowserData browserData) {
		this.browserData = browserData;
	}

	public String getStatusPath() {
		return statusPath;
	}

	/**
	 * Despite the parameter name, this sets statusPath.
	 */
	public void setStatusPath(String parentPath) {
		this.statusPath = parentPath;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public MediaItem[] getData() {
		return data;
	}

	public void setData(MediaItem[] data) {
		this.data = data;
	}

	public MediaItem getParent() {
		return parent;
	}

	public void setParent(MediaItem parent) {
		this.parent = parent;
	}

	public int getFocus() {
		return focus;
	}

	public void setFocus(int focus) {
		this.focus = focus;
	}
}
