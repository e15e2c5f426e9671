/*
 * Memoizes reflective lookups: Class objects by name, and Method objects per class under a key
 * made of the method name plus the parameter type strings. A lazily created singleton owns one
 * static HashMap of CachedClass entries. loadClass fills the map, and the two method finders load
 * the class first, then look up or add the method in its entry. Checked reflection exceptions are
 * rethrown without being declared.
 */
package com.meizu.statsapp.v3.reflect;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionCache {
    /**
     * Holder idiom: INSTANCE, and with it the map, is created on the first getInstance() call.
     */
    private static class InstanceHolder {
        private static final ReflectionCache INSTANCE = new ReflectionCache();
    }
    private final String cacheName = "ReflectionCache";
    /**
     * Static, yet assigned in the private constructor, which runs once through InstanceHolder.
     */
    private static HashMap<String, CachedClass> cache;
    private ReflectionCache() {
        cache = new HashMap<String, CachedClass>();
    }

    private void putCache(String className, CachedClass entry) {
        cache.put(className, entry);
    }

    public static ReflectionCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Class<?> loadClass(String classPath) {
        return loadClass(classPath, true);
    }

    // a missing class is thrown on as an undeclared ClassNotFoundException
    public Class<?> loadClass(String classPath, Boolean enabled) {
        try {
            Class<?> clazz;
            // With enabled false the cache is neither read nor filled.
            if (enabled) {
                CachedClass entry = cache.get(classPath);
                if (entry != null) {
                    clazz = entry.clazz;
                } else {
                    clazz = Class.forName(classPath);
                    putCache(classPath, new CachedClass(clazz, classPath));
                }
            } else {
                clazz = Class.forName(classPath);
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            // sneakyThrow never returns normally, so the ClassNotFoundException itself propagates
            // and the throw keyword only ends this path.
            throw ReflectionCache.<RuntimeException>sneakyThrow(e);
        }
    }

    public Method getCachedMethod(Class<?> clazz, String methodName, Class<?>... argsType) {
        String key = methodName;
        CachedClass entry = this.cache.get(clazz.getName());
        if (entry == null) {
            try {
                // Loading by name fills the cache; if the class cannot be found, the trace is
                // printed and null is returned below.
                loadClass(clazz.getName());
            } catch (Exception ex) {
                // only a missing class is tolerated here
                if (!(ex instanceof ClassNotFoundException)) {
                    throw ex;
                }
                ex.printStackTrace();
            }
            entry = this.cache.get(clazz.getName());
            if (entry == null) {
                return null;
            }
        }
        // Key example: get with String.class becomes getclass java.lang.String, because
        // Class.toString prefixes class or interface.
        for (Class<?> type : argsType) {
            key = key + type.toString();
        }
        Method method = entry.getMethod(key);
        if (method == null) {
            try {
                // getMethod finds public methods, including inherited ones; a miss rethrows
                // NoSuchMethodException undeclared.
                method = clazz.getMethod(methodName, argsType);
            } catch (NoSuchMethodException e) {
                throw ReflectionCache.<RuntimeException>sneakyThrow(e);
            }
            entry.putMethod(key, method);
        }

        return method;
    }

    public Method findDeclaredMethod(Class<?> clazz, String methodName, Class<?>... argsType) throws NoSuchMethodException{
        String key = methodName;
        CachedClass entry = this.cache.get(clazz.getName());
        if (entry == null) {
            try {
                loadClass(clazz.getName());
            } catch (Exception ex) {
                // only a missing class is tolerated here
                if (!(ex instanceof ClassNotFoundException)) {
                    throw ex;
                }
                ex.printStackTrace();
            }
            entry = this.cache.get(clazz.getName());
            if (entry == null) {
                // Unlike getCachedMethod, a class that cannot be found by name still gets an entry
                // keyed by the given Class object.
                entry = new CachedClass(clazz, clazz.getName());
                putCache(clazz.getName(), entry);
            }
        }
        for (Class<?> type : argsType) {
            key = key + type.toString();
        }
        Method method = entry.getMethod(key);
        if (method == null) {
            // getDeclaredMethod sees any access level but only this class's own methods; a miss
            // throws the declared NoSuchMethodException.
            method = clazz.getDeclaredMethod(methodName, argsType);
            entry.putMethod(key, method);
        }

        return method;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original Throwable be thrown unchanged, whatever its type.
        throw (T) thrown;
    }
}
