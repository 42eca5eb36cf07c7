package com.elraro.samba;

import android.util.Log;

import java.net.InetAddress;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Scans every subnet address of the host on one port, keeping up to MAX_THREADS+1 ScanPort threads
 * in flight. Observers get statusReg for each open port and no argument at the end.
 */
public class ScanAllHosts extends Observable implements Observer, Runnable {
	
	private final String TAG = "shen";

	private int[] portsToScan;
	private volatile int portsScanned = 0;
	private int resultsPending = 0;
	private volatile boolean running = false;
	private volatile boolean stopped = false;
	private int total = 0;
	
	private SambaScan host;
	
	public ScanStatus statusReg;
	
	protected static int MAX_THREADS = 10;
	
	public ScanAllHosts(SambaScan host, int[] ports){
		this.portsToScan = ports;
		this.host = host;
		statusReg = new ScanStatus();
	}
	
	public boolean isRunning(){
		return running;
	}
	
	@Override
	public void run(){
		this.running = true;

		int i = 0;
		// Only the first port is scanned, and an empty array throws here.
		int port = portsToScan[0];
		Thread thread;
		Vector<InetAddress> addresses = host.getSubnetAddresses();
		int numAddresses = addresses.size();
		this.total = addresses.size();
		
		System.out.println("----- start time ------ > " + System.currentTimeMillis());
		
		while (!stopped){
			// With no addresses this is true on the first pass, so observers are notified at once
			// and the state is reset.
			if (i >= numAddresses && resultsPending <= portsScanned){
				this.setChanged();
				this.notifyObservers();
                
                /* reset for the next scan */
				resultsPending = 0;
				portsScanned = 0;
				stopped = false;
				
				this.running = false;
				return;
	        }
			else if(i >= numAddresses){
				// Every scanner has started but some results are still pending. The final
				// no-argument notification then comes from update once portsScanned reaches total.
				return;
			}
			else {
				InetAddress localInetAddress = addresses.get(i);
				// Pending minus answered is the number of scanners still running. With MAX_THREADS
				// 10, a new one starts while 10 or fewer run, so up to 11 overlap.
				if (resultsPending - portsScanned <= MAX_THREADS){
					
					Log.i(TAG, "localInetAddress:" + localInetAddress.toString());
					Log.i(TAG, "port:" + port);
					
					ScanPort scanner = new ScanPort(localInetAddress, port);
					scanner.addObserver(this);
					thread = new Thread(scanner);
					thread.setPriority(Thread.MAX_PRIORITY);
					thread.start();
					resultsPending++;
					i = i+1;
				}
				
				// Pauses between passes so the loop does not spin while it waits for a free slot.
				try{Thread.sleep(15);} catch (java.lang.InterruptedException e) {}
			}
		}

		/* scan was stopped: notify and reset for the next scan */
		this.setChanged();
		this.notifyObservers();
		resultsPending = 0;
		portsScanned = 0;
		stopped = false;
		
		running = false;
	}
	
	public void reset() {
        resultsPending = 0;
        portsScanned = 0;
        stopped = false;
        
        running = false;
	}
	
	public void stop(){
		stopped = true;
	}
	
	/**
	 * Runs on each scanner's own thread. It is synchronized so that counter increments from
	 * concurrent callbacks are not lost.
	 */
	@Override
	public synchronized void update(Observable observable, Object data) {
		portsScanned++;
		
        if ((observable instanceof ScanPort) && (data != null)){
            Object[] result = (Object[]) data;
            
            if (result == null){
            	return;
            }
            int status = (Integer) result[0];
            String ip = (String) result[1];
            String hostName = (String) result[2];
            statusReg.addStatus(ip, hostName, status);
            
            /* 0 means the port connection succeeded */
            if (status == 0){
            	this.setChanged();
            	this.notifyObservers(statusReg);
            }
            
            // Total is the address count, because each address gets exactly one scanner.
            if ((portsScanned >= total)){
            	this.setChanged();
            	this.notifyObservers();
            }
        }
	}
}
