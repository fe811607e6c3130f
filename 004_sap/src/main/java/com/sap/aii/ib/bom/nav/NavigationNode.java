package com.sap.aii.ib.bom.nav;

import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.nav.INavigationNode;

import java.io.Serializable;

/**
 * Default navigation node implementation. The data structures
 * are not synchronised.
 *
 */
public class NavigationNode implements INavigationNode, Serializable {

	/**
	 * Default serial version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * May stay null when built with the default constructor.
	 */
	private INavigationCursor navigationCursor = null;

	/**
	 * defualt constructor.
	 */
	public NavigationNode() {
		super();
	}

	/**
	 * constructor.
	 * @param cursor
	 */
    public NavigationNode(final INavigationCursor cursor){
    	this.navigationCursor = cursor;
    }
    
	/**
	 * retrieves the navigation cursor. This may be
	 * null too.
	 */
	public INavigationCursor getNavigationCursor() {
		// May return null when no cursor was set.
		return this.navigationCursor;
	}

	/**
	 * sets the navigation cursor attribute of 
	 * this class.
	 */
	public void setNavigationCursor(INavigationCursor navigationCursor) {
		this.navigationCursor = navigationCursor;
	}

}
