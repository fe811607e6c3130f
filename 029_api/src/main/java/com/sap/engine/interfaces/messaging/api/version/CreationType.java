/*
 * Defines three shared instances describing where a message version came from, and converts
 * between them and two text forms: the full name returned by toString and a one-letter database
 * code. valueOf accepts either form, ignores case, and always hands back one of the shared
 * constants. readResolve routes deserialized objects through valueOf, so == comparisons against
 * the constants keep working.
 */
package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class represents the origin of a version.
 * 
 */
public class CreationType implements Serializable {
	
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/version/CreationType.java#1 $";

	/**
	 * Declared before the constants because static fields initialize in textual order and the
	 * constructor calls TRACE; moving it below them would make the constructor fail on a null
	 * field.
	 */
	private static final com.sap.engine.messaging.impl.util.Trace TRACE =
		new com.sap.engine.messaging.impl.util.Trace(VERSION_ID);

    private static final String _MESSAGING_SYSTEM = "MessagingSystem";

    private static final String _EDITOR = "Editor";

    private static final String _EXTERNAL = "External";

	/**
	 * The creation was done by the Messaging System.
	 */
	public final static CreationType MESSAGING_SYSTEM = new CreationType(_MESSAGING_SYSTEM); 

	/**
	 * The creation was done by an editor.
	 */
	public final static CreationType EDITOR = new CreationType(_EDITOR);

	/**
	 * The creation was done by an external medium, like
	 * an import.
	 */
	public final static CreationType EXTERNAL = new CreationType(_EXTERNAL);

	/**
	 * Holds the three constants in declaration order; getCreationTypes returns this same array
	 * instance on every call.
	 */
	private final static CreationType[] CreationTypes = new CreationType[] { 
                                                            MESSAGING_SYSTEM,
                                                            EDITOR,
                                                            EXTERNAL };

	
	private String value;

	protected CreationType( String value ) {
		final String SIGNATURE = "CreationType(String)";
		TRACE.entering( SIGNATURE, new Object[] { value } );

		this.value = value;

		TRACE.exiting( SIGNATURE );
	}


	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering( SIGNATURE );
		TRACE.exiting( SIGNATURE, value );
		return value;
	}

	/**
	 * maps CreationType to its one-character database constant
	 * @return char representation of creation type or null if none found
	 */
	public String toDBConstant() {
		final String SIGNATURE = "toDBConstant()";
		TRACE.entering( SIGNATURE );

		// Compares the stored name against the three full names; for EDITOR the value "Editor"
		// yields "E", which valueOf turns back into EDITOR. A value matching none of them leaves
		// null.
		String dbConst = null; 
		if ( value.equals( _MESSAGING_SYSTEM ) ) 
			dbConst = "M";
		else if ( value.equals( _EDITOR ) ) 
			dbConst = "E";
		else if ( value.equals( _EXTERNAL ) ) 
			dbConst = "X";

		TRACE.exiting( SIGNATURE, dbConst );
		return dbConst;
	}

	public static CreationType valueOf( String name ) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering( SIGNATURE, new Object[] { name } );

		CreationType creationType;

		// A null name is not an error here: it resolves to MESSAGING_SYSTEM, so a deserialized
		// object with a null value also becomes that constant.
		if ( name == null ) creationType = MESSAGING_SYSTEM;

		else if ( name.equalsIgnoreCase( "M" ) ||
                name.equalsIgnoreCase( _MESSAGING_SYSTEM )) 
			creationType = MESSAGING_SYSTEM;

		else if ( name.equalsIgnoreCase( "E" ) ||
                name.equalsIgnoreCase( _EDITOR )) 
			creationType = EDITOR;

		else if ( name.equalsIgnoreCase( "X" ) ||
                    name.equalsIgnoreCase( _EXTERNAL )) 
			creationType = EXTERNAL;

		else {
			// Reached for any text that is neither a one-letter code nor a full name, e.g. "Q";
			// readResolve converts this into an InvalidObjectException.
			IllegalArgumentException e = new IllegalArgumentException( "Unknown CreationType: " + name );
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}

		TRACE.exiting( SIGNATURE, creationType );
		return creationType;

	}


	/**
	 * Called by Java serialization after reading an object; returning the matching constant
	 * discards the freshly built copy, so only the three shared instances circulate.
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		TRACE.entering( SIGNATURE );
		
		try {
			Object o = valueOf(value);
			TRACE.exiting( SIGNATURE, o );
			return o;
			
		} catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException( "Invalid value " + value );
			TRACE.throwing( SIGNATURE, ee );
			throw ee;
		}
	}
	
	
	public static CreationType[] getCreationTypes() {
		final String SIGNATURE = "getCreationTypes()";
		TRACE.entering( SIGNATURE );
		
		TRACE.exiting( SIGNATURE, CreationTypes );
		return CreationTypes;
	}

}
