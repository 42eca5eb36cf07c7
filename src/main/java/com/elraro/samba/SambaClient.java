package com.elraro.samba;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Lists smb urls with jcifs.
 */
public class SambaClient {

	/**
	 * Puts the credentials into an smb url: smb://host/path becomes smb://user:password@host/path.
	 * Credentials already in the url are replaced.
	 */
	public String insertUsername(String url, String username, String password) {
		String rest = url.substring("smb://".length());
		int slash = rest.indexOf('/');
		int at = rest.lastIndexOf('@', slash < 0 ? rest.length() : slash);
		if (at >= 0) {
			rest = rest.substring(at + 1);
		}
		return "smb://" + encode(username) + ":" + encode(password) + "@" + rest;
	}

	private static String encode(String s) {
		try {
			// jcifs decodes %XX only, so a space must not become "+".
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Lists the shares of a host or the files of a folder; throws on a bad login, an unknown
	 * host or any other failure.
	 */
	public SmbFile[] listFiles(String url) throws MalformedURLException, SmbException {
		return new SmbFile(url).listFiles();
	}
}
