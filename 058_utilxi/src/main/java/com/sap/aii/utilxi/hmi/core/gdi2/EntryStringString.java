/*
 * Holds one String key and one String value as a Map.Entry and converts itself to and from a
 * GenericDataInstance whose attributes "Key" and "Value" each carry a single value.
 * GdiForPrimitives builds one entry per map pair when rendering a map and fills fresh entries
 * through setState when parsing.
 */
package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Map;

public class EntryStringString implements Map.Entry, GenericallyRepresentable
{
	private static final Logger sLogger = Logger.getLogger(  EntryStringString.class.getName() );

	//================================================================

	String iKey;
	String iValue;

	//================================================================

	private static String[] sAttributeNames = {
		"Key",
		"Value"
	};

	//================================================================

	public EntryStringString() {
		iKey = null;
		iValue = null;
	}

	//----------------------------------------------------------------

	public EntryStringString(String aKey, String aValue) {
		iKey = aKey;
		iValue = aValue;
	}

	//----------------------------------------------------------------

	public EntryStringString(Object aKey, Object aValue) {
		// Casts, so a non-String key or value fails with ClassCastException, while null passes.
		iKey = (String)aKey;
		iValue = (String)aValue;
	}

	//================================================================

	public Object getKey() {
		return iKey;
	}

	//----------------------------------------------------------------

	public Object getValue() {
		return iValue;
	}

	//----------------------------------------------------------------

	public Object setValue(Object aValue) {
		// null is not an instance of String, so setValue rejects null even though the constructors
		// accept it.
		if ( aValue instanceof String == false ) {
			throw new IllegalArgumentException("Argument aValue must be instance of String.");
		}
		String iOldValue = iValue;
		iValue = (String)aValue;
		return iOldValue;
	}

	//================================================================

	public int hashCode() {
		// Hashes on the key only; equal entries share a key and so a hash, which keeps this
		// consistent with equals, which also compares values.
		return iKey == null ? 0 : iKey.hashCode();
	}

	//----------------------------------------------------------------

	public boolean equals(Object aObject) {
		if ( aObject instanceof EntryStringString == false ) {
			return false;
		}

		EntryStringString that = (EntryStringString)aObject;
		return ( this.iKey == null ? that.iKey == null : this.iKey.equals(that.iKey) )
			&& ( this.iValue == null ? that.iValue == null : this.iValue.equals(that.iValue) );
	}

	//================================================================

	public void setState(GenericDataInstance aState)
	{
		// Reads element 0 of each attribute, the single value getState writes.
		this.iKey =
			aState.getAttributes().getValue( "Key" ).getString(0);
		this.iValue =
			aState.getAttributes().getValue( "Value" ).getString(0);
	}

	//----------------------------------------------------------------

	public GenericDataInstance getState()
	{
		GenericAttributeMultivalue lKey = new GenericAttributeMultivalue( iKey );
		GenericAttributeMultivalue lValue = new GenericAttributeMultivalue( iValue );
		GenericAttributes lAttributes = new GenericAttributes( sAttributeNames, new GenericAttributeMultivalue[]{lKey,lValue} );
		// The type id is the runtime class name, so a subclass instance records its own name.
		return new GenericDataInstance( this.getClass().getName(), lAttributes );
	}

	//================================================================

	static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	//----------------------------------------------------------------

}
