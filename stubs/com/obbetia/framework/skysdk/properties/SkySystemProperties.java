// Stand-in for the TV platform's system properties: android.os.SystemProperties, null when unset.
package com.obbetia.framework.skysdk.properties;

import android.os.SystemProperties;

public class SkySystemProperties {
    public static String getProperty(String key) {
        String value = SystemProperties.get(key);
        return value == null || value.isEmpty() ? null : value;
    }
}
