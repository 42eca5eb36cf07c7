/*
 * Decides which files and folders a directory listing shows. accept drops hidden entries and the
 * named system folders, lets directories through when the constructor flag allows it, and keeps
 * files whose lowercased name ends in a dot plus a suffix from the lists for the chosen
 * FILTER_TYPE. The lists start from built-in defaults and the constructor replaces each one when
 * its system property is non-null. Zip files pass only when their name contains both build
 * property values read in the constructor.
 */
package com.elraro.local.data;

import android.os.SystemProperties;

import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.io.File;
import java.io.FileFilter;

public class MediaFileFilter implements FileFilter {
	
	public enum FILTER_TYPE{PICTURE,VIDEO,MUSIC,ALLMEDIA};
	private FILTER_TYPE mFilterType;
	private boolean mEnableDir;
	private String mSkymodel;
	private String mSkytype;
	
	/**
	 * Compared case-insensitively against the whole name, e.g. "LOST.DIR" is filtered.
	 */
	private String[] FILTER_NAMES={"lost.dir","system volume information","$recycle.bin","recycle","recycler"};
	private String[] PIC_SUFFIXS={"jpg","jpeg","png","bmp","gif"};
	private String[] VIDEO_SUFFIXS={"avi", "dat", "mpeg", "mpe", "mpg", "vob", "mp4", "mov","mkv","ts","tp","m2ts","mts","m4v","f4v","flv","wmv","wm","rmvb","rm","asf","3gp"};
	private String[] MUSIC_SUFFIXS={"mp3","wav","ogg","midi","aac","m4a","wma","flac"};
	private String[] OTHER_SUFFIXS={"zip","apk"};
	
	public MediaFileFilter(FILTER_TYPE type,boolean enableDir){
		this.mFilterType = type;
		this.mEnableDir = enableDir;
		
		String pic_str = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.PICTURE_SUFFIX);
		String video_str = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.VIDEO_SUFFIX);
		String music_str = SkyGeneralProperties.getProperty(SkyGeneralProperties.GeneralPropKey.AUDIO_SUFFIX);
		PIC_SUFFIXS = (pic_str==null)? PIC_SUFFIXS : decodeSuffix(pic_str);
		VIDEO_SUFFIXS = (video_str==null)? VIDEO_SUFFIXS : decodeSuffix(video_str);
		MUSIC_SUFFIXS = (music_str==null)? MUSIC_SUFFIXS : decodeSuffix(music_str);
		OTHER_SUFFIXS = new String[]{"zip","apk"};
	
		mSkymodel = SystemProperties.get("ro.build.skymodel");
		mSkytype = SystemProperties.get("ro.build.skytype");
	}
	
	private String[] decodeSuffix(String suffix_str){
		return ((suffix_str.toLowerCase()).split("\\|"));
	}
	
	/**
	 * Names with no dot return false before the loop; otherwise "clip.MKV" matches "mkv" after
	 * lowercasing.
	 */
	private boolean isMedia(String filename,String[] suffixs){
		boolean ret = false;
		if(filename!=null){
			int index = filename.lastIndexOf(".");
			if(index<0) return ret;
			for(String suffix:suffixs){
				if(filename.toLowerCase().endsWith("."+suffix)){
					ret = true;
					// only zips named for this model and type count as update packages
					if("zip".equals(suffix)){
						ret = isUpdateZip(filename);
					}
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * True only when the name contains both the model and type values read from the build
	 * properties.
	 */
	private boolean isUpdateZip(String filename){
		int index = -1;
		if(filename != null){
			index = filename.contains(mSkymodel) &&
					filename.contains(mSkytype) ? 1 : -1;
		}
		return (index >= 0)? true:false ;
	}
	
	/**
	 * A null name counts as filtered; otherwise only an exact case-insensitive match with an entry
	 * returns true.
	 */
	private boolean beFiltered(String filename,String[] filters){
		boolean ret = true;
		if(filename!=null){
			for(String c:filters){
				if(filename.toLowerCase().equals(c)){
					return ret;
				}
			}
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean accept(File file) {
		boolean ret = false;
		if(file!=null){
			String filename = file.getName();
			if(file.isHidden() || beFiltered(filename, FILTER_NAMES)) return ret;
			if(file.isDirectory()){
				ret=mEnableDir ? true: false ;
			}else{
				switch(mFilterType){
				case PICTURE:
					ret = isMedia(filename, PIC_SUFFIXS);
					break;
				case VIDEO:
					ret = isMedia(filename, VIDEO_SUFFIXS);
					break;
				case MUSIC:
					ret = isMedia(filename, MUSIC_SUFFIXS);
					break;
				// Checks pictures, video, music, then zip and apk, stopping at the first list that
				// matches.
				case ALLMEDIA:
					ret = (isMedia(filename, PIC_SUFFIXS)||
						  isMedia(filename, VIDEO_SUFFIXS)||
						  isMedia(filename, MUSIC_SUFFIXS)||
						  isMedia(filename, OTHER_SUFFIXS))? true : false;
					break;
				default:
					break;
				}
			}	
		}
		return ret;
	}	
}
