package com.sap.aii.ib.client.sldAccess;

import com.sap.aii.ib.client.sldAccess.impl.SldAccessServiceDelegate;
import com.sap.aii.ib.core.sldAccess.SldAccessService;

/***************************************************************************
 * Factory class for {@link SldAccessService}
 * 
 * @see SldAccessServiceDelegate
 */
public class SldAccessServiceProvider  {
    
	    /////////////////////////////////////////////////////////////////////
	    // implements service provider method 
	    /////////////////////////////////////////////////////////////////////

	    /**
         * Return an {@link SldAccessServiceDelegate}.
         */
		public static final SldAccessService getSldAccessService(){
	        // A new delegate is created on every call; nothing is cached or shared between
	        // callers.
	        return new SldAccessServiceDelegate();	
		}
}
