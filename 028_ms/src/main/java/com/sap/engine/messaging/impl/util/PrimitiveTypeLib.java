package com.sap.engine.messaging.impl.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Primitive parameter types and the wrapper classes their arguments arrive in (for calling
 * callbacks by reflection).
 */
public final class PrimitiveTypeLib {

    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();

    static {
        WRAPPERS.put(boolean.class, Boolean.class);
        WRAPPERS.put(byte.class, Byte.class);
        WRAPPERS.put(char.class, Character.class);
        WRAPPERS.put(short.class, Short.class);
        WRAPPERS.put(int.class, Integer.class);
        WRAPPERS.put(long.class, Long.class);
        WRAPPERS.put(float.class, Float.class);
        WRAPPERS.put(double.class, Double.class);
    }

    private PrimitiveTypeLib() {
    }

    public static boolean isPrimitiveType(Class<?> type) {
        return type.isPrimitive();
    }

    /** whether an argument of class argClass can be passed for the primitive parameter type */
    public static boolean classTypeCheck(Class<?> primitiveType, Class<?> argClass) {
        // Compares by identity. The wrapper classes are final, so no subclass can match. A boxed
        // int argument (Integer) passes for int.class.
        return WRAPPERS.get(primitiveType) == argClass;
    }
}
