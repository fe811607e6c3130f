package com.sap.aii.ib.core.util;

import com.sap.aii.utilxi.core.collections.EnumBase;
import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.core.collections.EnumFactory;

import java.util.List;
import java.util.Set;

/**
 * Abstract base class for Enum classes. All lookups go through the shared
 * {@link #FACTORY}.
 */
public abstract class Enum extends EnumBase
{
	/** Version for Serialization */
	private static final long serialVersionUID = 420L;

	/**
	 * One factory is shared by all subclasses, so every code lookup and null-code registration
	 * goes through the same registry.
	 */
	public static final EnumFactory FACTORY = new EnumFactory();

	/**
	 * Constructor which takes an enum code only.
	 *
	 * @param code the short value for this Enum instance
	 */
    protected Enum(String code)
	{
		super(code);
    }
    
    /**
	 * Constructor which takes code and a resource language resource identifier for
	 * getting the related description.
	 *
	 * @param code the short value for this Enum instance
	 * @param descriptionRId ID for getting the related description
	 */
    protected Enum(String code, String descriptionRId)
	{
		super(code, descriptionRId);
    }
    
	/**
	 * Constructor which takes code and a resource language resource identifier for
	 * getting the related description.
	 *
	 * @param code the short value for this Enum instance
	 * @param descriptionRId ID for getting the related description
	 * @param enumClass the enum class this instance belongs to
	 */
    protected Enum(String code, String descriptionRId, Class enumClass)
	{
		super(code,	descriptionRId, enumClass);
    }
    
    /**
     * Constructor which takes an additional set of alternative names.
     * 
     * @param code the short value for this Enum instance
     * @param descriptionRId ID for getting the related description
     * @param enumClass the enum class this instance belongs to
     * @param alternateNames a set of additional names for the same ENUM value
     */
    protected Enum(String code, String descriptionRId, Class enumClass, Set<String> alternateNames)
    {
        super(code, descriptionRId, enumClass, alternateNames);
    }
	
	/** Get related EnumFactory instance.
	 *
	 * @return instance of EnumFactory
	 */
	protected final EnumFactory getEnumFactory()
	{
		return FACTORY;
	}
	/**
	 * Find the corresponding enum instance from a given code.
	 *
	 * @param <T> Template parameter
	 *
	 * @param enumClass the enum class to look in
	 *
	 * @param code the code to look up
	 *
	 * @throws com.sap.aii.utilxi.core.collections.EnumException.WrongClass (RuntimeException)
	 *       if the given class is neither a Java enum nor an {@link Enum} subclass.
	 *
	 * @return instance of given Enum class
	 */
	public static <T> T getFromCode(Class<T> enumClass, String code)
	{
		// Rejects unsupported classes before the lookup, so a wrong class fails with WrongClass
		// and not with an error from the lookup itself.
		checkEnumClass(enumClass);
		// Unchecked cast. The caller's type parameter must match the class that was passed in.
		return (T) EnumBase.getFromCode(enumClass, code, FACTORY);
	}

	/**
	 * Check if a given String is a legal code for a certain {@link Enum} class.
	 *
	 * @param enumClass the enum class to check the value against
	 * @param code  the value to be checked
	 *
	 * @throws com.sap.aii.utilxi.core.collections.EnumException.WrongClass
	 *       (RuntimeException) if the given class is neither a Java enum nor an
	 *       {@link Enum} subclass.
	 *
	 * @return true if the code is a legal code for the given Enum class
	 */
	public static boolean isCodeLegal (Class enumClass, String code)
	{
		checkEnumClass(enumClass);
		return EnumBase.isCodeLegal(enumClass, code, FACTORY);
	}
	
	/**
	 * Get all legal Enum instances for the given Enum class.
	 *
	 * @param <T> The expected Enum class.
	 *
	 * @param enumClass the enum class whose values are returned
	 *
	 * @return the legal Enum instances
	 */
	public static <T> List<T> getValues(Class<T> enumClass)
	{
		checkEnumClass(enumClass);
		return getValues(enumClass, FACTORY);
	}

	/**
	 * Registers the NULL code for the given {@link Enum} subclass.
	 *
	 * @param enumClass the enum class, must be an {@link Enum} subclass
	 *
	 * @param code the code to register as null value
	 */
	public static void defineNullCode(Class enumClass, String code)
	{
		// Stricter than checkEnumClass: plain Java enums are rejected here, and only Enum
		// subclasses may register a null code.
		if (!Enum.class.isAssignableFrom(enumClass))
		{
			throw new EnumException.WrongClass(enumClass);
		}

		registerNullValue(enumClass, code, FACTORY);
	}

    /**
     * Ensures the class is a Java enum or an {@link Enum} subclass.
     */
    private static void checkEnumClass(Class enumClass)
    {
		// Accepts either a Java enum or an Enum subclass. A null class argument throws
		// NullPointerException here.
		if (!enumClass.isEnum() && !Enum.class.isAssignableFrom(enumClass)) {
			throw new EnumException.WrongClass(enumClass);
		}
    }
}
