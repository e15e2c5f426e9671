/*
 * Creates objects and calls methods by name through reflection, resolving classes and methods
 * through the ReflectionCache singleton. Instance calls resolve against the object's runtime
 * class, and static calls against a class loaded by name; both use findDeclaredMethod, make the
 * method accessible and invoke it. Overloads without a type array take the parameter types from
 * the arguments' runtime classes.
 */
package com.meizu.statsapp.v3.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionInvoker {
    public static Object newInstance2(String classPath, Class<?> argsType[], Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Class<?> clazz = ReflectionCache.getInstance().loadClass(classPath);
        Object obj = null;

        // Null or empty args select the public no-argument constructor, and argsType is then
        // ignored.
        if (args != null && args.length > 0){
            obj = clazz.getConstructor(argsType).newInstance(args);
        }else {
            obj = clazz.getConstructor().newInstance();
        }
        return obj;
    }

    public static Object invokeStatic(String classPath, String methodName, Class<?> argsType[], Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ReflectionCache cache = ReflectionCache.getInstance();
        Class<?> clazz = cache.loadClass(classPath);
        // A null target makes Method.invoke perform a static call.
        Object value = invokeMethodInternal(clazz, null, methodName, argsType, parameters);
        return value;
    }
    
    public static Object invokeStatic(String classPath, String methodName, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ReflectionCache cache = ReflectionCache.getInstance();
        Class<?> clazz = cache.loadClass(classPath);
        Object value = invokeMethodInternal(clazz, null, methodName, parameters);
        return value;
    }

    /**
     * Uses runtime classes, so a null element throws NullPointerException and a boxed value such
     * as 5 yields Integer, matching only methods declared with exactly that type.
     */
    private static Class<?>[] toClassArray(Object[] parameters) {
        Class<?>[] args = new Class<?>[parameters.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = parameters[i].getClass();
        }

        return args;
    }

    public static Object invokeMethod(Object object, String methodName, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Because getClass() is used, only methods declared directly on the runtime class are
        // found, not inherited ones.
        return invokeMethodInternal(object.getClass(), object, methodName, parameters);
    }

    private static Object invokeMethodInternal(Class<?> clazz, Object object, String methodName, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method;
        // With no parameters the lookup uses an empty type list, so the cache key is just the
        // method name.
        if (parameters == null || parameters.length == 0) {
            method = ReflectionCache.getInstance().findDeclaredMethod(clazz, methodName);
            // setAccessible lets private and protected methods be invoked.
            method.setAccessible(true);
            return method.invoke(object);
        }

        Class<?>[] args = toClassArray(parameters);
        method = ReflectionCache.getInstance().findDeclaredMethod(clazz, methodName, args);
        method.setAccessible(true);
        return method.invoke(object, parameters);
    }

    public static Object invokeMethod(Object object, String methodName, Class<?>[] argsType, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return invokeMethodInternal(object.getClass(), object, methodName, argsType, parameters);
    }

    private static Object invokeMethodInternal(Class<?> clazz, Object object, String methodName, Class<?>[] argsType, Object[] parameters) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method;
        // argsType is ignored when parameters is null or empty, so this path always resolves the
        // no-argument overload.
        if (parameters == null || parameters.length == 0) {
            method = ReflectionCache.getInstance().findDeclaredMethod(clazz, methodName);
            method.setAccessible(true);
            return method.invoke(object);
        }

        // argsType must match the declared parameter types exactly and line up with parameters.
        method = ReflectionCache.getInstance().findDeclaredMethod(clazz, methodName, argsType);
        method.setAccessible(true);
        return method.invoke(object, parameters);
    }
}
