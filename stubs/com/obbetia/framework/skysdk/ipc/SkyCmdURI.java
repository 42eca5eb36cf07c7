// Stand-in for the TV platform's command URI: "elraro://package/class?cmd=...".
package com.obbetia.framework.skysdk.ipc;

import java.net.URI;
import java.net.URISyntaxException;

public class SkyCmdURI {
    private final String target;
    private final String cmd;

    public static class SkyCmdPathErrorException extends Exception {
        public SkyCmdPathErrorException(String message) {
            super(message);
        }
    }

    public SkyCmdURI(String path) throws URISyntaxException, SkyCmdPathErrorException {
        URI uri = new URI(path);
        String query = uri.getQuery();
        if (!"elraro".equals(uri.getScheme()) || uri.getHost() == null || uri.getPath() == null
                || uri.getPath().length() < 2 || query == null || !query.startsWith("cmd=")
                || query.length() == 4) {
            throw new SkyCmdPathErrorException("bad command path: " + path);
        }
        target = uri.getHost() + uri.getPath();
        cmd = query.substring(4);
    }

    String getTarget() {
        return target;
    }

    String getCmd() {
        return cmd;
    }
}
