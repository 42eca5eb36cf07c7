package com.elraro.samba.http;

import org.cybergarage.http.HTTPRequest;

public interface HTTPRequestListener {
	/**
	 * Called once for each received HTTP request, with that request.
	 */
	public void httpRequestRecieved(HTTPRequest httpReq);
}
