/*
 * Invokes a method by name on an object, private ones included, through reflection. Lookup uses
 * only methods declared on the instance's runtime class, not inherited ones, and parameterTypes
 * must match the declaration exactly. A null instance returns null. Each reflection failure is
 * passed to ExceptionUtil.handle, and null is returned unless that handler throws.
 */
package com.baidu.android.tvgame.controller.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 * 
 */
public class ReflectUtil {

    /**
     * 通过反射调用私有方法
     * 
     * @param instance 对象实例
     * @param methodName 对象调用的目标方法名
     * @param parameterTypes 参数类型
     * @param parameters 方法实际参数
     * @return 方法返回值
     */
    public static Object invokeMethod(Object instance, String methodName,
            Class[] parameterTypes, Object[] parameters) {
        Object ret = null;

        if (null != instance) {
            try {
                Method method = instance.getClass().getDeclaredMethod(
                        methodName, parameterTypes);
                // Without this, invoking a private or otherwise inaccessible method would fail
                // with IllegalAccessException.
                method.setAccessible(true);
                ret = method.invoke(instance, parameters);
            } catch (SecurityException e) {
                ExceptionUtil.handle(e);
            } catch (NoSuchMethodException e) {
                ExceptionUtil.handle(e);
            } catch (IllegalArgumentException e) {
                ExceptionUtil.handle(e);
            } catch (IllegalAccessException e) {
                ExceptionUtil.handle(e);
            } catch (InvocationTargetException e) {
                // This wraps an exception thrown by the invoked method itself, not by the lookup.
                ExceptionUtil.handle(e);
            }
        }

        return ret;
    }
}
