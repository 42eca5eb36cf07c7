package fi.iki.elonen;

/**
 * Returns the same fixed values whatever argument is passed, and a new DummyPlugin on each call.
 */
public class DummyPluginInfo implements WebServerPluginInfo {
    @Override
    public String[] getIndexFilesForMimeType(String mime) {
        return new String[]{"index.xml"};
    }

    @Override
    public String[] getMimeTypes() {
        return new String[]{"text/xml"};
    }

    @Override
    public WebServerPlugin getWebServerPlugin(String mimeType) {
        return new DummyPlugin();
    }
}
