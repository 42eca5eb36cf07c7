// Stand-in for the TV platform's player start parameters.
package com.elraro.media.api;

import com.elraro.media.base.SkyMediaItem;
import com.elraro.media.handler.SkyMediaOperatePathDefs;

public class SkyMediaApiParam {
    SkyMediaOperatePathDefs.SkyMediaOperatePathEnum operatePath;
    String caller;
    SkyMediaItem[] playList;
    int index;

    public void setOperatePath(SkyMediaOperatePathDefs.SkyMediaOperatePathEnum operatePath) {
        this.operatePath = operatePath;
    }

    public void setStartAppCaller(String caller, boolean isCaller) {
        this.caller = caller;
    }

    public void setPlayList(SkyMediaItem[] playList, int index) {
        this.playList = playList;
        this.index = index;
    }
}
