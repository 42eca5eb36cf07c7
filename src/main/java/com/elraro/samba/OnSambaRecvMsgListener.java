package com.elraro.samba;

/**
 * Told by SambaScan about each host it finds and about the end of a scan.
 */
public interface OnSambaRecvMsgListener {

	/**
	 * Called when a scan ends, with the number of hosts found.
	 */
	public void onSambaRecvMsgListener(int recvMsg);

	public void onAddSmbDevice(SambaDevice smbDevice);
}
