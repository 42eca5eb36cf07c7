// Stand-in for the Cling UPnP stack: the "ssdp:all" search target.
package org.teleal.cling.model.message.header;

/**
 * Holds no header value here; Cling's STAllHeader is an UpnpHeader whose value is ssdp:all.
 */
public class STAllHeader {
}
