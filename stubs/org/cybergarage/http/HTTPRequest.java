// Stand-in: HTTPRequestListener names this class, no registry serves it and nothing calls it.
package org.cybergarage.http;

/**
 * Empty in this stub; the public HTTPRequest extends HTTPPacket.
 */
public class HTTPRequest {
}
