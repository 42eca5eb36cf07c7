// Stand-in for the Cling UPnP stack: protocol info "<protocol>:<network>:<contentFormat>:<additionalInfo>".
package org.teleal.cling.support.model;

public class ProtocolInfo {

    private final String contentFormat;

    public ProtocolInfo(String s) {
        String[] fields = s.split(":", 4);
        // With fewer than four fields the format falls back to "*" here, where Cling throws
        // InvalidValueException.
        contentFormat = fields.length > 2 ? fields[2] : "*";
    }

    public String getContentFormat() {
        return contentFormat;
    }

    /**
     * The content format when it is a MIME type ("type/subtype"), else null.
     */
    public String getContentFormatMimeType() {
        return contentFormat.contains("/") ? contentFormat : null;
    }
}
