package com.elraro.samba.http;

/**
 * The address of the local HTTP server, recorded by SimpleWebServer2 when it starts.
 */
public class FileUtil {

	public static String ip = null;
	public static int port = 0;
}
