/*
 * Compile-time constants holding app ids, keys and numeric business ids for several vendor push
 * channels, plus one crash-reporting app id; ThirdPushRegister passes the MZ id and key pair to
 * PushManager.register.
 */
package com.meizu.microlib.push;

public class PrivateConstants {
  /**
   * As static final String and long constants these are inlined into every class that reads them,
   * so changing one requires recompiling those readers as well.
   */
  public static final String MZ_PUSH_APPID = "YOUR_MZ_PUSH_APPID";
  public static final String MZ_PUSH_APPKEY = "YOUR_MZ_PUSH_APPKEY";
  public static final long MZ_PUSH_BUZID = 9604;
  public static final String XM_PUSH_APPID = "";
  public static final String XM_PUSH_APPKEY = "";
  public static final long XM_PUSH_BUZID = 0;
  public static final String HW_PUSH_APPID = "";
  public static final String OPPO_PUSH_APPID = "";
  public static final String OPPO_PUSH_APPKEY = "";
  public static final long OPPO_PUSH_BUZID = 0;
  public static final String VIVO_PUSH_APPID = "";
  public static final String VIVO_PUSH_APPKEY = "";
  public static final long VIVO_PUSH_BUZID = 0;
  public static final long HW_PUSH_BUZID = 0;
  public static final long GOOGLE_FCM_PUSH_BUZID = 0;
  public static final String BUGLY_APPID = "";
}
