package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  Base class for type-safe enumerations.
 *  For usage please see {@link Enum#getFromName} and {@link Enum#getValues}.
 *  In a derived class, the defined constants are to be implemented as static members:
 *  <pre>
 *  // Sample of enumeration class derived from {@link Enum}:
 *
 *  public class TestServerType extends Enum {
 *
 *             &#047;**
 *             * Enumeration constant representing a FORWARDING server.
 *             **&#047;
 *             public static final TestServerType FORWARDING = new TestServerType("Forwarding");
 *
 *             &#047;**
 *             * Enumeration constant representing a TEST server.
 *             **&#047;
 *             public static final TestServerType TEST = new TestServerType("Test");
 *
 *            &#047;**
 *             * Enumeration constant representing an MPI (PROXY) server.
 *             **&#047;
 *             public static final TestServerType MPI = new TestServerType("Proxy");
 *
 *             private TestServerType(String aName) { // private constructor!
 *                   super(aName);
 *             }
 *  }
 *  </pre>
 */
public abstract class Enum implements Serializable {

    /*-----------------------------------------------------------------------------
    static variables
    -----------------------------------------------------------------------------*/

    /**
     * Logger of this class for trace, debug and error messages
     */
    private static final Logger log = Logger.getLogger(Enum.class.getName());

    protected static final long serialVersionUID = 42L;

    /**
     * Registries are static and shared by all subclasses; the key is "class name:constant name",
     * so the same name may be reused in different enum classes.
     */
    private static Map nameToInstance = Collections.synchronizedMap(new HashMap());

    /**
     * Holds the constants of each class in declaration order, which is the order getValues
     * returns.
     */
    private static Map classToValues = Collections.synchronizedMap(new HashMap());

    private final String name;

    private final BabelMessage label;

    /* -----------------------------------------------------------------------------
    Constructors
    ------------------------------------------------------------------------------*/

    protected Enum(String name) {
        this(name, null);
    }

    /**
     * Creates a new enumeration constant and registers it for its class.
     * If no resource id is given, the label is created from the name.
     * @param name - constant name
     * @param resourceId resource id of the label, may be null
     */
    protected Enum(String name, String resourceId){
        this.name = name;
        // With no resource id the label is built from the name itself.
        this.label = (resourceId==null) ? BabelMessage.createFromString(name)
                                                              : new BabelMessage(resourceId);
        String key = new StringBuffer(getClass().getName()).append(':').append(name).toString();
        // A second constant with the same name in one class fails while that class initialises,
        // not later at lookup.
        if (nameToInstance.containsKey(key)) {
            EnumException.Duplicate e = new EnumException.Duplicate(name, getClass());
            log.error("Internal error in definition of class " + getClass().getName(), e);
            throw e;
        }
        nameToInstance.put(key, this);
        // Registration runs in the base constructor, so a subclass constant is listed before the
        // subclass constructor body runs.
        getInternalValuesList(getClass()).add(this);
    }

    /* -----------------------------------------------------------------------------
    Public Methods
    ------------------------------------------------------------------------------*/
    /**
     *   @param  enumClass  class of the (static) instance to be returned
     *   @param  name       value of the name to be matched
     *   @return            instance of the {@link Enum} derived class that
     *                      has name {@code name}
     */
    public static Enum getFromName(Class enumClass, String name)
        throws EnumException {
        // A class whose constants have not yet been created (its class not initialised) finds
        // nothing and gets UnknownValue.
        checkEnumClass(enumClass);
        Enum theInstance = (Enum) nameToInstance.get(new StringBuffer(enumClass.getName()).append(':').append(name).toString());
        if (theInstance == null) {
            throw new EnumException.UnknownValue(name, enumClass);
        }
        return theInstance;
    }


    /**
     * Creates an empty list for a class on first access, so getValues never returns null.
     */
    protected static synchronized List getInternalValuesList(Class enumClass) {
        List list = (List) classToValues.get(enumClass);
        if (list == null) {
            list = new ArrayList();
            classToValues.put(enumClass, list);
        }
        return list;
    }

    /** throws exception if the specified class not derives from {@link Enum} */
    protected static void checkEnumClass(Class enumClass) {
        if(!Enum.class.isAssignableFrom(enumClass)){
            throw new EnumException.WrongClass(enumClass,Enum.class);
        }
    }

    /**  get list of {@link Enum} derivative constants
     * @param enumClass class of static constants to get, will be derived from {@link Enum}
     */
    public static List getValues(Class enumClass) throws EnumException {
        checkEnumClass(enumClass);
        // Read-only view of the live list; constants registered later still show up in it.
        return Collections.unmodifiableList(getInternalValuesList(enumClass));
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public BabelMessage getLabel() {
        return label;
    }

    public final boolean equals(Object that) {
        // Equality is identity; readResolve keeps that valid across serialization. Final so
        // subclasses cannot change it.
        return super.equals(that);
    }

    public final int hashCode() {
        // Name-based hash is consistent with identity equality, since equal objects share a name.
        return name.hashCode();
    }

    protected Object readResolve() throws ObjectStreamException {
        // Swaps a deserialized copy for the registered constant, so == keeps working; throws
        // UnknownValue if the name no longer exists in the class.
        return getFromName(getClass(), getName());
    }
}
