// Stand-in for the TV platform's system definitions: the media broadcasts.
package com.elraro.system.command;

public class TCSystemDefs {
    public enum TCSystemBroadcast {
        TC_SYSTEM_BROADCAST_MEDIA_MOUNTED, TC_SYSTEM_BROADCAST_MEDIA_REMOVED
    }
}
