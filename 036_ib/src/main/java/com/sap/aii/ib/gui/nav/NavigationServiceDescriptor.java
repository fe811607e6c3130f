/*
 * Carries the fixed data for one registered navigation service: an id, the presentation set that
 * supplies its caption and tooltip, and an order number. Instances are built once, and their
 * fields never change afterwards. Their natural ordering and their string form both come from the
 * id alone.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * Provides meta information on registered NavigationServices.
 */
class NavigationServiceDescriptor implements INavigationServiceDescriptor, Comparable {

  private PresentationSet pSet;
  private String id;
  /**
   * Passed straight through getOrderNr; compareTo does not read it.
   */
  private double orderNr;

	// -------------------------------------------------------------------------
	/**
	 * Basic constructor.
	 * @param id
	 * @param pSet 
	 * @param orderNr 
	 */
  public NavigationServiceDescriptor(String id, PresentationSet pSet, double orderNr) {
    this.pSet = pSet;
    this.id = id;
    this.orderNr = orderNr;
  }


  // -------------------------------------------------------------------------
	/**
	 * implements PresentationSetProducer.getPresentationSet()
	 * @return PresentationSet
	 */
	 public PresentationSet getPresentationSet() {
    return pSet;
  }

  // =========================================================================
  // API
  // =========================================================================

  // -------------------------------------------------------------------------
  /**
	 * implements INavigationServiceDescriptor.getID()
	 * @return String
	 */
	public String getID() {
    return id;
  }

  // -------------------------------------------------------------------------
	/**
	 * implements INavigationServiceDescriptor.getOrderNr()
	 * @return double
	 */
	public double getOrderNr() {
    return orderNr;
  }

  // =========================================================================
  // Misc
  // =========================================================================

  // -------------------------------------------------------------------------
	/**
	 * implements Comparable.compareTo( Object o)
	 * @param o 
	 * @return int
	 */
	public int compareTo(Object o) {
    // Orders by id text only, so "alpha" sorts before "beta" even when its orderNr is 5.0 and
    // beta's is 1.0; o must be a NavigationServiceDescriptor for the cast to succeed.
    return id.compareTo(((NavigationServiceDescriptor)o).id);
  }

  // -------------------------------------------------------------------------
  public String toString() {
    // Returns the bare id, so any list that shows a descriptor without a custom renderer displays
    // the id.
    return id;
  }

}
