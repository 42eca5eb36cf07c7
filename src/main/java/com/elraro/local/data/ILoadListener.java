/*
 * Callbacks through which loaded pages, empty folders and exit reach the UI.
 */
package com.elraro.local.data;

import com.elraro.local.base.MediaItem;
import com.elraro.local.base.MediaItemCollection;

public interface ILoadListener {
    public void recvData(MediaItemCollection data);

    public void recvEmpty(MediaItem parent, int clickID);
    
    public void exit();
}
