// Stand-in for the TV platform's OS type check: this host is never the mixed OS type.
package com.obbetia.framework.skysdk.android;

public class CoocaaOSTypeChecker {
    public static boolean isMixedCoocaaOSType() {
        return false;
    }
}
