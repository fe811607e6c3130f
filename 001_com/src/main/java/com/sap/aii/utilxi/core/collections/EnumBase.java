package com.sap.aii.utilxi.core.collections;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base class for the Enumeration concept of XI.
 */
public abstract class EnumBase implements Serializable, Comparable<EnumBase>, IEnum {

	private static final long serialVersionUID = 420L;

	/** The enumerated value. */
    private final String code;
  
    /**
	 * Label of the enum value
	 */
    private final transient BabelMessage label;

    /** The enumeration class, as parameter of the constructor (via getClass()), needed later for comparison */
    private final Class enumClass;

    /**
	 * Creates a new enumeration value. The code is used for display.
	 *
	 * @param code
	 *               Value of the enum value, (co-)determines spelling.
	 */
    protected EnumBase(final String code) {
        this(code, null);
    }

	/**
	 * Creates a new enumeration value
	 *
	 * @param code
	 *               Value of the enum value.
	 *
	 * @param resourceId
	 *               Key to a resource bundle with true labels.
	 */
    protected EnumBase(final String code, final String resourceId) {
        this(code, resourceId, null);
    }
    
	/**
	 * Creates a new enumeration value in a certain subclass of
	 * the base class. This can be usefull if a certain enumerated
	 * value makes only sense for one of a number of subclasses. In this
	 * case, it should be registered in the subclass only, so that trying
	 * to retrieve that from the baseclass does throw an exception.
	 *
	 * @param code
	 *               Value of the enum value.
	 *
	 * @param resourceId
	 *               Key to a resource bundle with true labels.
	 * @param enumClass Class that contains the enum values that are reachable via getXXX
	 * methods. if class is null, then class of the created instance will be used.  
	 */
	protected EnumBase(final String code, final String resourceId, final Class enumClass) {
		this(code, resourceId, enumClass, null);
	}
    
    /**
     * Creates a new enumeration value in a certain subclass of
     * the base class. This can be usefull if a certain enumerated
     * value makes only sense for one of a number of subclasses. In this
     * case, it should be registered in the subclass only, so that trying
     * to retrieve that from the baseclass does throw an exception.
     *
     * @param code
     *               Value of the enum value.
     *
     * @param resourceId
     *               Key to a resource bundle with true labels.
     * @param enumClass Class that contains the enum values that are reachable via getXXX
     * methods. if class is null, then class of the created instance will be used.  
     * @param alternateCodes set with additional string values (alternative codes), for which
     * the enum value can also be obtained from getXXX methods
     */
    protected EnumBase(final String code, final String resourceId, final Class enumClass, final Set<String> alternateCodes) {
        this.code = code;

        // Without a resource id the code itself becomes the label text.
        label = resourceId == null ? BabelMessage.createFromString(code) : new BabelMessage(resourceId);
        
        Class enumClassToUse = enumClass;
        if (enumClassToUse == null) {
            enumClassToUse = getClass();
        }
        else {
            // The assertions only run with assertions enabled; otherwise a mismatched enumClass is
            // registered without any check.
            assert enumClassToUse.isInstance(this) : "Enumerated value "
                + this
                + " must not be registered for class "
                + enumClassToUse
                + " as it is no instance of this class";
			assert EnumBase.class.isAssignableFrom(enumClassToUse) : "Enumerated value "
				+ this
				+ " must not be registered for class "
				+ enumClassToUse
				+ " as it is no enumeration class";
        }

        this.enumClass = enumClassToUse;

		// Registration happens inside the constructor, so getEnumFactory is called on a subclass
		// whose own fields are not yet initialised; the factory must be obtainable without
		// instance state.
		EnumFactory factory = getEnumFactory();
		// Registration uses enumClassToUse, so values given an explicit class can be looked up
		// only through that class.
		factory.registerEnum(enumClassToUse, this, alternateCodes);
    }
    
    /**
     * The method getEnumFactory()
     * This method needs to be overridden by the inheriting class. It is a singleton factory
     * that returns an EnumFactory object.
     * @return returns the EnumFactory object
     */
    protected abstract EnumFactory getEnumFactory();

	/**
	 * Returns a list of values for a certain class
	 * @param enumClass Class of enum objects
	 * @return List of values for a certain class
	 */
    protected static <T> List<T> getValues(final Class<T> enumClass, EnumFactory factory) {
    	return factory.getValues(enumClass);
    }

	/**
	 * Returns true if the code of enumeration element is legal for a certain class
	 * @param enumClass Class of enum objects
	 * @return Returns true if the code of enumeration element is legal for a certain class
	 */
    @SuppressWarnings({"rawtypes","unchecked"})
	protected static boolean isCodeLegal(final Class enumClass, final String code, EnumFactory factory) {

        return factory.isCodeLegal(enumClass, code);    	
    }

	/**
	 * Returns the enum element for a given string (code)
	 * @pre code != null
	 * @param enumClass Class of enum objects
	 * @param code Code of enum object
	 * @throw IllegalStateException if for the given class no values exist yet
	 * @throw EnumException only in case there are values for the class but not for the supplied code
	 */
    public static <T> T getFromCode(final Class<T> enumClass, final String code, EnumFactory factory) {

    	return factory.getFromCode(enumClass, code);
    }
    
    /**
     * @param enumClass 
     * @return <code>false</code> if no enum values have yet been registered for the class
     */
    @SuppressWarnings({"rawtypes","unchecked"})
	public static boolean isRegisteredEnumClass(final Class enumClass, EnumFactory factory) {
    	return  factory.isRegisteredEnumClass(enumClass);
    }
    
    /**
     * @param enumClass
     * @param code
     * @throws EnumException if code <code>null</code> was already reqistered for enumClass
     */
    protected static void registerNullValue(final Class enumClass, final String code, EnumFactory factory) throws EnumException {
    	factory.registerNullValue(enumClass, code);
    }

	/**
	 * @param enumClass Class of enum to obtain the register null string for.
	 * @return the Value that represents the "null" in form of enum value.
	 */
	@SuppressWarnings({"rawtypes","unchecked"})
	public static String getNullCode(final Class enumClass, EnumFactory factory) {
       return  factory.getNullCode(enumClass);
	}
	
    /**
     * Returns the string representation of the enum element
     * @return the string representation of the enum element
     */
	@SuppressWarnings({"rawtypes"})
    public final String getCode() {        
        return code;
    }

	/**
	 * Returns the string representation of the enum element
	 * @return The enum element, e.g., "NONE".
	 */
    public String toString() {
        return code;
    }

	/**
	 * Returns the enum element in form of a Babel message
	 * @return the enum element in form of a Babel message
	 */
	
	@SuppressWarnings("rawtypes")
    public final BabelMessage getLabel() {
        return label;
    }

    /**
     * @pre that instanceof EnumBase
     */
    public final boolean equals(final Object that) {
        // Equality is identity, which holds because each code is a registered singleton and
        // readResolve maps deserialized copies back to it.
        return super.equals(that);
    }

    public final int hashCode() {
        // Consistent with identity equality: equal objects are the same instance and so have the
        // same code.
        return code.hashCode();
    }

    public int compareTo(final EnumBase o) {
        if (this == o)
            return 0;
        // Only values registered under the same enum class can be compared; otherwise a
        // ClassCastException is thrown.
        if (this.enumClass != o.enumClass)
            throw new ClassCastException("Enumerations with different classes " + enumClass + " and " + o.enumClass + " not comparable");

		final EnumFactory factory = getEnumFactory();
		final List<EnumBase> values = factory.getValues(enumClass);

        // Order is the position in the factory's value list, so the value found first in the list
        // is the smaller one.
        for (Iterator<EnumBase> values1 = values.iterator(); values1.hasNext();) {
			Object next = values1.next();

			if (this == next) {
				return -1;
			}
			if (o == next) {
				return 1;
			}
		}
        
        // Reached only if neither value is in the registered list of their class.
        throw new UnreachableException();
    }

    /**
     * Since we have singletons, this method is needed
     * to prevent serialization from breaking the equals method.
     *
     * @return the singleton object of the class
     */
    protected final Object readResolve() throws ObjectStreamException {
        // Returns the registered instance for the code, so a deserialized copy is replaced and the
        // transient label comes from that instance.
        return getFromCode(enumClass, getCode(), getEnumFactory());
    }

        
}
