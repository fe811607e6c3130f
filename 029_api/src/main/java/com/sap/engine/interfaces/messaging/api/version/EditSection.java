/*
 * Defines five shared instances naming the parts of a message version that may be edited, with ALL
 * standing for every part. valueOf turns a name into its constant by case-insensitive match and
 * rejects null or unknown names. readResolve routes deserialized objects through valueOf, so
 * identity comparisons against the constants still hold.
 */
package com.sap.engine.interfaces.messaging.api.version;

import com.sap.engine.interfaces.messaging.api.exception.*;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class represents which payloads aspects can be edited.
 * 
 */
public class EditSection implements Serializable {

	public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/version/EditSection.java#1 $";

	/**
	 * Must stay above the constants: static fields initialize in textual order and the constructor
	 * calls TRACE.
	 */
	private static final com.sap.engine.messaging.impl.util.Trace TRACE =
		new com.sap.engine.messaging.impl.util.Trace(VERSION_ID);

    private static final String _ALL = "All";

    private static final String _HEADER = "Header";

    private static final String _PROPERTIES = "Properties";

    private static final String _MAIN_PAYLOAD = "MainPaload";

    private static final String _ATTACHMENTS = "Attachments";


    /**
	 * Every edit section can be changed.
	 */
	public final static EditSection ALL = new EditSection(_ALL);

	/**
	 * The header of the message can be edited.
	 */
	public final static EditSection HEADER = new EditSection(_HEADER);

	/**
	 * The properties of the message can be edited.
	 */
	public final static EditSection PROPERTIES = new EditSection(_PROPERTIES);

	/**
	 * The main payload of the message can be edited.
	 */
	public final static EditSection MAIN_PAYLOAD = new EditSection(_MAIN_PAYLOAD);

	/**
	 * The attachments of the message can be edited.
	 */
	public final static EditSection ATTACHMENTS = new EditSection(_ATTACHMENTS);

	/**
	 * Lists the four individual sections but not ALL, so getEditSections yields four entries; the
	 * same array instance is returned on every call.
	 */
	private final static EditSection[] EditSections = new EditSection[] { 
                                                        HEADER, 
                                                        PROPERTIES, 
                                                        MAIN_PAYLOAD, 
                                                        ATTACHMENTS };


	private String value;

	protected EditSection(String value) {
		final String SIGNATURE = "EditSection(String)";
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


	public static EditSection valueOf( String name ) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering( SIGNATURE, new Object[] { name } );

		// Unlike CreationType.valueOf, null is rejected here rather than mapped to a default.
		if ( name == null ) {
			NullPointerException e = new NullPointerException( "EditSection is <null>." );
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}

		EditSection editSection;
		
		// Matching ignores case, so "header" and "HEADER" both give HEADER; each of the five
		// constants is matched against its own stored text, so its toString output parses back to
		// the same constant.
		if ( name.equalsIgnoreCase( _ALL ) ) editSection = ALL;

		else if ( name.equalsIgnoreCase( _HEADER ) )editSection= HEADER;

		else if ( name.equalsIgnoreCase( _PROPERTIES ) ) editSection = PROPERTIES;

		else if ( name.equalsIgnoreCase( _MAIN_PAYLOAD ) ) editSection = MAIN_PAYLOAD;

		else if ( name.equalsIgnoreCase( _ATTACHMENTS ) ) editSection = ATTACHMENTS; 

		else {
			// Any other name, e.g. "Body", ends here; readResolve turns this and the null case
			// into an InvalidObjectException.
			IllegalArgumentException e = new IllegalArgumentException( "Unknown EditSection: " + name );
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}

		TRACE.exiting( SIGNATURE, editSection );
		return editSection;
	}


	/**
	 * Invoked by Java serialization after reading; returning the canonical constant replaces the
	 * deserialized copy.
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

	
	public static EditSection[] getEditSections() {
		final String SIGNATURE = "getEditSections()";
		TRACE.entering( SIGNATURE );
		
		TRACE.exiting( SIGNATURE, EditSections );
		return EditSections;
	}

}
