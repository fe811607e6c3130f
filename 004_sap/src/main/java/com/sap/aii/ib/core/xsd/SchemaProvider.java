/*
 * Gives namespace-based access to schemas kept in one static, synchronized, weak-keyed map that
 * all providers share. Each provider copies its location-to-schema entries into that map when
 * constructed and keeps its own namespace-to-location map. free removes the provider's locations
 * from the shared map and marks it freed. finalize calls free as a fallback and logs a warning.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The SchemaProvider provides access to XsdSchemas via namespace.
 * Furthermore, it provides access to the backing storage via location.<br>
 * The creators are responsible for freeing the SchemaProvider with
 * the call of {@link #free}.<br>
 */
public class SchemaProvider {

  public static final String PREFIX_SCHEMA_LOCATION = "ifr://schemaLocation";

  //~ Data members

  private Map namespaces2Locations;
  /**
   * Keys are held weakly, so an entry can disappear once its location string is no longer strongly
   * referenced, and get then returns null. Entries put by one provider are visible through every
   * provider, and a later put under the same location replaces the earlier schema.
   */
  private static Map locations2Schemas = Collections.synchronizedMap( new WeakHashMap() );
  private static final Logger logger = Logger.getLogger( SchemaProvider.class.getName() );

  //~ constructors

  SchemaProvider( Map myLocations2Schemas, Map namespaces2Locations ) {
    this.namespaces2Locations = namespaces2Locations;
    locations2Schemas.putAll( myLocations2Schemas );
  }

  //~ methods

  public XsdSchema getSchemaByNamespace( String namespace ) {
    // Must not be called after free, which sets this map to null.
    String location = (String)namespaces2Locations.get( namespace );
    if( location == null ) {
      return null;
    }
    return get( location );
  }

  public Set getNamespaces() {
    return namespaces2Locations.keySet();
  }

  public void free() {
    if( namespaces2Locations == null ) {
      logger.warning( "SchemaProvider is freed a second time" );
    }
    else {
      Iterator locit = namespaces2Locations.values().iterator();
      while( locit.hasNext() ) {
        // Entries are removed by location, including one that another provider stored under the
        // same location.
        locations2Schemas.remove( locit.next() );
      }
      // A null map marks the provider as freed, so a second free only logs.
      namespaces2Locations = null;
    }
  }

  protected void finalize() throws Throwable {
    if( namespaces2Locations != null ) {
      logger.warning( "Schema Provider finalized without being freed" );
      free();
    }
    super.finalize();
  }

  public static XsdSchema get( String location ) {
    return (XsdSchema)locations2Schemas.get( location );
  }

}
