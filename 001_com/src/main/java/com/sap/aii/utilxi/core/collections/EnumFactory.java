package com.sap.aii.utilxi.core.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the values of enumeration classes ({@link EnumBase}): per class
 * the values in the order of their creation, the lookup of a value by its
 * code (or an alternate code), and the code that stands for "no value".
 * Each enumeration family holds one factory (see
 * {@link EnumBase#getEnumFactory()}).
 */
public class EnumFactory {

    /** Values per enumeration class, in the order they were registered. */
    private final Map<Class, List<Object>> classToValues = new HashMap<Class, List<Object>>();

    /** Values per enumeration class by code (codes and alternate codes). */
    private final Map<Class, Map<String, Object>> classToCodes = new HashMap<Class, Map<String, Object>>();

    /** Code standing for null per enumeration class. */
    private final Map<Class, String> nullCodes = new HashMap<Class, String>();

    /**
     * Registers a value of an enumeration class.
     * @param enumClass the class the value is registered for
     * @param value the value
     * @param alternateCodes further codes of the value, may be null
     * @throws EnumException.Duplicate if a code is already taken in the class
     */
    public synchronized void registerEnum(Class enumClass, EnumBase value, Set<String> alternateCodes) {
        // The first value of a class creates both the code map and the value list, so both maps
        // always hold the same classes.
        Map<String, Object> codes = classToCodes.get(enumClass);
        if (codes == null) {
            codes = new HashMap<String, Object>();
            classToCodes.put(enumClass, codes);
            classToValues.put(enumClass, new ArrayList<Object>());
        }
        // A taken code throws before the value joins the list. If an alternate code fails, the
        // codes registered before it stay in the map, but the value is missing from getValues.
        register(codes, enumClass, value.getCode(), value);
        if (alternateCodes != null) {
            for (Iterator<String> it = alternateCodes.iterator(); it.hasNext();) {
                register(codes, enumClass, it.next(), value);
            }
        }
        classToValues.get(enumClass).add(value);
    }

    private static void register(Map<String, Object> codes, Class enumClass, String code, Object value) {
        // Codes and alternate codes share one namespace per class, so an alternate code may not
        // repeat any other code.
        if (codes.containsKey(code)) {
            throw new EnumException.Duplicate(code, enumClass);
        }
        codes.put(code, value);
    }

    /**
     * Returns the values of a class in the order they were registered.
     * @param enumClass the enumeration class
     * @return read-only list, empty if none is registered
     */
    public synchronized <T> List<T> getValues(Class<T> enumClass) {
        List values = classToValues.get(enumClass);
        if (values == null) {
            return Collections.emptyList();
        }
        // A copy is wrapped, so later registrations do not show in a list already handed out.
        return Collections.unmodifiableList(new ArrayList<T>(values));
    }

    /**
     * Tells whether a code (or alternate code) belongs to a value of a class.
     * @param enumClass the enumeration class
     * @param code the code
     * @return true if a value has that code
     */
    public synchronized boolean isCodeLegal(Class enumClass, String code) {
        Map<String, Object> codes = classToCodes.get(enumClass);
        return codes != null && codes.containsKey(code);
    }

    /**
     * Returns the value of a class for a code (or alternate code).
     * @param enumClass the enumeration class
     * @param code the code
     * @return the value
     * @throws IllegalStateException if no values exist yet for the class
     * @throws EnumException.UnknownValue if no value of the class has the code
     */
    public synchronized <T> T getFromCode(Class<T> enumClass, String code) {
        Map<String, Object> codes = classToCodes.get(enumClass);
        if (codes == null) {
            throw new IllegalStateException("No enumeration values registered for " + enumClass.getName());
        }
        // A null here means the code is unknown, since a null value cannot be registered (getCode
        // is called on it).
        Object value = codes.get(code);
        if (value == null) {
            throw new EnumException.UnknownValue(code, enumClass);
        }
        // cast throws ClassCastException if the value registered under enumClass is not an
        // instance of it.
        return enumClass.cast(value);
    }

    /**
     * @param enumClass the enumeration class
     * @return false if no enum values have yet been registered for the class
     */
    public synchronized boolean isRegisteredEnumClass(Class enumClass) {
        // A class that has only a null code still counts as unregistered.
        return classToValues.containsKey(enumClass);
    }

    /**
     * Registers the code that stands for "no value" in a class.
     * @param enumClass the enumeration class
     * @param code the code
     * @throws EnumException.Duplicate if a null code is already registered for the class
     */
    public synchronized void registerNullValue(Class enumClass, String code) throws EnumException {
        // Only one null code per class; a second registration throws even for the same code.
        if (nullCodes.containsKey(enumClass)) {
            throw new EnumException.Duplicate(code, enumClass);
        }
        nullCodes.put(enumClass, code);
    }

    /**
     * @param enumClass the enumeration class
     * @return the code that stands for "no value", or null if none is registered
     */
    public synchronized String getNullCode(Class enumClass) {
        return nullCodes.get(enumClass);
    }
}
