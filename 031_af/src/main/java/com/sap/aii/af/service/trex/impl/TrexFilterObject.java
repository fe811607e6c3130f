package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.guid.GUIDGeneratorFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;
import com.sap.guid.IGUIDGenerator;
import com.sap.guid.IGUIDGeneratorFactory;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Locale;

/**
 * Represents a type of a TrexFilterObject class. This class is used for storing the 6 relevant filter values. 
 * The TrexFilter supports only the storage of those 6 filter values (FromPartyName, FromServiceName, ToPartyName, ToServiceName, ActionName and ActionType).
 * In addition it holds a filter ID, the filter category, the sign, the modifying user and the modification timestamp.
 * A TrexFilter is constructed by any TrexFilterObject instances.
 */
public class TrexFilterObject extends MsgFilterObject implements Serializable {

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/TrexFilterObject.java#1 $";

	/**
	 * Trace instance of this class.
	 */
	private static final Trace TRACE = new Trace( VERSION_ID );

	// Filter category TREX
	public static final String FILTER_CATEGORY_TREX = "TREX"; 	

	// Filter-IDs ---> TREX
	private String filterID = null;
	
	// Filter-Category. 	
	private String filterCategory = FILTER_CATEGORY_TREX;

	// Inclusive/Exclusive filter.
	private boolean sign;
	
	// The user who modified a filter.
	private String modifiedBy = null;
	
	// Timestamp of the last changes.
	private Timestamp modifyTimestamp = null;

	// SIGN-strings.
	private static final String SIGN_INCLUDE = "I";
	private static final String SIGN_EXCLUDE = "E";

	//Star symbol.
	private static final String STAR = "*";

	/**
	 * Creates a TrexFilterObject instance.
	 * @param fPartyName a String containing a 'From-Party-Name' filter value.
	 * @param fServiceName A String containing a 'From-Service-Name' filter value.
	 * @param tPartyName A String containing a 'To-Party-Name' filter value.
	 * @param tServiceName A String containing a 'To-Service-Name' filter value.
	 * @param aName A String containing a Action-Name filter value.
	 * @param aType A String containing a Action-Type filter value.
	 * @param sign A boolean defining the filter's sign: true for inclusive, false for exclusive.
	 * @throws TrexException if invalid parameter was used.
	 */
	public TrexFilterObject( final String fPartyName, final String fServiceName, final String tPartyName, final String tServiceName, final String aName, final String aType, final boolean sign  ) 
		throws TrexException {
		
		super( fPartyName, fServiceName, tPartyName, tServiceName, aName, aType );
		final String SIGNATURE = "TrexFilterObject( String, String, String, String, String, String, boolean )";
		
		TRACE.debugT( SIGNATURE, "Entered with Sign: {0}.", new Object[]{ convertSignToString( sign ) } );
		
		// Each new filter gets a fresh generated ID, so two objects built from equal values never
		// share an ID.
		this.filterID = getGUID(); // unique filter ID is generated automatically!
		this.sign = sign;
		this.modifiedBy = Util.getUser();
		this.modifyTimestamp = new Timestamp( System.currentTimeMillis() );
		
		TRACE.debugT( SIGNATURE, "Entered with Filter-ID: {0}; Sign: {1}; Modified-By: {2}; Timestamp: {3}.", 
							new Object[]{ this.filterID, new Boolean ( this.sign ).toString(), this.modifiedBy, this.modifyTimestamp } );
		// Runs last, after ID and user are set, because it validates and may rewrite those fields.
		this.checkValues();
	}

	/**
	 * Creates a TrexFilterObject instance.
	 * @param messageFilterObject a MsgFilterObject instance.
	 * @param sign a boolean defines sign filter.
	 * @throws TrexException if invalid parameter was used.
	 */
	public TrexFilterObject( final MsgFilterObject messageFilterObject, final boolean sign ) throws TrexException {
		// The source object must not be null; its getters are called before any check.
		super( messageFilterObject.getFromPartyName(), messageFilterObject.getFromServiceName(), 
						messageFilterObject.getToPartyName(), messageFilterObject.getToServiceName(), 
						messageFilterObject.getActionName(), messageFilterObject.getActionType() );
		final String SIGNATURE = "TrexFilterObject( MsgFilterObject, boolean, String, Timestamp )";
		
		TRACE.debugT( SIGNATURE, "Entered with Sign: {0}.", new Object[]{ convertSignToString( sign ) } );
		
		this.filterID = getGUID(); // unique filter ID is generated automatically!
		this.sign = sign;
		this.modifiedBy = Util.getUser();
		this.modifyTimestamp = new Timestamp( System.currentTimeMillis() );
		
		TRACE.debugT( SIGNATURE, "Entered with Filter-ID: {0}; Sign: {1}; Modified-By: {2}; Timestamp: {3}.", 
							new Object[]{ this.filterID, new Boolean(this.sign).toString(), this.modifiedBy, this.modifyTimestamp } );
		this.checkValues();
	}
	
	/**
	 * Creates a TrexFilterObject instance.
	 * @param filterID a String containing a filter's ID.
	 * @param fPartyName a String containing a 'From-Party-Name' filter value.
	 * @param fServiceName A String containing a 'From-Service-Name' filter value.
	 * @param tPartyName A String containing a 'To-Party-Name' filter value.
	 * @param tServiceName A String containing a 'To-Service-Name' filter value.
	 * @param aName A String containing a Action-Name filter value.
	 * @param aType A String containing a Action-Type filter value.
	 * @param sign A boolean defining the filter's sign.
	 * @param modifiedBy A String containing a user.
	 * @param modifyTimestamp A Timestamp.
	 * @throws TrexException if invalid parameter was used.
	 */
	public TrexFilterObject( final String filterID, final String fPartyName, final String fServiceName, final String tPartyName, final String tServiceName, final String aName, 
										final String aType, final boolean sign, final String modifiedBy, final Timestamp modifyTimestamp ) throws TrexException {

		// Here the ID comes from the caller and is not generated, so checkValues rejects null,
		// empty or over-40-character IDs with TrexException.
		super( fPartyName, fServiceName, tPartyName, tServiceName, aName, aType );
		this.filterID = filterID;
		this.sign = sign;
		this.modifiedBy = modifiedBy;
		this.modifyTimestamp = modifyTimestamp;
		final String SIGNATURE = "TrexFilterObject( String, String, String, String, String, String, String, boolean, String, Timestamp )";
		
		TRACE.debugT( SIGNATURE, "Entered with Filter-ID: {0}; Sign: {1}; Modified-By: {2}; Timestamp: {3}.", 
							new Object[]{ this.filterID, new Boolean(this.sign).toString(), this.modifiedBy, this.modifyTimestamp } );
		this.checkValues();
	}

	/**
	 * Default Constructor. Filter is in initial state. Use default values for the filter.
	 * @throws TrexException if some error occurs.
	 */
	private TrexFilterObject() throws TrexException {
		// The default filter uses "*" in all six fields and the include sign.
		super( STAR, STAR, STAR, STAR, STAR, STAR );
		this.filterID = getGUID();
		this.sign = convertSignToBoolean( SIGN_INCLUDE );
		this.modifiedBy = Util.getUser();
		this.modifyTimestamp = new Timestamp( System.currentTimeMillis() );
		final String SIGNATURE = "TrexFilterObject()";
		TRACE.debugT( SIGNATURE, "Default values: Filter-ID: {0}; Sign: {1}; Modified-By: {2}; Timestamp: {3}.", 
							new Object[]{ this.filterID, new Boolean(this.sign).toString(), this.modifiedBy, this.modifyTimestamp } );
		this.checkValues();
	} 

	/**
	 * Creates a default TrexFilterObject instance. 
	 * Defines the default filter: Inclusive filter, 
	 * the Filter-ID is generated dynamically, filter-category = TREX, user = the current user and timestamp = the current time on the system. 
	 * Filter values are equal "STAR" = "*".
	 * @return a TrexFilterObject instance which includes all 6 filter values.
	 * @throws TrexException if some error occurs.
	 */
	public static TrexFilterObject getDefaultTrexFilter() throws TrexException {
		return new TrexFilterObject(); 
	}

	/**
	 * Converts a sign value from String to boolean.
	 * @param sign should be "I" or "E".
	 * @return true if sign defines an inclusive filter. False otherwise, when exclusive filter is defined. If the value is NULL, then return true.
	 */
	public static boolean convertSignToBoolean( final String sign ) {
		if ( sign != null ) {
			// Only "E" in any case gives false; null, "I" and any other text give true, so unknown
			// signs fall back to inclusive.
			if ( SIGN_EXCLUDE.equals( sign.toUpperCase( Locale.ENGLISH ) ) ) {
				return false;
			}
			return true; 
		}	
		return true;
	}

	/**
	 * Converts a sign value from boolean to String.
	 * @param sign should be true or false.
	 * @return "I" if value is true, "E" otherwise.
	 */
	public static String convertSignToString( final boolean sign ) {
		if ( sign ) {
			return SIGN_INCLUDE;
		}	
		return SIGN_EXCLUDE;
	}

	/**
	 * Retrieves the trex-filter-ID string.
	 * @return the Filter-ID.
	 */
	public String getFilterID()  {
		return this.filterID;
	}

	/**
	 * Retrieves the filter-category string ('TREX').
	 * @return the Filter-Category.
	 */
	public String getFilterCategory() {
		return this.filterCategory;
	}
	
	/**
	 * Retrieves the sign of the filter.
	 * @return true if sign defines an inclusive filter. False otherwise, when exclusive filter is defined.
	 */
	public boolean getSign() {
		return this.sign;
	}
	
	/**
	 * Retrieves the name of the user who modified the filter.
	 * @return a String object containing the name of the user who modified the filter.
	 */
	public String getModifiedBy() {
		return this.modifiedBy;
	}
	
	/**
	 * Retrieves the timestamp of the last changes.
	 * @return the timestamp of the last changes. 
	 */
	public Timestamp getModifyTimestamp() {
		return this.modifyTimestamp; 
	}

	/**
	 * GeneratesGUID-String. 
	 * @return a new GUID-String.
	 * @throws TrexException if some error occurs, for example: the GUID is invalid or the GUIDVersionException exception object was catched. 
	 */
	private String getGUID()  throws TrexException {
		final String SIGNATURE = "TrexFilterObject: getGUID()";
		IGUID iGUID = null;
		try {
			// Generate an IGUID.
			final IGUIDGeneratorFactory factory = GUIDGeneratorFactory.getInstance();
			final IGUIDGenerator generator = factory.createGUIDGenerator();
			// The generated GUID string must fit the 40-character limit in checkValues or
			// construction fails.
			iGUID = generator.createGUID( 1 );
			if ( iGUID == null ) {
				TRACE.errorT( SIGNATURE, Categories.TREX, "The IGUID == NULL. Couldn't generate an IGUID." );
				final TrexException e = new TrexException( SIGNATURE + ". The IGUID == NULL. Couldn't generate an IGUID." );
				TRACE.throwing( SIGNATURE, e );
				throw e;			
			}
		} catch ( GUIDVersionException e  ) {
			TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "GUIDVersionException - Unable to generate an IGUID. Message: {0}; To-String: {1}.", new Object[]{ e.getLocalizedMessage(), e.toString() } );
			final TrexException ex = 
				new TrexException( "GUIDVersionException in Method: " + SIGNATURE + ". Unable to generate an IGUID. Message: " + e.getLocalizedMessage() + ". " + 
												"To-String: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );												
			throw ex;
		}
		// iGUID is non-null here: null was rejected above and the catch always rethrows.
		return iGUID.toString();
	}

	/**
	 * Checks the content of filterID and modified-by of the instance.
	 * @throws TrexException if some error occurs.
	 */
	private void checkValues() throws TrexException {
		final String SIGNATURE = "TrexFilterObject: checkValues()";
		// Check filterID value.
		if ( this.filterID == null ) {
			TRACE.errorT( SIGNATURE, Categories.TREX, "The Filter-ID is NULL." );
			final TrexException e = new TrexException( SIGNATURE + ". The Filter-ID is NULL." );
			TRACE.throwing( SIGNATURE, e );
			throw e; //NULL will be not accepted.
		} else if ( "".equals( this.filterID ) ) {
			TRACE.errorT( SIGNATURE, Categories.TREX, "The Filter-ID is EMPTY. Please enter a valid filter ID!" );
			final TrexException e = new TrexException( SIGNATURE + ". The Filter-ID is EMPTY. Please enter a valid filter ID!" );
			TRACE.throwing( SIGNATURE, e );
			throw e; //should be NOT accepted.
		} else if ( this.filterID.length() > 40 ) {
			TRACE.errorT( SIGNATURE, Categories.TREX, "The Filter-ID length exeeds the maximal allowed value: 40" );
			final TrexException e = new TrexException( SIGNATURE + ". The Filter-ID length exeeds the maximal allowed value: 40" );
			TRACE.throwing( SIGNATURE, e );
			throw e; //should be NOT accepted.
		}
		// Check modifiedBy value.
		if ( this.modifiedBy == null  ) {
			TRACE.debugT( SIGNATURE, "The user is NULL.", new Object[]{} );
			this.modifiedBy = "no user"; // there is a default value for the variable modifiedBy!
		} else if ( "".equals( this.modifiedBy ) ) { 
			TRACE.debugT( SIGNATURE, "The user is EMPTY.", new Object[]{} );
			this.modifiedBy = "empty user"; // there is a default value for the variable modifiedBy!
		} 
		
		// Long user names are cut to 20 characters with a warning instead of an error; for example
		// a 25-character name keeps its first 20.
		if ( this.modifiedBy.length() > 20 ) {
			TRACE.warningT( SIGNATURE, Categories.TREX, "The user length exeeds the maximal allowed value: 20. Cut user from: " + this.modifiedBy + " to: " + this.modifiedBy.substring( 0, 20 ) + "." );
			this.modifiedBy = this.modifiedBy.substring( 0, 20 );
		}
	} 
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "Filter-ID: " + this.filterID + "\r\n" +
			"Filter-Category: " + this.filterCategory + "\r\n" +		
			"Sign: " + new Boolean( this.sign ).toString() + "\r\n" +		
			"Modified-By: " + this.modifiedBy + "\r\n" +
			"Timestamp: " + this.modifyTimestamp + "\r\n" +	
			"MsgFilterObject: " + super.toString();
	}

}
