/*
 * Publishes the SDK version name and code as static fields assigned when the class loads.
 */
package com.meizu.statsapp.v3;

public class SdkInfo {
    public static String VERSION_NAME;
    public static int VERSION_CODE;

    static {
        VERSION_NAME = "3.2.8";
        VERSION_CODE = 35;
    }
}
