// Stand-in for the maker's usage-statistics SDK (com.meizu.statsapp.v3): its debug switch, off.
package com.meizu.statsapp.v3.utils;

public class DebugSwitch {
    public static boolean isEnabled() {
        return false;
    }
}
