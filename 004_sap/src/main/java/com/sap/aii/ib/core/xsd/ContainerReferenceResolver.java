/*
 * Puts a SchemaContainer in front of another resolver as a cache. Location lookups try the
 * container first, then fall back to the wrapped resolver. Resolved schemas are stored in the
 * container, so later location and global-key lookups find them.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.Set;

class ContainerReferenceResolver extends XsdReferenceResolver {

  //~ instance fields

  private final SchemaContainer container;

  //~ constructors

  ContainerReferenceResolver( SchemaContainer container, XsdReferenceResolver resolver ) {
    super( resolver );
    this.container = container;
  }

  public Object resolveLocation( String referer, String location ) throws ResourceException {
    Object ret = container.getSchema( location );
    if( ret == null ) {
      ret = super.resolveLocation( referer, location );
      // Only XsdSchema results are stored. Null or other results are returned but resolved again
      // on the next call.
      if( ret instanceof XsdSchema ) {
        container.addSchema( location, (XsdSchema)ret );
      }
    }
    return ret;
  }

  public String getLocation( XsdGlobalKey referer, XsdGlobalKey key ) {
    Set locations = container.getLocations( key );
    if( locations.isEmpty() ) {
      return super.getLocation( referer, key );
    }
    // When several locations define the key, the set's iteration order decides which one is
    // returned.
    return (String)locations.iterator().next();
  }

}
