// Stand-in for the TV platform's general properties: Java system properties of the same name.
package com.obbetia.framework.skysdk.properties;

public class SkyGeneralProperties {
    public enum GeneralPropKey {
        PICTURE_SUFFIX, VIDEO_SUFFIX, AUDIO_SUFFIX
    }

    public static String getProperty(String name) {
        return System.getProperty(name);
    }

    public static String getProperty(GeneralPropKey key) {
        return System.getProperty(key.name());
    }
}
