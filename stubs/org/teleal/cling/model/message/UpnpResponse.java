// Stand-in for the Cling UPnP stack: the response to a failed action (none here, it is null).
package org.teleal.cling.model.message;

/**
 * Empty in this stub; Cling's UpnpResponse carries a status code and message.
 */
public class UpnpResponse {
}
