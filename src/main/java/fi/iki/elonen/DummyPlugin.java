package fi.iki.elonen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Serves the .xml file it is handed as text/xml.
 */
public class DummyPlugin implements WebServerPlugin {
    @Override
    public boolean canServeUri(String uri, File rootDir) {
        return uri.endsWith(".xml") && new File(rootDir, uri).isFile();
    }

    @Override
    public void initialize(Map<String, String> commandLineOptions) {
    }

    @Override
    public NanoHTTPD.Response serveFile(String uri, Map<String, String> headers, NanoHTTPD.IHTTPSession session, File file, String mimeType) {
        try {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "text/xml", new FileInputStream(file), file.length());
        } catch (FileNotFoundException e) {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Error 404, file not found.");
        }
    }
}
