package com.sap.aii.upload.api;

import com.sap.aii.util.misc.api.BabelMessage;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class represents the status information of an upload operation.
 * All status relevant lists of objects are part of this class.
 * 
 * Status information:
 * New
 * Updated
 * Skipped
 * Failed
 * Not found
 */
public class UploadResult implements Serializable {
	// Members
	private static final long serialVersionUID = 42L;
	
	private static final String RB = "com.sap.aii.upload.api.rb_all.";
	
	Set objNew;
	Set objUpdate;
	Set objSkip;
	Set objNotFound;
	Map objFailed;
	
	/**
	 * Constructor
	 */
	public UploadResult() {
		objNew = new HashSet();
		objUpdate = new HashSet();
		objSkip = new HashSet();
		objNotFound = new HashSet();
		objFailed = new HashMap();
	} 
	
	public void addNew( UploadKey key ) {
		objNew.add( key );
	}
		
	public void addUpdate( UploadKey key ) {
		objUpdate.add( key );
	}
		
	public void addSkip( UploadKey key ) {
		objSkip.add( key );
	}
		
	public void addNotFound( UploadKey key ) {
		objNotFound.add( key );
	}
		
	public void addFailed( UploadKey key, Throwable t ) {
		objFailed.put( key, t );
	}
	
	/**
	 * Union of every category; a key recorded in more than one category appears once.
	 */
	public Set getObjectkeys() {
		Set result = new HashSet();
		result.addAll( objNew );
		result.addAll( objUpdate );
		result.addAll( objSkip );
		result.addAll( objNotFound );
		result.addAll( objFailed.keySet() );
		return result;
	}
	
	//
	// Status handling:
	//
	public static final int STATUS_UNKNOWN = 0;
	public static final int STATUS_NEW = 1;
	public static final int STATUS_UPDATE = 2;
	public static final int STATUS_SKIP = 3;
	public static final int STATUS_NOT_FOUND = -1;
	public static final int STATUS_FAILED = -2;
	
	/**
	 * get the keys for an given status.
	 * @return Set List of all object keys with this status
	 */
	public Set getObjectkeys( int status ) {
		switch ( status ) {
			case STATUS_NEW: return objNew;
			case STATUS_UPDATE: return objUpdate;
			case STATUS_SKIP: return objSkip;
			case STATUS_NOT_FOUND: return objNotFound;
			// The failed keys are the map's key view, so removing from it also removes the stored
			// exception.
			case STATUS_FAILED: return objFailed.keySet();
			// An unknown status returns a new empty set, so changes to it are lost.
			default: return new HashSet();	// empty Set
		}
	}
	
	/**
	 * Returns the overall status code
	 */
	public int getStatusCode(  ) {
		// The order sets the priority: any failure outranks not found, which outranks new, update
		// and skip; an empty result gives unknown.
		if ( ( objFailed.size() > 0 ) ) return STATUS_FAILED;
		if ( ( objNotFound.size() > 0 ) ) return STATUS_NOT_FOUND;
		if ( ( objNew.size() > 0 ) ) return STATUS_NEW;
		if ( ( objUpdate.size() > 0 ) ) return STATUS_UPDATE;
		if ( ( objSkip.size() > 0 ) ) return STATUS_SKIP;
		return STATUS_UNKNOWN;
	}	
	
	/**
	 * Returns the status code for an upload key.
	 * worst case: now more than one category for each key
	 */
	public int getStatusCode( UploadKey key ) {
		// Categories are checked in a fixed order, so a key recorded as both new and failed
		// reports new here, while the overall code reports failed.
		if ( objNew.contains(key ) ) return STATUS_NEW;
		if ( objUpdate.contains(key ) ) return STATUS_UPDATE;
		if ( objSkip.contains(key ) ) return STATUS_SKIP;
		if ( objNotFound.contains(key ) ) return STATUS_NOT_FOUND;
		if ( objFailed.containsKey(key ) ) return STATUS_FAILED;
		return STATUS_UNKNOWN;
	}
	
	/**
	 * getStatusMessage
	 * @param key
	 * @return BabelMessage
	 */
	public BabelMessage getStatusMessage( UploadKey key ) {
		if ( objNew.contains(key ) ) return new BabelMessage( RB + "STATUS_NEW" );
		if ( objUpdate.contains(key ) ) return new BabelMessage( RB + "STATUS_UPDATE" );
		if ( objSkip.contains(key ) ) return new BabelMessage( RB + "STATUS_SKIP" );
		if ( objNotFound.contains(key ) ) return new BabelMessage( RB + "STATUS_NOT_FOUND" );
		if ( objFailed.containsKey(key ) ) {
			Throwable t = (Throwable) objFailed.get( key );
			// Uses the stored cause's message; a cause without a message passes null as the
			// message argument.
			String mess = t.getMessage();
			return new BabelMessage( RB + "STATUS_FAILED", mess);
		}
		return new BabelMessage( RB + "STATUS_UNKOWN" );
	}
}
