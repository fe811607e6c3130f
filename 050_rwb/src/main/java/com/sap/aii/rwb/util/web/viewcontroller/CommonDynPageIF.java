package com.sap.aii.rwb.util.web.viewcontroller;

/**
 * Single entry point for setting up a page instance.
 */
public interface CommonDynPageIF {

	/**
     * This method initializes a Dynpage instance.
     */
    public void init();
}
