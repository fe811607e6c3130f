/*
 * Immutable holder of a kind string, a multiplicity flag and an element or attribute node. MULTI
 * marks multiple occurrence with no further details, and NIL carries no information at all.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.xsd.api.XsdElementAttribute;

class XpathInfo {
  
  static final XpathInfo MULTI = new XpathInfo( null, true, null );
  /**
   * The flag is null here, so isMulti returns null rather than false for this instance.
   */
  static final XpathInfo NIL = new XpathInfo( null, (Boolean)null, null );
  
  //~ Data members
  
  private final String kind;
  private final Boolean isMulti;
  private final XsdElementAttribute node;
  
  //~ constructors
  
  XpathInfo( String kind, boolean isMulti, XsdElementAttribute node ) {
    // Maps the primitive flag to the boxed TRUE or FALSE constants.
    this( kind, isMulti ? Boolean.TRUE : Boolean.FALSE, node );
  }
  
  XpathInfo( String kind, Boolean isMulti, XsdElementAttribute node ) {
    this.kind = kind;
    this.isMulti = isMulti;
    this.node = node;
  }
  
  //~ methods

  String getKind() {
    return kind;
  }
  
  Boolean isMulti() {
    return isMulti;
  }
  
  XsdElementAttribute getNode() {
    return node;
  }
 
}
