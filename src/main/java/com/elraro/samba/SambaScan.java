package com.elraro.samba;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.obbetia.framework.skysdk.properties.SkyGeneralProperties;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the Samba hosts of the /24 around the device's address by scanning port 445 with
 * ScanAllHosts, and keeps the credentials that opened each host.
 */
public class SambaScan implements Observer {

	private static final String TAG = "shen";
	private static final int SMB_PORT = 445;
	private static final String PREFS_NAME = "samba_pwd";

	private static SambaScan instance = null;

	private ScanAllHosts scanner = null;
	private volatile boolean updating = false;
	private List<SambaDevice> smbDeviceList = new CopyOnWriteArrayList<SambaDevice>();
	private OnSambaRecvMsgListener listener = null;

	public static synchronized SambaScan getInstance() {
		if (instance == null) {
			instance = new SambaScan();
		}
		return instance;
	}

	public void setOnSambaRecvMsgListener(OnSambaRecvMsgListener listener) {
		this.listener = listener;
	}

	/**
	 * Prepares a fresh scan of port 445 and forgets the hosts found before.
	 */
	public void init() {
		smbDeviceList.clear();
		scanner = new ScanAllHosts(this, new int[]{SMB_PORT});
		scanner.addObserver(this);
	}

	/**
	 * Runs the scan prepared by init on its own thread; isUpdating is true until it ends.
	 */
	public void updateSmbDeviceList() {
		updating = true;
		new Thread(scanner).start();
	}

	public boolean isUpdating() {
		return updating;
	}

	public List<SambaDevice> getSmbDeviceList() {
		return smbDeviceList;
	}

	/**
	 * ScanAllHosts sends statusReg for each open port and no argument when the scan ends, which
	 * may come twice; only the first end counts.
	 */
	@Override
	public synchronized void update(Observable observable, Object data) {
		if (data instanceof ScanStatus) {
			ScanStatus status = (ScanStatus) data;
			SambaDevice device = new SambaDevice(status.hostName, "smb://" + status.hostIP + "/");
			smbDeviceList.add(device);
			Log.i(TAG, "samba host:" + status.hostIP);
			if (listener != null) {
				listener.onAddSmbDevice(device);
			}
		} else if (data == null && updating) {
			updating = false;
			if (listener != null) {
				listener.onSambaRecvMsgListener(smbDeviceList.size());
			}
		}
	}

	/**
	 * The addresses .1 to .254 of the /24 around the device's address: the general property
	 * SAMBA_SCAN_ADDRESS, else the first non-loopback IPv4 address. Empty when there is none.
	 */
	public Vector<InetAddress> getSubnetAddresses() {
		Vector<InetAddress> addresses = new Vector<InetAddress>();
		try {
			byte[] ip = getDeviceAddress();
			if (ip != null) {
				for (int i = 1; i <= 254; i++) {
					ip[3] = (byte) i;
					addresses.add(InetAddress.getByAddress(ip));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addresses;
	}

	private byte[] getDeviceAddress() throws Exception {
		String address = SkyGeneralProperties.getProperty("SAMBA_SCAN_ADDRESS");
		if (address != null && address.length() > 0) {
			return InetAddress.getByName(address).getAddress();
		}
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress inetAddress : Collections.list(ni.getInetAddresses())) {
				if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
					return inetAddress.getAddress();
				}
			}
		}
		return null;
	}

	/**
	 * Saves the url with credentials that opened the host at url.
	 */
	public void writePwd(String url, String urlWithPwd) {
		getPreferences().edit().putString(url, urlWithPwd).commit();
	}

	/**
	 * The url with credentials saved for the host at url, or null.
	 */
	public String readPwd(String url) {
		return getPreferences().getString(url, null);
	}

	private SharedPreferences getPreferences() {
		return SkyContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
