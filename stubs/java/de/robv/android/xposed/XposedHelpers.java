/*
 * Stand-in (stubs/) for the Xposed framework's XposedHelpers: finds classes, methods and fields by
 * reflection, hooks through XposedBridge, and keeps additional fields per instance.
 */
package de.robv.android.xposed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class XposedHelpers {
    private static final Map<Object, Map<String, Object>> additionalFields =
            new WeakHashMap<Object, Map<String, Object>>();

    private XposedHelpers() {
    }

    /** A nested class may be named with dots: each last dot is retried as '$'. */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        // A null loader means this class's own loader here; Xposed uses the boot class loader.
        ClassLoader loader = classLoader != null ? classLoader : XposedHelpers.class.getClassLoader();
        String name = className;
        while (true) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    // Xposed throws its own XposedHelpers.ClassNotFoundError here, not
                    // NoClassDefFoundError.
                    throw (NoClassDefFoundError) new NoClassDefFoundError(className).initCause(e);
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    /** The last argument is the callback; the others are the parameter types, as classes or names. */
    public static Method findAndHookMethod(Class<?> clazz, String methodName,
                                           Object... parameterTypesAndCallback) {
        int count = parameterTypesAndCallback.length - 1;
        Class<?>[] types = new Class<?>[count];
        for (int i = 0; i < count; i++) {
            Object type = parameterTypesAndCallback[i];
            types[i] = type instanceof Class ? (Class<?>) type
                    : findClass((String) type, clazz.getClassLoader());
        }
        Method method = findMethodExact(clazz, methodName, types);
        // Xposed returns an XC_MethodHook.Unhook and throws IllegalArgumentException when the last
        // argument is no callback; this stub returns the Method and just casts.
        XposedBridge.hookMethod(method, (XC_MethodHook) parameterTypesAndCallback[count]);
        return method;
    }

    public static Method findMethodExact(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName
                    + Arrays.toString(parameterTypes));
        }
    }

    public static Object callMethod(Object obj, String methodName, Object... args) {
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                // The first matching declared method, from the object's class upward, wins; Xposed
                // picks the best match among overloads.
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        return XposedBridge.invokeOriginalMethod(method, obj, args);
                    } catch (Error | RuntimeException e) {
                        throw e;
                    } catch (Throwable t) {
                        throw new RuntimeException(t);
                    }
                }
            }
        }
        throw new NoSuchMethodError(obj.getClass().getName() + '#' + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldError(clazz.getName() + '#' + fieldName);
    }

    private static Object get(Class<?> clazz, Object obj, String fieldName) {
        try {
            return findField(clazz, fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    private static void set(Object obj, String fieldName, Object value) {
        try {
            findField(obj.getClass(), fieldName).set(obj, value);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        }
    }

    public static Object getObjectField(Object obj, String fieldName) {
        return get(obj.getClass(), obj, fieldName);
    }

    public static boolean getBooleanField(Object obj, String fieldName) {
        return (Boolean) getObjectField(obj, fieldName);
    }

    public static int getIntField(Object obj, String fieldName) {
        // Byte, short or char fields fail this Integer cast; Xposed widens them through
        // Field.getInt.
        return (Integer) getObjectField(obj, fieldName);
    }

    public static void setBooleanField(Object obj, String fieldName, boolean value) {
        set(obj, fieldName, value);
    }

    public static void setIntField(Object obj, String fieldName, int value) {
        set(obj, fieldName, value);
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
        return get(clazz, null, fieldName);
    }

    public static int getStaticIntField(Class<?> clazz, String fieldName) {
        return (Integer) get(clazz, null, fieldName);
    }

    /** The enclosing instance of an inner class's object. */
    public static Object getSurroundingThis(Object obj) {
        return getObjectField(obj, "this$0");
    }

    public static Object setAdditionalInstanceField(Object obj, String key, Object value) {
        synchronized (additionalFields) {
            Map<String, Object> fields = additionalFields.get(obj);
            if (fields == null) {
                fields = new HashMap<String, Object>();
                additionalFields.put(obj, fields);
            }
            return fields.put(key, value);
        }
    }

    public static Object getAdditionalInstanceField(Object obj, String key) {
        synchronized (additionalFields) {
            Map<String, Object> fields = additionalFields.get(obj);
            return fields == null ? null : fields.get(key);
        }
    }

    /** This host is stock Xposed, not the ROM's own variant of it. */
    public static boolean isAmigoXposedFramework() {
        return false;
    }
}
