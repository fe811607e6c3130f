package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * Base class for type save enumerations with integer values
 *
 */
public  abstract class IntegerEnum extends Enum implements Serializable, Comparable
{
    /**
     * Cached Class object for IntegerEnum, filled on first use by the lazy checks below so the
     * class is loaded only once.
     */
    static Class integerEnumClass;

    /**
     * The logger is named after this class. The expression also fills integerEnumClass before any
     * constructor can run.
     */
    private static final Logger log = Logger.getLogger(
        (integerEnumClass == null ?
            (integerEnumClass = loadClass("com.sap.aii.utilxi.misc.api.IntegerEnum")) :
            integerEnumClass).getName());

    protected static final long serialVersionUID = 42L;

    /**
     * Registry shared by every subclass, keyed "className:ordinal". Every constructed constant
     * stays reachable from here for the life of the class.
     */
    private static Map ordinalToInstance = new HashMap();

    /**
     *
     * The ordinal of this enumeration constant.
     *
     */
    private final int ordinal;

    /**
     *
     * Constructor
     *
     */
    protected IntegerEnum(String name, int ordinal)
    {
        this(name, ordinal, null);
    }

    /**
     *
     * Constructor with resource bundle name for internationalization
     *
     */
    protected IntegerEnum(String name, int ordinal, String resourceId)
    {
        // The name and optional resource id are handled by the Enum base class. The ordinal is set
        // before the key is built because the key includes it.
        super(name, resourceId);
        this.ordinal = ordinal;

        String key = getOrdinalKey();

        // Ordinals must be unique per concrete class. A second constant with the same ordinal is
        // logged and aborts construction, so the registry never holds two entries for one key.
        if (ordinalToInstance.containsKey(key))
        {
            EnumException.Duplicate e;
            e = new EnumException.Duplicate(
                Integer.toString(ordinal), getClass());
            log.error(
                "Internal error in definition of class " +
                getClass().getName(), e);
            throw e;
        }
        ordinalToInstance.put(key, this);
    }

    /**
     *
     * Helper method -returns key to call method
     *
     * @return String key obtained by concatenating the class
     *  name and the ordinal class code
     *
     */
    private String getOrdinalKey()
    {
        // Builds the key from the runtime class, for example "a.b.Color:3". Two subclasses may
        // therefore reuse the same ordinal without clashing.
        return new StringBuffer().
            append(getClass().getName()).
            append(":").append(ordinal).
            toString();
    }

    /**
     *
     * Static method -returns static instance of enumeration
     * constant identified by its ordinal.
     *
     * @exception EnumException.UnknownValue
     * @param enumClass The (static) class of the enumeration
     * @param ordinal Ordinal-code of the enumeration
     * to be obtained
     * @return the desired enumeration constant
     *
     */
    public static IntegerEnum getFromOrdinal(Class enumClass,
        int ordinal) throws EnumException
    {
        // Rejects classes that are not IntegerEnum subclasses before the lookup.
        checkIntegerEnumClass(enumClass);

        // This key must match the format of getOrdinalKey exactly, or lookups will miss. Only the
        // exact class is found, not a superclass.
        String key = new StringBuffer().
            append(enumClass.getName()).
            append(":").append(ordinal).
            toString();
        IntegerEnum theInstance= (IntegerEnum) ordinalToInstance.get(key);

        // An ordinal that was never registered for this class is reported as UnknownValue rather
        // than returning null.
        if (theInstance == null)
            throw new EnumException.UnknownValue(
                String.valueOf(ordinal), enumClass);

        return theInstance;

    }

    /**
     *
     * Helper method which checks the enumClass correctness:
     * The calling class must be a subclass of IntegerEnum
     *
     * @exception EnumException.WrongClass is thrown if a wrong
     *  class is passed to the enum method
     *
     */
    protected static void checkIntegerEnumClass(Class enumClass)
    {
        // Uses isAssignableFrom, so IntegerEnum itself and all of its subclasses pass.
        if (!(integerEnumClass == null ?
                (integerEnumClass = loadClass("com.sap.aii.utilxi.misc.api.IntegerEnum")) :
                integerEnumClass).isAssignableFrom(enumClass))
            throw new EnumException.WrongClass(
                enumClass,
                integerEnumClass == null ?
                (integerEnumClass = loadClass("com.sap.aii.utilxi.misc.api.IntegerEnum")) :
                integerEnumClass);
    }

    /**
     *
     * The ordinal of this enumeration constant.
     *
     * @return the ordinal
     *
     */
    public int getOrdinal()
    {
        return ordinal;
    }

    /**
     *
     * Returns the name of this enum constant.
     *
     */
    public String toString()
    {
        return getName();
    }

    /**
     *
     * Compares this enum with the specified object for order.
     * Returns a negative integer, zero, or a positive integer as this
     * object is less than, equal to, or greater than the specified object.
     * <P>
     * @exception ClassCastException - occurs if the specified object's
     *    type prevents it from being compared to this Object.
     *
     */
    public int compareTo(Object o) throws ClassCastException
    {
        // The cast runs first, so a non-IntegerEnum argument fails with the JVM's
        // ClassCastException before the custom message is built.
        IntegerEnum otherEnum = (IntegerEnum) o;

        // Only instances of this constant's class, or of its subclasses, are comparable. Order
        // follows the ordinal.
        if(this.getClass().isInstance(o))
        {
            if(ordinal == otherEnum.getOrdinal())
                return 0;

            return (ordinal < otherEnum.getOrdinal()) ?  -1 : 1;
        }
        else
        {
            throw new ClassCastException(
                new StringBuffer().
                    append("An enum of type ").
                    append(this.getClass().getName()).
                    append(" cannot be compared to a enum of type ").
                    append(o.getClass().getName()).
                    toString());
        }
    }

    /**
     *
     * Helper method for deserialization
     * return the constant identified by enumClass and name.
     *
     * @throws ObjectStreamException
     *
     */
    protected Object readResolve() throws ObjectStreamException
    {
        // Deserialization returns the registered constant of the same class and name, so identity
        // comparison still holds after a round trip.
        return Enum.getFromName(this.getClass(), getName());
    }

    /**
     *
     * Loads a class by name, reporting a missing class as
     * NoClassDefFoundError.
     *
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
