// Stand-in for the Cling UPnP stack: a resource of an item, its URL and protocol info.
package org.teleal.cling.support.model;

public class Res {

    private final ProtocolInfo protocolInfo;
    private final String value;

    public Res(ProtocolInfo protocolInfo, String value) {
        this.protocolInfo = protocolInfo;
        this.value = value;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public String getValue() {
        return value;
    }
}
