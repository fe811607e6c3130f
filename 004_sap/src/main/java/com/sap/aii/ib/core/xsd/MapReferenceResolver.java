/*
 * Resolves schema locations by plain lookup in a given map, so unknown locations yield null.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.Map;

class MapReferenceResolver extends XsdReferenceResolver {

  //~ instance fields

  private final Map locations2Schemas;

  //~ constructors

  MapReferenceResolver( Map locations2Schemas ) {
    this.locations2Schemas = locations2Schemas;
  }

  //~ methods

  public Object resolveLocation( String referer, String location ) throws ResourceException {
    return locations2Schemas.get( location );
  }

  public String getLocation( XsdGlobalKey referer, XsdGlobalKey key ) {
    // The location reported for a key is its target namespace; the referer is not used.
    return key.getTargetNamespace();
  }

}
