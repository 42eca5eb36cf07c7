// Stand-in for the Cling UPnP stack: a device type, "urn:<namespace>:device:<type>:<version>".
package org.teleal.cling.model.types;

public class DeviceType {

    private final String namespace;
    private final String type;
    private final int version;

    public DeviceType(String namespace, String type, int version) {
        this.namespace = namespace;
        this.type = type;
        this.version = version;
    }

    /**
     * No equals here, unlike Cling's DeviceType.
     */
    @Override
    public String toString() {
        return "urn:" + namespace + ":device:" + type + ":" + version;
    }
}
