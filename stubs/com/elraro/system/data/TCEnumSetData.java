// Stand-in for the TV platform's enumerated setting value: a list of entries.
package com.elraro.system.data;

import java.util.ArrayList;

public class TCEnumSetData {
    private final ArrayList<String> enumList;

    public TCEnumSetData(ArrayList<String> enumList) {
        this.enumList = enumList;
    }

    public ArrayList<String> getEnumList() {
        return enumList;
    }
}
