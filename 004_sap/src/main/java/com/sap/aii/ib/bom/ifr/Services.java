package com.sap.aii.ib.bom.ifr;

/**
 * Holds the resource bundle prefix of this package.
 */
public class Services {
  /**
   * Package-private copy of RB_all.RB. The two values have to be kept identical.
   */
  final static String RB = "com.sap.aii.ib.bom.ifr.rb_all.";

  private Services() {
    // avoid construction
  }
}
