/*
 * Reads Android system properties by calling the static SystemProperties.get overloads
 * reflectively, through cached Class and Method lookups.
 */
package com.meizu.statsapp.v3.reflect;

import java.lang.reflect.Method;

public class SystemProperties {
    public static String getSystemProperty(String key) {
        String s = "";
        try {
            Class<?> clazz = ReflectionCache.getInstance().loadClass("android.os.SystemProperties");
            Class<?> types[] = new Class<?>[] {String.class};
            Method method = ReflectionCache.getInstance().getCachedMethod(clazz, "get", types);
            // clazz is passed as the receiver but is ignored for a static method.
            s = (String)(method.invoke(clazz, key));
        } catch (IllegalArgumentException ex) {
            // IllegalArgumentException is rethrown; any other failure, including a missing class
            // or method, leaves s at its initial value.
            throw ex;
        } catch (Exception e) {
        }
        return s;
    }

    public static String getSystemProperty(String key, String def) {
        String s;
        try {
            Class<?> clazz = ReflectionCache.getInstance().loadClass("android.os.SystemProperties");
            Class<?> types[] = new Class<?>[] {String.class, String.class};
            Method method = ReflectionCache.getInstance().getCachedMethod(clazz, "get", types);
            s = (String)(method.invoke(clazz, key, def));
        } catch (IllegalArgumentException ex) {
            throw ex;
        } catch (Exception e) {
            // Any failure other than IllegalArgumentException falls back to def.
            s = def;
        }
        return s;
    }
}
