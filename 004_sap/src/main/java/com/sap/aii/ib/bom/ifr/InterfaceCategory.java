package com.sap.aii.ib.bom.ifr;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This enum provides the interface categories for a repository service interface.
 */
public class InterfaceCategory extends com.sap.aii.ib.core.util.Enum
{
	private static final long serialVersionUID = 420L;

	/**
	 * The category label shares its resource key with the FIELD_CATEGORY attribute label of
	 * IfrTypeRegistration.
	 */
	public static final BabelMessage LABEL = new BabelMessage ( IfrTypeRegistration.RB + IfrTypeRegistration.FIELD_CATEGORY );

	/**
	 * Each constant is a subclass instance so it can override the pattern and fault rules; codes
	 * are "I", "O" and "L".
	 */
	public static final InterfaceCategory INBOUND = new InboundInterfaceCategory();
	public static final InterfaceCategory OUTBOUND = new OutboundInterfaceCategory();
	public static final InterfaceCategory ABSTRACT = new AbstractInterfaceCategory();

	/**
	 * Filled when this class initialises; the InterfacePattern constants must already exist at
	 * that point or the list would be incomplete.
	 */
	private static final List<InterfacePattern> ALL_PATTERNS = InterfacePattern.getValues();

	/**
	 * @return outbound purpose as default
	 */
	public static InterfaceCategory getDefault()
	{
		return OUTBOUND;
	}

	/**
	 * @param code the code of the requested enum type
	 * @return the enum type identified by <code>code</code>
	 *
	 * @throws EnumException  if the code is not valid.
	 */
	public static InterfaceCategory getFromCode( String code ) throws EnumException
	{
		// Throws EnumException for an unknown code rather than falling back to getDefault.
		return getFromCode( InterfaceCategory.class, code );
	}

	/**
	 * @return a list of all values
	 */
	public static List<InterfaceCategory> getValues()
	{
		return getValues( InterfaceCategory.class );
	}

	/**
	 * @return <code>true</code> if fault message type of operations within this interface category are allowed for
	 * asynchronous operations. By default, it returns <code>false</code> .
	 */
	public boolean allowsAsynchronousFaults()
	{
		return false;
	}

	/**
	 * @return all interface patterns that are allowed for an interface of this category. By
	 * default, all known patterns are returned.
	 */
	public List<InterfacePattern> getAllowedInterfacePatterns()
	{
		// The same shared list is returned to every caller of a category that does not override
		// this.
		return ALL_PATTERNS;
	}

	private InterfaceCategory ( final String code, final String resourceId )
	{
		super ( code, IfrTypeRegistration.RB + resourceId, InterfaceCategory.class );
	}

	private static class InboundInterfaceCategory extends InterfaceCategory
	{
		private static final long serialVersionUID = 420L;

		private InboundInterfaceCategory()
		{
			super( "I", "INBOUND" );
		}

		/**
		 * @return <code>true</code>
		 */
		public boolean allowsAsynchronousFaults()
		{
			// Only inbound interfaces allow fault messages on asynchronous operations; outbound
			// and abstract keep the default of false.
			return true;
		}
	}

	private static class OutboundInterfaceCategory extends InterfaceCategory
	{
		private static final long serialVersionUID = 420L;

		private OutboundInterfaceCategory()
		{
			super ( "O", "OUTBOUND" );
		}
	}

	private static class AbstractInterfaceCategory extends
			InterfaceCategory
	{
		/**
		 * Abstract interfaces allow only stateless and XI 3.0 compatible patterns; the list is
		 * wrapped so callers cannot change it.
		 */
		private static final List<InterfacePattern> ALLOWED = Collections.unmodifiableList ( getPatterns() );

		private static final long serialVersionUID = 420L;

		private AbstractInterfaceCategory()
		{
			super ( "L", "ABSTRACT" );
		}

		private static List<InterfacePattern> getPatterns()
		{
			List<InterfacePattern> ret = new ArrayList ( 2 );
			ret.add( InterfacePattern.STATELESS );
			ret.add( InterfacePattern.XI30COMPATIBLE );

			return ret;
		}

		public List<InterfacePattern> getAllowedInterfacePatterns()
		{
			return ALLOWED;
		}
	}
}
