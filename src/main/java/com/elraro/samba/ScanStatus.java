package com.elraro.samba;

/**
 * class ScanStatus
 * <p>
 * A class used to monitor the status of a particular port. 
 * <li> Shows if a port is closed, open, or if request was dropped/timed out.
 * <p>
 */

public class ScanStatus {
	/* Integer values representing scan status */
	public static final int CLOSED = 1;
	public static final int DROPPED = 2;
	public static final int OPEN = 3;
	
	public String hostIP;
	public String hostName;

	/* state variables */
	private int closed = 0;
	private int dropped = 0;
	private int open = 0;

	
	/**
	 * Method addStatus
	 * <p>
	 * Incrementing the status variables (0 counts as open).
	 * @param IP The remote hosts IP address
	 * @param hostName The remote hosts name
	 * @param status The connection status of the current port
	 */

	public void addStatus(String IP, String hostName, int status){
		// Keeps only the most recent host, so each call overwrites the earlier one.
		this.hostIP = IP;
		this.hostName = hostName;
		
		if(status == 0){
			this.open++;
		}
		else if(status == CLOSED){
			this.closed++;
		}
		else{
			// Any status other than 0 or CLOSED is counted as dropped.
			this.dropped++;	
		}
		
	}

}
