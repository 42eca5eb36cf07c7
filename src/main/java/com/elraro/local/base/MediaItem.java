/*
 * Serializable description of one browsable entry (a disk, folder or file) holding its location,
 * display data, child count and the paging and focus state a browser view keeps for it. The file
 * type and media type drive every derived answer: getIconType picks a display icon from them, the
 * is* checks test them, and getSkyMediaItem turns an item into a SkyMediaItem. The from tag
 * records which browser produced the item, and isSamba, isDlna and isLocal compare it with each
 * browser singleton's type tag.
 */
package com.elraro.local.base;

import com.elraro.browser.samba.SambaFileBrowser;
import com.elraro.local.data.LocalFileBrowser;
import com.elraro.localmedia.dlna.OldDlnaBrowser;
import com.elraro.media.base.SkyMediaItem;

import java.io.Serializable;

/**
 * No equals or hashCode is defined, so maps keyed by MediaItem, such as the loader caches, match
 * by object identity, and a copy is a different key.
 */
public class MediaItem implements Serializable{
    private static final long serialVersionUID = 1L;

	public static enum IconType{
		DISK,DIR,IMAGE,MUSIC,VIDEO,APP,ZIP,OTHER;
	}
	public static enum MediaType{
		VIDEO,MUSIC,IMAGE,ZIP,APK,NULL;
	}
	public static enum FileType{
		BROWSER,DISK,DIR,FILE;
	}
	private String id;
	private String url;
	private FileType fileType = FileType.FILE;
	private MediaType mediaType = MediaType.NULL;
	private String name;
	private IconType iconType = IconType.OTHER;
	private String icon;
	private boolean isRoot = false;
	private int focus;
	private int currentPage;
	private boolean hasFilter = false;
	private int totalChild    = 0;
	private String from;
	private String statusPath;
    private int clickId       = -1;
	public MediaItem(){
	}
	/**
	 * Copies field by field through the setters. setIsRoot runs after setFileType, so the source's
	 * root flag wins even where a BROWSER type had set it; clickId and iconType keep their
	 * defaults.
	 */
	public MediaItem(MediaItem item){
		setCurrentPage(item.getCurrentPage());
		setFileType(item.getFileType());
		setFocus(item.getFocus());
		setFrom(item.getFrom());
		setHasFilter(item.isHasFilter());
		setIcon(item.getIcon());
		setId(item.getId());
		setIsRoot(item.isRoot());
		setMediaType(item.getMediaType());
		setName(item.getName());
		setStatusPath(item.getStatusPath());
		setTotalChild(item.getTotalChild());
		setUrl(item.getUrl());
	}
	public int getClickId() {
        return clickId;
    }
	public void setClickId(int clickId) {
        this.clickId = clickId;
    }
	public String getStatusPath() {
		return statusPath;
	}
	public void setStatusPath(String statusPath) {
		this.statusPath = statusPath;
	}
	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public int getTotalChild() {
		return totalChild;
	}
	public void setTotalChild(int totalChild) {
		this.totalChild = totalChild;
	}
	public boolean isHasFilter() {
		return hasFilter;
	}
	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}
	public FileType getFileType() {
		return fileType;
	}
	/**
	 * Choosing BROWSER also marks the item as root; any other type leaves isRoot as it was, so
	 * this never clears it.
	 */
	public void setFileType(FileType fileType) {
		this.fileType = fileType;
		if(FileType.BROWSER == fileType){
			isRoot = true;
		}
	}
	public MediaType getMediaType() {
		return mediaType;
	}
	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	

	public boolean isFile() {
		return fileType == FileType.FILE;
	}

	public boolean isVideo(){
		return mediaType == MediaType.VIDEO;
	}
	
	public boolean isImage(){
		return mediaType ==  MediaType.IMAGE;
	}

	public boolean isApk() {
		return mediaType == MediaType.APK;
	}

	public boolean isZip() {
		return mediaType == MediaType.ZIP;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setFocus(int index) {
		this.focus = index;
	}

	public int getFocus() {
		return this.focus;
	}

	public void setCurrentPage(int f) {
		this.currentPage = f;
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * Derives the icon and stores it in iconType on each call. Disk and folder types win over
	 * media type, so a DIR whose mediaType is VIDEO yields DIR. Only FILE and BROWSER items reach
	 * the media checks, where APK maps to APP and NULL falls through to OTHER.
	 */
	public IconType getIconType() {
		if (fileType == FileType.DISK) {
			return iconType = IconType.DISK;
		}
		if (fileType == FileType.DIR) {
			return iconType = IconType.DIR;
		} else {
			if (mediaType == MediaType.IMAGE) {
				return iconType = IconType.IMAGE;
			}
			if (mediaType == MediaType.VIDEO) {
				return iconType = IconType.VIDEO;
			}
			if (mediaType == MediaType.MUSIC) {
				return iconType = IconType.MUSIC;
			}
			if (mediaType == MediaType.ZIP) {
				return iconType = IconType.ZIP;
			}
			if (mediaType == MediaType.APK) {
				return iconType = IconType.APP;
			}
		}
		return iconType = IconType.OTHER;
	}
	public void setIsRoot(boolean r){
		this.isRoot = r;
	}
	public boolean isRoot() {
		return this.isRoot;
	}
	/**
	 * True when from equals the tag that SambaFileBrowser's singleton reports; isDlna and isLocal
	 * do the same with their own browsers.
	 */
	public boolean isSamba(){
		return SambaFileBrowser.getInstance().getDataFromType().equals(getFrom());
	}
	
	public boolean isDlna(){
		return OldDlnaBrowser.getInstance().getDataFromType().equals(getFrom());
	}
	
	public boolean isLocal(){
		return LocalFileBrowser.getInstance().getDataFromType().equals(getFrom());
	}
	
	/**
	 * Only image, video and music set the type, with VIDEO becoming MOVIE; for ZIP, APK or NULL
	 * the type stays whatever a new SkyMediaItem holds.
	 */
	public SkyMediaItem getSkyMediaItem(){
		SkyMediaItem media = new SkyMediaItem(); 
		if(getMediaType()==MediaType.IMAGE)
			media.type = SkyMediaItem.SkyMediaType.IMAGE;
		else if(getMediaType()==MediaType.VIDEO)
			media.type = SkyMediaItem.SkyMediaType.MOVIE;
		else if(getMediaType()==MediaType.MUSIC)
			media.type = SkyMediaItem.SkyMediaType.MUSIC;
		media.url = getUrl();
		media.name = getName();
		
		return media;
	}
}
