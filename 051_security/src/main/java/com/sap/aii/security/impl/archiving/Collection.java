/*
 * Holds where archived records go: a fixed archiving-set name and a URI path that starts as a
 * year/month folder taken from the creation time. It also holds three optional auto-collection
 * URIs that stay null until their setters run. Each setter rejects null with the security
 * library's IllegalArgumentException, logs the new value only when debug tracing is on, and then
 * overwrites its field. No setter reads or changes another field, so they may be called in any
 * order. The object is Serializable, but its logger and category are static and so are not part of
 * its serialized state.
 */
package com.sap.aii.security.impl.archiving;

import com.sap.aii.security.lib.exception.IllegalArgumentException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.util.URI;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.sql.Timestamp;

public class Collection implements Serializable
  {
    private static final Location LOCATION = Location.getLocation( Collection.class );
    private static final Category CATEGORY = Categories.SECURITY_ROOT;

    /**
     * Set by the constructor and never changed afterwards, since no setter exists for it.
     */
    private String archivingSet = null;
    /**
     * This field and the two auto-collection URIs below start as null and are filled only by their
     * setters, so callers of the getters must allow for null until then.
     */
    private URI autoCollection = null;
    private URI autoCollectionURI = null;
    private URI autoCollectionURIWithArchSet = null;
    /**
     * Holds the date-based path built in the constructor until setURI replaces it with another
     * non-null URI.
     */
    private URI uri = null;

    /**
     * Derives the path from the current time in the JVM's default time zone. Timestamp.toString
     * yields yyyy-mm-dd hh:mm:ss.fffffffff, so characters 0 to 3 give the four-digit year and
     * characters 5 and 6 give the two-digit month. The result is a URI of the form yyyy/mm/ with a
     * trailing slash.
     */
    public Collection()
      {
        final String METHOD = "Constructor Collection()";

		String year  = null;
		String month = null;
	    Timestamp timestamp = new Timestamp( System.currentTimeMillis() );

        if( timestamp != null )
          {
            year  = timestamp.toString().substring( 0, 4 );
            month = timestamp.toString().substring( 5, 7 );
          }
        else
          {
            year  = "9999";
            month = "12";
          }

		// This local variable shadows the field of the same name, so only the explicit this.uri
		// assignment below stores the new path.
		URI uri = new URI( year.concat( "/" ).concat( month ).concat( "/" ) );

        this.uri = uri;

		archivingSet = "xi_sec";

        // The beDebug check means the argument array is built only when debug tracing is enabled.
        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Collection.Constructor Collection()", "ARCHSET: {0}, URI: {1}.", new Object[]{archivingSet, this.uri} );
          }
      }

    public String getArchivingSet()
      {
        return archivingSet;
      }

    public URI getURI()
      {
        return uri;
      }

    /**
     * Replaces the date path set by the constructor. A null URI is rejected before any logging or
     * assignment, so the previous value stays in place when the call fails.
     */
    public void setURI( final URI uri )throws IllegalArgumentException
      {
        final String METHOD = "setURI( URI )";

        if( uri == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , URI.class.getName()
                                                               }
                                               , null
                                              );
          }

        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Collection setURI( URI )", "URI: {0}.", new Object[]{uri.toString()} );
          }

		this.uri = uri;
      }

    /**
     * Stores the auto-collection URI. A null value is rejected with the same message key and
     * argument pattern as the other setters, naming this method and the URI class.
     */
    public void setAutoCollection( final URI autoCollection )throws IllegalArgumentException
      {
        final String METHOD = "setAutoCollection( URI )";

        if( autoCollection == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , URI.class.getName()
                                                               }
                                               , null
                                              );
          }

        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Collection setAutoCollection( URI )", "Auto-Collection: {0}.", new Object[]{autoCollection.toString()} );
          }

		this.autoCollection = autoCollection;
      }

    public URI getAutoCollection()
      {
        return autoCollection;
      }

    /**
     * Uses the same null check and overwrite rule as setAutoCollection but for an independent
     * field; setting one auto-collection URI never derives or changes the others.
     */
    public void setAutoCollectionURI( final URI autoCollectionURI )throws IllegalArgumentException
      {
        final String METHOD = "setAutoCollectionURI( URI )";

        if( autoCollectionURI == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , URI.class.getName()
                                                               }
                                               , null
                                              );
          }

        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Collection setAutoCollectionURI( URI )", "Auto-Collection-URI: {0}.", new Object[]{autoCollectionURI.toString()} );
          }

		this.autoCollectionURI = autoCollectionURI;
      }

    public URI getAutoCollectionURI()
      {
        return autoCollectionURI;
      }

    /**
     * Stores the third auto-collection URI. On null it throws before assigning, so any earlier
     * value is left unchanged.
     */
    public void setAutoCollectionURIWithArchSet( final URI autoCollectionURIWithArchSet )throws IllegalArgumentException
      {
        final String METHOD = "setAutoCollectionURIWithArchSet()";

        if( autoCollectionURIWithArchSet == null )
          {
            throw new IllegalArgumentException(    LOCATION
                                                 , "IllArgResourceAccessor_0100"
                                                 , new Object[]{ "IllegalArgumentException"
                                                               , METHOD
                                                               , "NULL"
                                                               , URI.class.getName()
                                                               }
                                               , null
                                              );
          }

        if( LOCATION.beDebug() )
          {
            LOCATION.debugT(CATEGORY,  "Collection setAutoCollectionURIWithArchSet()", "Auto-Collection-URI-With-ArchSet: {0}.", new Object[]{autoCollectionURIWithArchSet.toString()} );
          }

		this.autoCollectionURIWithArchSet = autoCollectionURIWithArchSet;
      }

    public URI getAutoCollectionURIWithArchSet()
      {
        return autoCollectionURIWithArchSet;
      }
  }
