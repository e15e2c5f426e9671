// Stand-in for the maker's usage-statistics SDK (com.meizu.statsapp.v3): a ReflectionCache entry, a class and its looked-up methods.
package com.meizu.statsapp.v3.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class CachedClass {
    final Class<?> clazz;
    private final Map<String, Method> methods = new HashMap<>();

    CachedClass(Class<?> clazz, String classPath) {
        this.clazz = clazz;
    }

    Method getMethod(String key) {
        return methods.get(key);
    }

    void putMethod(String key, Method method) {
        methods.put(key, method);
    }
}
