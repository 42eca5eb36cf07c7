package com.elraro.samba;

/**
 * A host found by SambaScan: its name and its url smb://ip/.
 */
public class SambaDevice {

	private String hostName;
	private String hostUrl;

	public SambaDevice(String hostName, String hostUrl) {
		this.hostName = hostName;
		this.hostUrl = hostUrl;
	}

	public String gethostName() {
		return hostName;
	}

	public String gethostUrl() {
		return hostUrl;
	}
}
