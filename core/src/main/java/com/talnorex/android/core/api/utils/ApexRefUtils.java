/*
 * Reflection helpers that turn failures into a null result instead of an exception. Method and
 * field lookup try getDeclaredMethod or getDeclaredField on the class, then walk up through its
 * superclasses, so private members inherited from a base class are found. Invocation finds the
 * method the same way, sets it accessible, then calls it. The static variants pass a null
 * receiver. getMethodValue prints a stack trace when the call fails; the other helpers drop the
 * exception silently.
 */
package com.talnorex.android.core.api.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description：反射工具类
 */
public class ApexRefUtils {

    /**
     * Returns null only for ClassNotFoundException. A null name, or a class whose static
     * initialisation fails, still throws, because forName also initialises the class.
     */
    public static Class getClass(String className) {
        Class clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
        }
        return clz;
    }

    /**
     * Looks the class up again by its binary name, which forName resolves for nested classes too.
     * A null object throws.
     */
    public static Class getClass(Object object) {
        Class clz = null;
        try {
            clz = Class.forName(object.getClass().getName());
        } catch (ClassNotFoundException e) {
        }
        return clz;
    }

    /**
     * A missing class leaves clz null, and getRealMethod then returns null without trying
     * anything.
     */
    public static Method getMethod(String className, String methodName, Class[] params) {
        Class<?> clz = getClass(className);
        return getRealMethod(clz, methodName, params);
    }

    public static Method getMethod(Class<?> clz, String methodName, Class[] params) {
        return getRealMethod(clz, methodName, params);
    }

    /**
     * Types must match the declaration exactly, so Integer.class does not find an int parameter,
     * and null params means a no-argument method. Example: with Sub extends Base and a private
     * foo() declared only in Base, the lookup on Sub throws NoSuchMethodException, which is
     * caught. clz then becomes Base, where the lookup succeeds. For an interface, getSuperclass is
     * null, so the walk ends after one class.
     */
    private static Method getRealMethod(Class<?> clz, String methodName, Class[] params) {
        Method method = null;
        while (clz != null && method == null) {
            try {
                if (params == null) {
                    method = clz.getDeclaredMethod(methodName);
                } else {
                    method = clz.getDeclaredMethod(methodName, params);
                }
            } catch (Exception e) {
            }
            if (clz == Object.class) {
                break;
            }
            if (method == null) {
                clz = clz.getSuperclass();
            }
        }
        return method;
    }

    public static Object getMethodValue(Object obj, String methodName ) {
        return getMethodValue(obj, methodName, null, null);
    }

    /**
     * The receiver's runtime class starts the lookup, so a null obj throws in getClass(Object). A
     * null methodArgsValue invokes with no arguments.
     */
    public static Object getMethodValue(Object obj, String methodName , Class[] methodArgsClass , Object[] methodArgsValue) {
        Object result = null;
        Class clz = getClass(obj);
        Method method = getMethod(clz,methodName,methodArgsClass);
        if (null != method) {
            // Needed because getDeclaredMethod can return private or protected methods, and
            // invoking those from this class would otherwise raise IllegalAccessException.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            try {
                if (methodArgsValue == null) {
                    result = method.invoke(obj);
                } else {
                    result = method.invoke(obj,methodArgsValue);
                }

            } catch (Exception e) {
                // The result stays null after a failure, so callers cannot tell a failed call from
                // a method that returned null or is void.
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Field getField(String className,String fieldName) {

        Class<?> clz = getClass(className);
        return getRealField(clz,fieldName);
    }

    public static Field getField(Class<?> clz,String fieldName) {
        return getRealField(clz,fieldName);
    }

    /**
     * Walks the hierarchy in the same way as getRealMethod, and a field shadowed in a subclass
     * wins over the base-class one.
     */
    private static Field getRealField(Class<?> clz, String fieldName) {
        Field field = null;
        while (clz != null && field == null) {
            try {
                field = clz.getDeclaredField(fieldName);
            } catch (Exception e) {} //这里甚么都不能抛出去。
            if (clz == Object.class) {
                break;
            }
            if (field == null) {
                clz = clz.getSuperclass();
            }
        }
        return field;
    }

    /**
     * Primitive field values come back boxed. Null means either that the field is missing or that
     * reading it failed.
     */
    public static Object getFieldValue(Object obj,String fieldName) {
        Object result = null;

        Class clz = getClass(obj);
        Field field = getField(clz, fieldName);
        if (null != field) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            try {
                result = field.get(obj);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * The constructor is not made accessible, so a private constructor makes newInstance throw
     * IllegalAccessException, which is caught, and the result is null.
     */
    public static <T> T newInstance(Class<T> clz,
                                    Class[] paramsClass, Object[] paramsObject) {
        T t = null;
        try {
            t = clz.getDeclaredConstructor(paramsClass).newInstance(paramsObject);
        } catch (Exception e) {
        }
        return t;
    }

    public static <T> T newInstance(String className,
                                    Class[] paramsClass, Object[] paramsObject) {
        T t = null;
        try {

            // The cast is unchecked; if T is wrong, the ClassCastException appears at the caller's
            // assignment, not inside this method.
            t = (T) Class.forName(className).
                    getDeclaredConstructor(paramsClass).newInstance(paramsObject);
        } catch (Exception e) {
        }

        return t;
    }

    public static Object invokeStaticMethod(Class<?> clz, String methodName) {
        return invokeStaticMethod(clz, methodName, null, null);
    }

    /**
     * Wraps the single type and value into one-element arrays, so this overload only reaches
     * methods that take exactly one parameter.
     */
    public static Object invokeStaticMethod(String clzName, String methodName,
                                            Class paramType, Object paramValue) {
        Class clz = getClass(clzName);
        if (clz == null) {
            return null;
        }
        return invokeRealMethod(clz, null, methodName,
                new Class[]{paramType}, new Object[]{paramValue});
    }

    public static Object invokeStaticMethod(Class<?> clz, String methodName,
                                            Class[] paramsClass, Object[] paramsObject) {
        return invokeRealMethod(clz, null, methodName, paramsClass, paramsObject);
    }

    public static Object invokeMethod(Object obj, String methodName) {
        return invokeMethod(obj, methodName, null, null);
    }

    public static Object invokeMethod(Object obj, String methodName, Class[] paramsClass,
                                      Object[] paramsObject) {
        return invokeRealMethod(null, obj, methodName, paramsClass, paramsObject);
    }

    /**
     * A non-null clz selects a static call with a null receiver. Otherwise the class comes from
     * obj. If clz is given for an instance method, invoke throws on the null receiver, and that
     * becomes a null return.
     */
    private static Object invokeRealMethod(Class<?> clz, Object obj, String methodName,
                                           Class[] paramsClass, Object[] paramsObject) {
        if (clz == null) {
            if (obj == null) {
                return null;
            }
            clz = obj.getClass();
        }
        Method method = getMethod(clz, methodName, paramsClass);
        if (method == null) {
            return null;
        }
        try {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // Exceptions thrown by the target method itself are also swallowed here, together with
            // any access failure.
            return method.invoke(obj, paramsObject);
        } catch (Exception e) {
        }
        return null;
    }
}
