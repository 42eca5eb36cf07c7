package fi.iki.elonen;

import com.elraro.samba.http.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import jcifs.smb.SmbFile;

/**
 * SimpleWebServer over the whole file system that also streams Samba files: a request for
 * /smb=<path> is answered with the content of smb://<path>.
 */
public class SimpleWebServer2 extends SimpleWebServer {

    private static final String SMB_PREFIX = "/smb=";

    // The plug-in map of SimpleWebServer is static, so the plug-ins are registered once.
    private static boolean pluginsRegistered = false;

    public SimpleWebServer2(String host, int port, boolean quiet) {
        super(host, port, new File("/"), quiet);
        registerPlugins(host, port, quiet);
    }

    /**
     * Registers the WebServerPluginInfo classes listed in META-INF/services, as
     * SimpleWebServer.main does.
     */
    private static synchronized void registerPlugins(String host, int port, boolean quiet) {
        if (pluginsRegistered) {
            return;
        }
        pluginsRegistered = true;
        Map<String, String> options = new HashMap<String, String>();
        options.put("host", host);
        options.put("port", String.valueOf(port));
        options.put("quiet", String.valueOf(quiet));
        options.put("home", "/");
        for (WebServerPluginInfo info : ServiceLoader.load(WebServerPluginInfo.class, SimpleWebServer2.class.getClassLoader())) {
            for (String mime : info.getMimeTypes()) {
                registerPluginForMimeType(info.getIndexFilesForMimeType(mime), mime, info.getWebServerPlugin(mime), options);
            }
        }
    }

    @Override
    public void start(int timeout, boolean daemon) throws IOException {
        super.start(timeout, daemon);
        FileUtil.ip = getHostname();
        FileUtil.port = getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        // NanoHTTPD has already URL-decoded the uri.
        String uri = session.getUri();
        if (!uri.startsWith(SMB_PREFIX)) {
            return super.serve(session);
        }
        try {
            return serveSmbFile(session.getHeaders(), new SmbFile("smb://" + uri.substring(SMB_PREFIX.length())));
        } catch (IOException e) {
            return getInternalErrorResponse(e.getMessage());
        }
    }

    /**
     * Streams the file with its length and the mime type of its extension; a Range request gets
     * 206 with that part, as SimpleWebServer.serveFile answers for local files.
     */
    private Response serveSmbFile(Map<String, String> header, SmbFile file) throws IOException {
        if (!file.isFile()) {
            return getNotFoundResponse();
        }
        String mime = getMimeTypeForFile(file.getName());
        long fileLen = file.length();

        long startFrom = 0;
        long endAt = -1;
        String range = header.get("range");
        if (range != null && range.startsWith("bytes=")) {
            range = range.substring("bytes=".length());
            int minus = range.indexOf('-');
            try {
                if (minus > 0) {
                    startFrom = Long.parseLong(range.substring(0, minus));
                    endAt = Long.parseLong(range.substring(minus + 1));
                }
            } catch (NumberFormatException ignored) {
            }
        }

        Response res;
        if (range != null && startFrom >= 0) {
            if (startFrom >= fileLen) {
                res = newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, NanoHTTPD.MIME_PLAINTEXT, "");
                res.addHeader("Content-Range", "bytes */" + fileLen);
            } else {
                if (endAt < 0 || endAt >= fileLen) {
                    endAt = fileLen - 1;
                }
                long newLen = endAt - startFrom + 1;
                if (newLen < 0) {
                    newLen = 0;
                }
                InputStream in = file.getInputStream();
                in.skip(startFrom);
                res = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime, in, newLen);
                res.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
            }
        } else {
            res = newFixedLengthResponse(Response.Status.OK, mime, file.getInputStream(), fileLen);
        }
        res.addHeader("Accept-Ranges", "bytes");
        return res;
    }
}
