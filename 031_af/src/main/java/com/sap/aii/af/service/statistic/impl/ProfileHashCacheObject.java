/*
 * Carries one record keyed by a byte hash: a status text, a counter and, depending on which
 * constructor built it, min/max sent-receive timestamps, a begin/end period with a period type,
 * message keys, an error label id or a single sent-receive time. Every constructor except the
 * hash-only one rejects a null or out-of-range status (1 to 11 chars) or hash (1 to 20 bytes) by
 * tracing an error, tracing the throw and raising ProfileException, and only then interns the
 * status and stores the fields. The class has no setters, so what each getter returns is fixed by
 * the constructor used. Fields that constructor skips keep their defaults: null, 0, or -1 for the
 * period type. The caller's hash and message key arrays are kept as given, not copied.
 */
package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Serializable, so instances can go through object streams; the static TRACE below is not part of
 * the serialized state.
 */
public class ProfileHashCacheObject implements Serializable {
	
	//Version Id
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileHashCacheObject.java#1 $";
	
	/**
	 * One tracer shared by all instances and tagged with VERSION_ID; every constructor's debug,
	 * error and throwing records go through it.
	 */
	private static final Trace TRACE = new Trace( VERSION_ID );
	
	/**
	 * Interned by every validating constructor, so equal statuses share one String instance; null
	 * only when the hash-only constructor built the object.
	 */
	private String status = null;
	/**
	 * Between 1 and 20 bytes when a validating constructor set it; held by reference, so later
	 * changes the caller makes to the array show up here and through getHash.
	 */
	private byte[] aHash = null;
	/**
	 * Set only by the five-argument constructor, which stores the epoch instant Timestamp(0) when
	 * given null; every other constructor leaves it null.
	 */
	private Timestamp minSentReceiveTimestamp = null;
	/**
	 * Filled the same way as minSentReceiveTimestamp: Timestamp(0) for a null argument in the
	 * five-argument constructor, null for all other constructors.
	 */
	private Timestamp maxSentReceiveTimestamp = null;
	/**
	 * Stays 0 for constructors without a counter argument; no constructor checks the sign of a
	 * given value.
	 */
	private long counter = 0;
	/**
	 * Set, never to null, only by the two constructors that also take periodType; those same
	 * constructors set endTimestamp.
	 */
	private Timestamp beginTimestamp = null;
	private Timestamp endTimestamp = null;
	/**
	 * -1 means no period; the two period constructors reject -1, so any value other than -1 shows
	 * the instance was built with a period window.
	 */
	private int periodType = -1;
	/**
	 * Stays 0 unless a constructor with an errorLabelId argument set it; none of them range-checks
	 * the value.
	 */
	private int errorLabelId = 0;
	/**
	 * Set only by the two MessageKey[] constructors, which store the array without a null check,
	 * so it may be null there too.
	 */
	private MessageKey[] messageKey = null;
	/**
	 * Set only by the two constructors that take it; they accept null.
	 */
	private Timestamp sentRecv_Time = null;
	
	/**
	 * Returns the stored array itself, so writes into it change this object.
	 */
	public MessageKey[] getMessageKey() {
		return messageKey;
	}

	
	
	/**
	 * Performs no checks at all: the hash may be null or of any length and status stays null.
	 * Every other field keeps its default.
	 */
	protected ProfileHashCacheObject( byte[] aHash ) {
		this.aHash = aHash;
	}
	
	
	
	/**
	 * Validates in this order: status null, status length, defaults for missing sent-receive
	 * bounds, hash null, hash length. The first failure ends construction with a ProfileException.
	 */
	protected ProfileHashCacheObject( String status,
									  byte[] aHash,
									  Timestamp minSentReceiveTimestamp,
									  Timestamp maxSentReceiveTimestamp,
									  long counter )
									  throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], Timestamp, Timestamp, long )";
		TRACE.debugT( SIGNATURE,
					  "Entered with status: {0}; min sent-receive timestamp: {1}}; max sent-receive timestamp: {2} and counter: {3}.",
					  new Object[]{status, minSentReceiveTimestamp, maxSentReceiveTimestamp, Long.toString( counter )} );
		// Null is tested before length so a missing status surfaces as ProfileException instead of
		// a NullPointerException from length().
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], Timestamp, Timestamp, long ). The status is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		// Accepts 1 to 11 chars: "ERROR" (5) passes, while "" (0) or a 12-char status is rejected
		// here.
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], Timestamp, Timestamp, long ). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		// The defaults are written before the hash is checked; if a hash check then throws, the
		// half-built object is simply never returned.
		if( minSentReceiveTimestamp == null ) {
			this.minSentReceiveTimestamp = new Timestamp( 0 );
			TRACE.debugT( SIGNATURE,
						  "Min sent-receive timestamp was NULL. Set it to: {0}",
						  new Object[]{this.minSentReceiveTimestamp} );
		}
		if( maxSentReceiveTimestamp == null ) {
			this.maxSentReceiveTimestamp = new Timestamp( 0 );
			TRACE.debugT( SIGNATURE,
						  "Max sent-receive timestamp was NULL. Set it to: {0}",
						  new Object[]{this.maxSentReceiveTimestamp} );
		}
		// Same null guard as for status, so hash.length below cannot throw a NullPointerException.
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], Timestamp, Timestamp, long ). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		// Accepts 1 to 20 bytes: a 20-byte hash passes; an empty array or a 21-byte array throws.
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], Timestamp, Timestamp, long ). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		
		// Interning makes every record with, say, status "ERROR" point at the same String
		// instance.
		this.status = status.intern();
		this.aHash = aHash;
		// Keep the defaults set above when a timestamp was not given
		if( minSentReceiveTimestamp != null ) {
			this.minSentReceiveTimestamp = minSentReceiveTimestamp;
		}
		if( maxSentReceiveTimestamp != null ) {
			this.maxSentReceiveTimestamp = maxSentReceiveTimestamp;
		}
		// Stored as given; zero and negative counts pass unchanged.
		this.counter = counter;
	}
	
	
	
	/**
	 * Same status and hash checks as the five-argument form but takes no timestamps. Here the
	 * sent-receive bounds stay null instead of Timestamp(0), so their getters return null.
	 */
	protected ProfileHashCacheObject( String status,
									  byte[] aHash,
									  long counter )
									  throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int )";
		TRACE.debugT( SIGNATURE,
					  "Entered with status: {0} and counter: {1}.",
					  new Object[]{status, Long.toString( counter )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		this.counter = counter;
	}
	
	/**
	 * Adds an error label id to the three-argument form. The id is stored after the status and
	 * hash checks pass and is not validated itself.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			long counter, int errorLabelId )
			throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int )";
		TRACE.debugT( SIGNATURE,
				"Entered with status: {0} and counter: {1}.",
				new Object[]{status, Long.toString( counter )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		this.counter = counter;
		this.errorLabelId = errorLabelId;
	}
	
	/**
	 * Also stores a sent-receive time, which may be null; the status and hash checks run first, as
	 * in the other constructors.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			long counter, int errorLabelId, Timestamp sentRecv_Time)
			throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int )";
		TRACE.debugT( SIGNATURE,
				"Entered with status: {0} and counter: {1}.",
				new Object[]{status, Long.toString( counter )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		this.counter = counter;
		this.errorLabelId = errorLabelId;
		this.sentRecv_Time = sentRecv_Time;
	}
	
	/**
	 * Takes no counter argument, so the record keeps a counter of 0; the debug trace therefore
	 * prints that field value. Status and hash checks match the other constructors.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			int errorLabelId, Timestamp sentRecv_Time)
			throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int )";
		TRACE.debugT( SIGNATURE,
				"Entered with status: {0} and counter: {1}.",
				new Object[]{status, Long.toString( counter )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int ). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		counter = counter;
		this.errorLabelId = errorLabelId;
		this.sentRecv_Time = sentRecv_Time;
	}

	/**
	 * Null unless one of the two constructors taking a sent-receive time built this object, and
	 * then null only if the caller passed null.
	 */
	public Timestamp getSentRecv_Time() {
		return sentRecv_Time;
	}
	
	
	/**
	 * On top of the status and hash checks, requires a non-null begin and end and a period type
	 * other than -1. Begin and end are not compared with each other.
	 */
	protected ProfileHashCacheObject( String status,
									  byte[] aHash,
									  long counter,
									  Timestamp beginTimestamp,
									  Timestamp endTimestamp,
									  int periodType )
									  throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType)";
		TRACE.debugT( SIGNATURE,
					  "Entered with status: {0} ,counter: {1}, beginTimestamp: {2}, endTimestamp: {3} and periodType: {4}.",
					  new Object[]{status, Long.toString( counter ), beginTimestamp, endTimestamp, Integer.valueOf( periodType )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The status is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		// Both bounds are mandatory here, unlike the five-argument constructor, which replaces
		// missing sent-receive bounds with Timestamp(0).
		if( beginTimestamp == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "beginTimestamp is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The beginTimestamp is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		if( endTimestamp == null ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "endTimestamp is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The endTimestamp is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		// Only the exact sentinel -1 is refused: a periodType of 0 passes and so does -2.
		if( periodType == -1 ) {
			TRACE.errorT( SIGNATURE,
						  Categories.IPROFILE,
						  "periodType is -1." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The periodType is NULL." );
			TRACE.throwing( SIGNATURE,
							e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		this.counter = counter;
		this.beginTimestamp = beginTimestamp;
		this.endTimestamp = endTimestamp;
		this.periodType = periodType;
	}
	
	/**
	 * Same checks as the six-argument period constructor. The extra errorLabelId is stored last,
	 * without validation.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			long counter,
			Timestamp beginTimestamp,
			Timestamp endTimestamp,
			int periodType,
			int errorLabelId )
			throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType)";
		TRACE.debugT( SIGNATURE,
				"Entered with status: {0} ,counter: {1}, beginTimestamp: {2}, endTimestamp: {3} and periodType: {4}.",
				new Object[]{status, Long.toString( counter ), beginTimestamp, endTimestamp, Integer.valueOf( periodType )} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The status is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( beginTimestamp == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"beginTimestamp is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The beginTimestamp is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( endTimestamp == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"endTimestamp is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The endTimestamp is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( periodType == -1 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"periodType is -1." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], int, Timestamp,Timestamp,periodType). The periodType is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		this.status = status.intern();
		this.aHash = aHash;
		this.counter = counter;
		this.beginTimestamp = beginTimestamp;
		this.endTimestamp = endTimestamp;
		this.periodType = periodType;
		this.errorLabelId = errorLabelId;
	}
	
	/**
	 * Status and hash are validated as elsewhere; the message key array is neither null-checked
	 * nor copied before it is stored.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			long counter,
			MessageKey[] messageKey )
			throws ProfileException {
		final String SIGNATURE = "ProfileHashCacheObject( String, byte[], long,MessageKey[])";
		TRACE.debugT( SIGNATURE,
				"Entered with status: {0} ,counter: {1}, messageKey: {2}",
				new Object[]{status, Long.toString( counter ), messageKey} );
		if( status == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], long,MessageKey[]). The status is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( status.length() < 1 || status.length() > 11 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], long,MessageKey[]). The status has invalid length: " + Integer.toString( status.length() ) + " . The length MUST be between 0 and " + Integer.toString( 11 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash == null ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash is NULL." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], long,MessageKey[]). The aHash is NULL." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		if( aHash.length < 1 || aHash.length > 20 ) {
			TRACE.errorT( SIGNATURE,
					Categories.IPROFILE,
					"The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			final ProfileException e = new ProfileException( "ProfileHashCacheObject( String, byte[], long,MessageKey[]). The aHash has invalid length: " + Integer.toString( aHash.length ) + " . The length MUST be between 0 and " + Integer.toString( 20 ) + "." );
			TRACE.throwing( SIGNATURE,
					e );
			throw e;
		}
		this.status = status.intern();
		this.counter = counter;
		this.aHash = aHash;
		this.messageKey = messageKey;
	}

	/**
	 * Delegating with this(...) runs all status and hash checks first. errorLabelId is therefore
	 * assigned only when they all pass; otherwise the ProfileException propagates before it.
	 */
	protected ProfileHashCacheObject( String status,
			byte[] aHash,
			long counter,
			MessageKey[] messageKey, int errorLabelId )
					throws ProfileException {
		this(status, aHash, counter, messageKey);

		this.errorLabelId = errorLabelId;
	}
	
	
	/**
	 * Null only for objects built by the hash-only constructor; otherwise an interned string of 1
	 * to 11 chars.
	 */
	public String getStatus() {
		return this.status ;
	}
	
	
	
	/**
	 * Returns the stored array, not a copy, so callers can alter this object's hash through it.
	 */
	public byte[] getHash() {
		return aHash;
	}
	
	
	
	/**
	 * Encodes on every call with Hex.encode; nothing is cached, so the text always reflects the
	 * array's current contents.
	 */
	public String getHashInHex() {
		return Hex.encode( aHash );
	}
	
	
	
	/**
	 * Timestamp(0) when the five-argument constructor got null, the given value when it got one,
	 * null for every other constructor.
	 */
	public Timestamp getMinSentReceiveTimestamp() {
		return minSentReceiveTimestamp ;
	}
	
	
	
	public Timestamp getMaxSentReceiveTimestamp() {
		return maxSentReceiveTimestamp ;
	}
	
	
	
	/**
	 * 0 for the hash-only, period-less error-label/sent-receive-time constructor and any
	 * constructor without a counter.
	 */
	public long getCounter() {
		return counter ;
	}
	
	
	
	/**
	 * Builds CRLF-separated lines for status, hex hash, both sent-receive bounds and counter only.
	 * Period fields, error label, message keys and sent-receive time are not included.
	 * StringBuilder.append prints "null" for unset timestamps or status.
	 */
	public String toString() {
		StringBuilder returnValue = new StringBuilder();
		returnValue.append( "Status: " ).append( status ).append( "\r\n" );
		returnValue.append( "Hash: " ).append( getHashInHex() ).append( "\r\n" );
		returnValue.append( "Min sent-receive timestamp: " ).append( minSentReceiveTimestamp ).append( "\r\n" );
		returnValue.append( "Max sent-receive timestamp: " ).append( maxSentReceiveTimestamp ).append( "\r\n" );
		returnValue.append( "Counter: " ).append( Long.toString( counter ) );
		return returnValue.toString();
	}
	
	/**
	 * Non-null only on objects built by the two period constructors, which reject a null begin.
	 */
	public Timestamp getBeginTimestamp() {
		return beginTimestamp;
	}
	
	/**
	 * Non-null only on objects built by the two period constructors, which reject a null end.
	 */
	public Timestamp getEndTimestamp() {
		return endTimestamp;
	}
	
	/**
	 * -1 unless a period constructor set it, and those never store -1.
	 */
	public int getPeriodType() {
		return periodType;
	}

	/**
	 * 0 unless a constructor taking an error label id set it.
	 */
	public int getErrorLabelId() {
		return errorLabelId;
	}
	
}
