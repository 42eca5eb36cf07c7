// Stand-in for the TV platform's system settings service: a setting is the Java system property of its key.
package com.elraro.system.api;

import com.obbetia.framework.skysdk.ipc.SkyApplication;
import com.elraro.system.data.TCEnumSetData;

import java.util.ArrayList;

public class TCSystemService {
    private static final TCSystemService instance = new TCSystemService();

    public static TCSystemService getInstance() {
        return instance;
    }

    public static TCSystemService getInstance(SkyApplication.SkyCmdConnectorListener listener) {
        return instance;
    }

    /** Read at each call: the ';'-separated entries of the property, null when it is unset or empty. */
    public TCEnumSetData getSetData(String key) {
        String value = System.getProperty(key);
        if (value == null || value.isEmpty()) {
            return null;
        }
        ArrayList<String> entries = new ArrayList<String>();
        for (String entry : value.split(";")) {
            if (!entry.isEmpty()) {
                entries.add(entry);
            }
        }
        return new TCEnumSetData(entries);
    }
}
