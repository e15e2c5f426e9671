// Stand-in for the maker's usage-statistics SDK (com.meizu.statsapp.v3): its debug flag, off.
package com.meizu.statsapp.v3;

public class SdkConfig {
    public static boolean debug = false;
}
