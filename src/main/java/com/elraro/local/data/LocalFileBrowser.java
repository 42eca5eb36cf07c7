/*
 * Tracks mounted disks and lists local folders as MediaItem trees for a FileBrowserLoader. init
 * must run first: it fills the static extension arrays that getFileType and fileFilter read.
 * mounted, unmounted and getDisksInfo all change the shared diskInfos list and report changes
 * through stateChanged. loadData returns the disk list for the root node; for any other node it
 * lists that folder through a MediaFileFilter, sorts the entries and turns them into items.
 * connectServer is a separate HTTP GET helper that reads a response body into a buffer.
 */
package com.elraro.local.data;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.obbetia.framework.skysdk.android.SkySystemUtil;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;
import com.elraro.local.base.MediaItem;
import com.elraro.system.api.TCSystemService;
import com.elraro.system.data.TCEnumSetData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalFileBrowser extends FileBrowserLoader {

	private static final String TAG = "local";
	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static LocalFileBrowser instance = null;
	/**
	 * Raw joined suffix string built by getMediaFileSuffix; extensions is its lowercased split
	 * form.
	 */
	private static String allExtensions = null;
	private static String[] extensions = null;
	private static String[] imageextensions = null;
	private static String[] musicextensions = null;
	private static String[] videoextensions = null;

	/**
	 * Pipe-separated default suffixes, used when the matching system property is null or empty.
	 */
	private static final String VIDEOEXTENSIONS = "avi|dat|mpeg|mpe|mpg|vob|mp4|mov|mkv|ts|tp|m2ts|mts|m4v|f4v|flv|wmv|wm|rmvb|rm|asf|3gp";
	private static final String IMAGEEXTENSIONS = "jpg|jpeg|png|bmp|gif";
	private static final String MUSICEXTENSIONS = "mp3|wav|ogg|midi|aac|m4a|wma|flac";
	private static final String OTAEXTENSIONS = "zip";
	private MediaFileFilter mMediaFileFilter;

	/**
	 * Disk items currently known; mounted appends, unmounted removes, getDisksInfo rebuilds it,
	 * and all three are synchronized on this instance.
	 */
	private List<MediaItem> diskInfos = new ArrayList<MediaItem>();

	public String[] getImageExtensions() {
		return imageextensions;
	}

	public String[] getMusicExtensions() {
		return musicextensions;
	}

	public String[] getVideoExtensions() {
		return videoextensions;
	}

	public String[] getAllExtensions() {
		return extensions;
	}

	public static LocalFileBrowser getInstance() {
		if (instance == null) {
			instance = new LocalFileBrowser();
		}
		return instance;
	}

	@Override
	public void init() {
		getMediaFileSuffix();
	}

	public synchronized void unmounted(String path) {
		Log.i(TAG, "Intent.ACTION_MEDIA_REMOVED");
		MediaItem node = new MediaItem();
		if (path != null && path.length() > 8)
			path = "/" + path.substring(8, path.length());
		// Only a disk that is already listed is removed and reported; an unknown path does
		// nothing.
		boolean has = false;
		for (MediaItem disk : diskInfos) {
			if (disk.getUrl().equals(path)) {
				has = true;
				node = disk;
				break;

			}
		}
		if (has) {
			diskInfos.remove(node);

			stateChanged(STATECHANGED.REMOVE, node, getDataFromType());
			submitLog("USB", "0", "Unlink");
		}

	}

	public synchronized void mounted(String path) {
		// Same 8-character prefix strip as in unmounted, so both methods key disks by the same
		// URL.
		if (path != null && path.length() > 8)
			path = "/" + path.substring(8, path.length());
		MediaItem node = new MediaItem();
		node.setFileType(MediaItem.FileType.DISK);
		node.setUrl(path);
		node.setFrom(getInstance().getDataFromType());
		// getDisksName runs before the add, so its fallback number diskInfos.size() + 1 is the
		// position the new disk takes.
		node.setName(getDisksName(path));
		diskInfos.add(node);
		stateChanged(STATECHANGED.ADD, node, getDataFromType());
		long space = SkySystemUtil.getTotalSpace(path);
		String str = String.valueOf(space);
		submitLog("USB", str, "Link");

	}

	public void registerBrocast() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		intentFilter.addDataScheme("file");
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_MEDIA_REMOVED) || intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				} else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
				}
			}
		}, intentFilter);
	}

	@Override
	public MediaItem getRootNode() {
		// Built once and reused; the "//local:" URL marks the root whose children are the disks.
		if (root == null) {
			root = new MediaItem();
			root.setName("本地磁盘");
			root.setUrl("//local:");
			root.setFileType(MediaItem.FileType.BROWSER);
			root.setFrom(getDataFromType());
		}
		return root;
	}

	public synchronized String getDisksName(String path) {
		Log.i("CRuby", "get disks info --------------");
		String diskName = "";
		// Reads the disk list from the system settings service, first the key that leaves out the
		// internal card and, when that returns null, the full list.
		TCSystemService mService = TCSystemService.getInstance(SkyContext.getListener());
		TCEnumSetData data = (TCEnumSetData) mService
				.getSetData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
		if (data == null) {
			data = (TCEnumSetData) TCSystemService.getInstance().getSetData("SKY_CFG_DISKINFO_SETTING");
		}
		if (data != null) {
			ArrayList<String> diskEntries = (ArrayList<String>) data.getEnumList();
			if (diskEntries != null && diskEntries.size() > 0) {
				for (String disk : diskEntries) {
					SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
					if (path.equals(info.diskInfo.path.toString())) {
						// A non-empty label wins; otherwise the name is the fixed prefix plus the
						// next list position, e.g. with two known disks the name ends in 3. A path
						// that matches no entry returns the empty string.
						if (info.diskInfo.label != null && !info.diskInfo.label.equals("")) {
							diskName=info.diskInfo.label;
						} else {
							diskName="磁盘" + (diskInfos.size() + 1);
						}
					}
				}
			}
		}
		return diskName;
	}

	public synchronized MediaItem[] getDisksInfo() {
		Log.i("CRuby", "get disks info --------------");
		// Clears first, so the list holds only the disks reported by this call.
		diskInfos.clear();
		TCSystemService mService = TCSystemService.getInstance(SkyContext.getListener());
		TCEnumSetData data = (TCEnumSetData) mService
				.getSetData("SKY_CFG_DISKINFO_SETTING_EXCEPT_INTERNAL_SDCARD");
		if (data == null) {
			data = (TCEnumSetData) TCSystemService.getInstance().getSetData("SKY_CFG_DISKINFO_SETTING");
		}
		if (data != null) {
			ArrayList<String> diskEntries = (ArrayList<String>) data.getEnumList();
			if (diskEntries != null && diskEntries.size() > 0) {
				// Counts only unlabeled disks that are not the SD card, e.g. entries labeled,
				// unlabeled, SD path, unlabeled give the label, prefix 1, "SD", prefix 2.
				int diskIndex = 0;
				for (String disk : diskEntries) {
					SkySystemUtil.ExternDiskInfo info = new SkySystemUtil.ExternDiskInfo(disk);
					MediaItem mediaInfo = new MediaItem();
					mediaInfo.setFileType(MediaItem.FileType.DISK);
					mediaInfo.setUrl(info.diskInfo.path.toString());
					mediaInfo.setFrom(getDataFromType());
					if (info.diskInfo.label != null && !info.diskInfo.label.equals("")) {
						mediaInfo.setName(info.diskInfo.label.toString());
					} else {
						if (mediaInfo.getUrl() != null && mediaInfo.getUrl().startsWith("/mnt/usb/sdcard")) {
							mediaInfo.setName("SD");
						} else {
							diskIndex++;
							mediaInfo.setName("磁盘" + diskIndex);
						}
					}
					Log.i("CRuby", "disk ======================:" + mediaInfo.getName());
					diskInfos.add(mediaInfo);
				}
			}
		}
		return diskInfos.toArray(new MediaItem[diskInfos.size()]);
	}

	/**
	 * Accepts visible directories and files whose lowercased name ends in a dot plus any suffix in
	 * extensions; extensions must be set by init first.
	 */
	private static FileFilter fileFilter = new FileFilter() {
		@SuppressLint("DefaultLocale")
		@Override
		public boolean accept(File file) {
			if (file.isDirectory() && !file.isHidden()) {
				return true;
			} else {
				String tmp = file.getName().toLowerCase();
				for (String ex : extensions) {
					if (tmp.endsWith("." + ex)) {
						return true;
					}
				}
				return false;
			}
		}
	};

	/**
	 * Returns null for null or empty input; otherwise returns a new array in the order defined by
	 * FileWrapper's comparison.
	 */
	public File[] getSortFiles(File[] files) {
		File[] sortFiles = null;
		if (files != null && files.length > 0) {
			FileWrapper[] fileW = new FileWrapper[files.length];
			for (int i = 0; i < files.length; i++) {
				fileW[i] = new FileWrapper(files[i]);
			}
			Arrays.sort(fileW);
			sortFiles = new File[fileW.length];
			for (int i = 0; i < sortFiles.length; i++) {
				sortFiles[i] = fileW[i].getFile();
			}

		}
		return sortFiles;
	}

	/**
	 * Checks images, then music, then video, then apk and zip, so the first list with a matching
	 * ending decides the type.
	 */
	@SuppressLint("DefaultLocale")
	private static MediaItem.MediaType getFileType(String name) {
		name = name.toLowerCase();
		for (String ex : imageextensions) {
			if (name.endsWith(ex)) {
				return MediaItem.MediaType.IMAGE;
			}
		}
		for (String ex : musicextensions) {
			if (name.endsWith(ex)) {
				return MediaItem.MediaType.MUSIC;
			}
		}
		for (String ex : videoextensions) {
			if (name.endsWith(ex)) {
				return MediaItem.MediaType.VIDEO;
			}
		}
		if (name.endsWith("apk")) {
			return MediaItem.MediaType.APK;
		}
		if (name.endsWith("zip")) {
			return MediaItem.MediaType.ZIP;
		}
		return MediaItem.MediaType.NULL;
	}

	/**
	 * Each property may override its default list; null and empty values both fall back.
	 */
	@SuppressLint("DefaultLocale")
	private void getMediaFileSuffix() {
		String videos = SkyGeneralProperties.getProperty("VIDEO_SUFFIX");
		if (videos == null) {
			videos = VIDEOEXTENSIONS;
		} else if (videos.length() == 0) {
			videos = VIDEOEXTENSIONS;
		}
		// The pipe is escaped because split takes a regular expression, e.g. "mp4|mkv" gives
		// {"mp4","mkv"}.
		videoextensions = (videos.toLowerCase()).split("\\|");
		String musics = SkyGeneralProperties.getProperty("AUDIO_SUFFIX");
		if (musics == null) {
			musics = MUSICEXTENSIONS;
		} else if (musics.length() == 0) {
			musics = MUSICEXTENSIONS;
		}
		musicextensions = (musics.toLowerCase()).split("\\|");
		String images = SkyGeneralProperties.getProperty("PICTURE_SUFFIX");
		if (images == null) {
			images = IMAGEEXTENSIONS;
		} else if (images.length() == 0) {
			images = IMAGEEXTENSIONS;
		}
		imageextensions = (images.toLowerCase()).split("\\|");
		// Joins the three chosen lists plus zip, so extensions covers every suffix the type lists
		// cover.
		allExtensions = videos + "|" + musics + "|" + images + "|" + OTAEXTENSIONS;
		extensions = (allExtensions.toLowerCase()).split("\\|");

	}

	/**
	 * Returns all children in one call when count is 0; a positive count returns null.
	 */
	@Override
	public MediaItem[] loadData(MediaItem item, int count, Filter filter) throws InterruptedException {
		if (count > 0) {
			return null;
		}
		Log.i("CRuby", "local count data :" + count + "; item url:" + item.getUrl() + ";filter" + filter);
		MediaItem[] infos = null;
		// The root lists disks from the settings service; every other node lists a folder on disk.
		if (isRootNode(item)) {
			infos = getDisksInfo();
			item.setTotalChild(infos.length);
		} else {
			if (item.getUrl() == null || item.getUrl().length() == 0) {
				return EMTY;
			}
			File file = new File(item.getUrl());
			// Created on first use and kept, so property reads in its constructor happen once per
			// browser.
			if (mMediaFileFilter == null) {
				mMediaFileFilter = new MediaFileFilter(MediaFileFilter.FILTER_TYPE.ALLMEDIA, true);
			}
			// listFiles returns null when the URL is not a readable directory, which yields EMTY
			// below.
			File[] files = file.listFiles(mMediaFileFilter);
			if (files != null && files.length > 0) {
				File[] filesSort = getSortFiles(files);
				if (filesSort != null && filesSort.length != 0) {
					infos = new MediaItem[filesSort.length];
					item.setTotalChild(filesSort.length);
					for (int i = 0; i < filesSort.length; i++) {
						file = filesSort[i];
						MediaItem mediaInfo = new MediaItem();
						mediaInfo.setUrl(file.getAbsolutePath());
						mediaInfo.setName(file.getName());
						mediaInfo.setFrom(getDataFromType());
						if (file.isDirectory()) {
							mediaInfo.setFileType(MediaItem.FileType.DIR);
							infos[i] = mediaInfo;
						} else {
							mediaInfo.setFileType(MediaItem.FileType.FILE);
							mediaInfo.setMediaType(getFileType(mediaInfo.getName()));
							if (mediaInfo.getMediaType() != MediaItem.MediaType.NULL) {
								infos[i] = mediaInfo;
							}
						}
					}
				} else {
					infos = EMTY;
				}

			} else {
				infos = EMTY;
			}

		}
		return infos;
	}

	@Override
	public boolean checkIn(MediaItem parent, boolean bPreload) throws InterruptedException {
		return true;
	}

	@Override
	public MediaItem[] preLoadData(MediaItem item, int count) throws InterruptedException {
		return null;
	}

	@Override
	public boolean checkInBeforeExec(MediaItem item) {
		return true;
	}

	private void submitLog(String device, String space, String action) {

	}

	@Override
	public boolean setNeedClearCache() {
		return true;
	}

	@Override
	public boolean setOpenCache() {
		return true;
	}

	@Override
	public boolean setNeedPreLoad() {
		return true;
	}

	@Override
	public String getDataFromType() {
		return "loalFileBrowser";
	}

	/**
	 * Timeouts are given in seconds and turned into milliseconds; e.g. 5 becomes 5000.
	 */
	public boolean connectServer(String httpUrl, StringBuffer httpMessage, int connectTimeout, int readTimeout) {
		boolean ret = false;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(httpUrl);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(connectTimeout * 1000);
			con.setReadTimeout(readTimeout * 1000);
			// A non-HTTP URL fails this cast; the catch below logs it and the method returns
			// false.
			conn = (HttpURLConnection) con;
			int responsestatus = conn.getResponseCode();
			// Only status 200 reads the body, which is appended line by line with line breaks
			// dropped.
			if (responsestatus == 200) {
				InputStream httpInputStr = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(httpInputStr));
				String sCurrentLine = "";

				while ((sCurrentLine = br.readLine()) != null) {
					httpMessage.append(sCurrentLine);
				}
				br.close();
				ret = true;
			}
		} catch (Exception e) {
			Log.i("CRuby_pay", "connect voole server exception = " + e);
			e.printStackTrace();
		} finally {
			// Disconnects on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ret;
	}

}
