// Stand-in for the TV platform's media item: what the player is given for one entry.
package com.elraro.media.base;

import java.util.HashMap;
import java.util.Map;

public class SkyMediaItem {
    public enum SkyMediaType {
        MOVIE, MUSIC, IMAGE
    }

    public SkyMediaType type;
    public String url;
    public String name;
    public Map<String, String> extra = new HashMap<String, String>();
    private boolean needParse = true;

    public void setNeedParse(boolean needParse) {
        this.needParse = needParse;
    }
}
