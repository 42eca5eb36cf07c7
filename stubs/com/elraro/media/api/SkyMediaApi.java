// Stand-in for the TV platform's player: starts an ACTION_VIEW activity on the chosen playlist item.
package com.elraro.media.api;

import android.content.Intent;
import android.net.Uri;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.obbetia.framework.skysdk.ipc.SkyContext;
import com.elraro.media.base.SkyMediaItem;

import java.util.Map;

public class SkyMediaApi {
    private static final SkyMediaApi instance = new SkyMediaApi();

    public static SkyMediaApi getInstance(SkyApplication.SkyCmdConnectorListener listener) {
        return instance;
    }

    /** The playlist's URLs go in the "playlist" extra, the started item's extra map as string extras. */
    public void startApp(SkyMediaApiParam param) {
        SkyMediaItem item = param.playList[param.index];
        String mime = item.type == SkyMediaItem.SkyMediaType.MOVIE ? "video/*"
                : item.type == SkyMediaItem.SkyMediaType.MUSIC ? "audio/*"
                : item.type == SkyMediaItem.SkyMediaType.IMAGE ? "image/*" : null;
        String[] urls = new String[param.playList.length];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = param.playList[i].url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(item.url), mime);
        intent.putExtra("playlist", urls);
        for (Map.Entry<String, String> e : item.extra.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SkyContext.context.startActivity(intent);
    }
}
