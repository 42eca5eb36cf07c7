// Stand-in for the TV platform's loader service commands.
package com.elraro.loader;

public class SkyLoaderServiceDefs {
    public enum SkyLoaderServiceCmdEnum {
        CMD_ENTER_INSTALL_PROCESS
    }
}
