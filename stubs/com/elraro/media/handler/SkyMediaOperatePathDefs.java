// Stand-in for the TV platform's media operate paths.
package com.elraro.media.handler;

public class SkyMediaOperatePathDefs {
    public enum SkyMediaOperatePathEnum {
        LOCAL
    }
}
