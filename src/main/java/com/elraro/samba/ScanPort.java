package com.elraro.samba;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.util.Observable;

/**
 *  Class to scan and check the connection status for a specific port for a specific IP address.
 * <li> The status is either: open (0) or closed (1). 
 * <p>
 */
public class ScanPort extends Observable implements Runnable{  
	
	 private final String TAG = "shen";
	
	/* the remote host to scan */
    private final InetAddress IP;
    
    /* The port to scan */
    private final int port;
    
    /* socket/connection timeout value in milliseconds */
    private static final int SOCKET_TIMEOUT = 800;
   
    /**
     * Constructor ScanPort
     * @param IP The remote hosts IP address
     * @param port The port to check connectivity on
     */
    public ScanPort(InetAddress IP, int port){
        this.IP = IP;
        this.port = port;
    }
    
    public InetAddress getIP(){
    	return this.IP;
    }
    
    public int getPort(){
    	return this.port;
    }
    	
    /**
     * Scans the port and notifies observers with {status, hostAddress, hostName}.
     */
    @Override
    public void run(){
    	// Observers receive {status, hostAddress, hostName}. The address and name stay null unless
    	// the port answered, so check the status before using them.
    	int status = this.scanTCP();

        this.setChanged();
        
        String hostIP = null;
        String hostName = null;
        
        Object[] result = new Object[3];
        
        result[0] = status;
        
        Log.i(TAG, "scanIP scanTCPResult:" + status);
        
        if(status == 0){
	        hostIP = this.IP.getHostAddress();
	        // getHostName may do a reverse DNS lookup, which can block this scanner thread.
	        hostName = this.IP.getHostName();
	        
	        result[1] = hostIP;
	        result[2] = hostName;
	        
	        Log.e(TAG, "scanIP:" + IP + "getHostAddress:" + result[1] + "getHostName:" + result[2]);
        }

        this.notifyObservers(result);
    }

    /* returns 0 if the connection succeeded, 1 otherwise */
    public int scanTCP(){

        // Every failure, including timeout and no route, maps to CLOSED. Only a completed connect
        // yields 0, never ScanStatus.OPEN.
        int result = ScanStatus.CLOSED;
        try{
            Socket socket = new Socket();
            InetSocketAddress sockaddr = new InetSocketAddress(IP, this.port);
            // Waits at most SOCKET_TIMEOUT (800 ms) for the connect.
            socket.connect(sockaddr, SOCKET_TIMEOUT);
            socket.close();
            result = 0;
        } 
        catch(NoRouteToHostException ex) {
            result = ScanStatus.CLOSED;
        } 
        catch(IOException ex) {
            result = ScanStatus.CLOSED;
        }
        catch(Exception e){
        	result = ScanStatus.CLOSED;
        }
        
        return result;
    }

}
