package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.util.URI;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Timestamp;

/**
 *  This class defines a collection object.
 *  The object represents a collection representation which you use to specify an
 *  archive collection.
 *
 *  For work with old archiving WITHOUT archivingset the following is relevant:
 *  ---------------------------
 *  The URI is sort of like a path inside the archiving repository.
 *      default for all collections, if setURI is not called: [year]/[month]/ of the creation date
 *      
 *  You can use the following methods of this class:
 *  getURI() For getting attributes from collection.
 *  setURI() For setting attributes in collection.
 *  
 *  For work with new archiving (WITH archivingset) the following is relevant:
 *  ---------------------------
 *  For the new archiving, a collection is allocated the archiving set "xi_sec".
 *      
 *  You can use new following methods of this class:
 *  getArchivingSet() For getting attributes from collection.
 */
public class Collection {
	/**
	* Location represents the hierarchical namespace where you use it to describe the identity filter
	* of the section being logged.
	*/
	static final Location LOCATION = Location.getLocation(Collection.class);
	/**
	* Category represents an application-defined enumeration of severity categories or tracing categories.
	* Entries made in the logs and traces are usually assigned with a Category object to indicate their
	* severity or their messages.
	*/
	static final Category CATEGORY = Categories.SECURITY_ROOT;
	/** Archiving set (new archiving) for collections */
	private String archivingSet = null;
	/** Autocollection for collections */
	private URI autoCollection = null;
	/** Autocollection-URI for collections */
	private URI autoCollectionURI = null;
	/** Autocollection-URI with archiving set for collections (new archiving) */
	private URI autoCollectionURIWithArchSet = null;
	/** URI for collections */
	private URI uri = null;

	/**
	* The constructor of class "Collection".
	* Creates default collection with date from now and the archiving set "xi_sec".
	*/
	public Collection()
	{
		// The constructor derives the default URI from the current time, so two instances created
		// across a month boundary get different defaults; a later setURI replaces it.
		final String METHOD = "Constructor Collection()";
		// Have a local timestamp object
		Timestamp timeStamp = null;
		// Define for local parameter the default value
		String year = null;
		// Timestamp.toString() always has the form yyyy-mm-dd hh:mm:ss.fffffffff, so characters
		// 0-4 are the year and 5-7 the two-digit month, zero padded.
		String month = null;
		// Set the current time stamp
		timeStamp = new Timestamp(System.currentTimeMillis());
		// Make sure the Timestamp object is not null
		if(timeStamp != null)
		{
			// Get the substring of the current time stamp
			year = timeStamp.toString().substring(0,4);
			// For example, at 2023-04-09 10:15:00.0 this gives year "2023" and month "04", and the
			// default URI becomes "2023/04/".
			month = timeStamp.toString().substring(5,7);
		}
		else
		{
			// Set the substring to the defaults ones
			year = "9999";
			// A freshly constructed Timestamp is never null, so this fallback branch cannot run as
			// written.
			month = "12";
		}
		// Initialize the field "this.uri" with the "automatic time stamp" default value
		URI defaultURI = new URI(year.concat("/").concat(month).concat("/"));
		// The URI always ends with a slash after the month, so it reads as a folder path of year
		// then month.
		this.uri = defaultURI;
		// Every instance carries the archiving set "xi_sec"; no setter exists, so it cannot be
		// changed after construction.
		archivingSet = "xi_sec";
		// The check skips building the argument array when debug tracing is off.
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "Collection.".concat(METHOD), "ARCHSET: {0}, URI: {1}.", new Object [] {archivingSet, this.uri});
	}

	/** Gets the ArchivingSet from the collection (new archiving) :
	* @return The archiving set from the collection.
	*/
	public String getArchivingSet()
	{
		final String METHOD = "getArchivingSet()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.archivingSet);
		return this.archivingSet;
	}

	/** Gets the URI from the collection (old archiving without archiving-set) :
	* @return The "URI" of this collection.
	*/
	public URI getURI()
	{
		final String METHOD = "getURI()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.uri);
		return this.uri;
	}

	/** Set the URI from the collection (old archiving without archiving-set)
	* @param URI collections.
	* @exception IllegalArgumentException
	*/
	public void setURI(URI uri) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setURI()" as constant value.
		final String METHOD = "setURI()";
		// The value is traced before the null check, so a rejected null still shows up in the
		// entry trace.
		LOCATION.entering( CATEGORY, "Enter Collection.{0} with URI: {1}.", new Object [] { METHOD, uri });
		// Check that the passed-through URI is NULL since it is not allowed
		if (uri == null)
		{
			// The exit is traced before throwing so the entering and exiting trace entries stay
			// paired.
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setURI(). The URI == NULL.");
		}
		// Only the reference is stored; the previous URI, including the date default, is replaced.
		this.uri = uri;
		LOCATION.exiting();
	}

	/** Set the AutoCollection.
	* @param AutoCollection for the collection.
	* @exception IllegalArgumentException
	*/
	public void setAutoCollection(URI autoCollection) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setAutoCollection()" as constant value.
		final String METHOD = "setAutoCollection()";
		LOCATION.entering( CATEGORY, "Enter Collection.{0} with Auto-Collection: {1}.", new Object [] { METHOD, autoCollection });
		// Check that the passed-through AutoCollection is NULL because this is not allowed
		if (autoCollection == null)
		{
			LOCATION.exiting();

			// On null the field keeps its previous value, which is null unless set before, because
			// no getter falls back to a default.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setAutoCollection(). The Auto-Collection == NULL.");
		}
		this.autoCollection = autoCollection;
		LOCATION.exiting();
	}

	/** Gets the AutoCollection from the collection.
	* @return The "AutoCollection" of this collection.
	*/
	public URI getAutoCollection()
	{
		// For the method name, see the format method log title "getAutoCollection()" as constant value.
		final String METHOD = "getAutoCollection()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.autoCollection);
		// Returns null until setAutoCollection has been called, since the field has no default.
		return this.autoCollection;
	}

	/** Set the AutoCollectionURI.
	* @param AutoCollectionURI for the collection.
	* @exception IllegalArgumentException
	*/
	public void setAutoCollectionURI(URI autoCollectionURI) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setAutoCollectionURI()" as constant value.
		final String METHOD = "setAutoCollectionURI()";
		LOCATION.entering( CATEGORY, "Enter Collection.{0} with Auto-Collection-URI: {1}.", new Object [] { METHOD, autoCollectionURI });
		// Check that the passed-through AutoCollectionURI is NULL because this is not allowed
		if (autoCollectionURI == null)
		{
			LOCATION.exiting();
			// As with the other setters, a null argument leaves the existing value untouched.
			throw new IllegalArgumentException("IllegalArgumentException in Method: setAutoCollectionURI(). The Auto-Collection-URI == NULL.");
		}
		this.autoCollectionURI = autoCollectionURI;
		LOCATION.exiting();
	}

	/** Gets the AutoCollectionURI from the collection.
	* @return The "AutoCollectionURI" of this collection.
	*/
	public URI getAutoCollectionURI()
	{
		// For the method name, see the format method log title "getAutoCollectionURI()" as constant value.
		final String METHOD = "getAutoCollectionURI()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.autoCollectionURI);
		// Returns null until setAutoCollectionURI has been called.
		return this.autoCollectionURI;
	}

	/** Set the AutoCollectionURIWithArchSet.
	* @param AutoCollectionURIWithArchSet for the collection.
	* @exception IllegalArgumentException
	*/
	public void setAutoCollectionURIWithArchSet(URI autoCollectionURIWithArchSet) throws IllegalArgumentException
	{
		// For the method name, see the format method log title "setAutoCollectionURIWithArchSet()" as constant value.
		final String METHOD = "setAutoCollectionURIWithArchSet()";
		LOCATION.entering( CATEGORY, "Enter Collection.{0} with Auto-Collection-URI-With-ArchSet: {1}.", new Object [] { METHOD, autoCollectionURIWithArchSet });
		// Check that the passed-through AutoCollectionURIWithArchSet is NULL because this is not allowed
		if (autoCollectionURIWithArchSet == null)
		{
			LOCATION.exiting();
			throw new IllegalArgumentException("IllegalArgumentException in Method: setAutoCollectionURIWithArchSet(). The Auto-Collection-URI-With-ArchSet == NULL.");
		}
		this.autoCollectionURIWithArchSet = autoCollectionURIWithArchSet;
		LOCATION.exiting();
	}

	/** Gets the AutoCollectionURIWithArchSet from the collection.
	* @return The "AutoCollectionURIWithArchSet" of this collection.
	*/
	public URI getAutoCollectionURIWithArchSet()
	{
		// For the method name, see the format method log title "getAutoCollectionURIWithArchSet()" as constant value.
		final String METHOD = "getAutoCollectionURIWithArchSet()";
		LOCATION.entering(CATEGORY, METHOD);
				LOCATION.exiting(this.autoCollectionURIWithArchSet);
		// Returns null until setAutoCollectionURIWithArchSet has been called.
		return this.autoCollectionURIWithArchSet;
	}
}
