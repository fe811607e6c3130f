package com.sap.aii.ib.gui.nav;

import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

/**
 * Internal interface for simple model extension description.
 * 
 * @see INavigationService
 */
public interface INavigationServiceDescriptor
{
	/**
	 * Returns an ID identifying this extension uniquely.
	 * 
	 * @return the ID.
	 */
	public String getID();
	
	/**
	 * Returns the presentation set (text and icon) for this extension.
	 * 
	 * @return the presentationSet.
	 */
	public PresentationSet getPresentationSet();
	
	/**
	 * Returns the ordernumber for attaching the descriptor to a menu.
	 * 
	 * @return the orderNumber.
	 */
	public double getOrderNr();
}
