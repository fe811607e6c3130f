/*
 * Finds the search help registered for a key in a named service registry and returns a new
 * instance of it. When nothing is registered and the key is an XiTypeId, it builds a generic
 * XiItemTableSearchHelp from that type's information instead. registerSearchHelp stores a service
 * class name under a key, so registration has to happen before lookup.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.ib.core.service.TypeNotRegisteredException;
import com.sap.aii.ib.gui.f4.table.XiItemTableSearchHelp;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.swing.framework.Application;

public final class SearchHelpProvider {
	
    private static ServiceBase serviceBase = 
    	ServiceBase.createServiceBase("SearchHelpService", null, null);

    private static final Logger logger = Logger.getLogger(SearchHelpProvider.class);

    private SearchHelpProvider() {
    }

    public static AbstractSearchHelp getSearchHelp(Object key) {
        try {
        	Object o;
        	try {
				o = serviceBase.getServiceImpl(key);
			} catch (TypeNotRegisteredException ex) {
				//search help not defined for the particular key: check if it is a XiTypeId and 
				//query its bom, then create a XiItemTableSearchHelp for it
				if (key instanceof XiTypeId) {
					// The fallback object is returned directly, skipping the instantiation below.
					return new XiItemTableSearchHelp(TypeServiceProvider
							.getTypeService().getTypeInformation((XiTypeId) key));
				} else {
					throw ex;
				}
			}
            // A new object of the registered implementation's class is created on every call, so
            // callers never share one search help; that class needs an accessible no-argument
            // constructor.
            return (AbstractSearchHelp) o.getClass().newInstance();
        } catch (TypeNotRegisteredException ex) {
            // Rethrown unchanged so callers can tell an unregistered key from other failures,
            // which are wrapped below.
            throw ex;
        } catch (Exception ex) {
            throw new InternalErrorException(ex);
        }
    }
    
    public static void registerSearchHelp(Object key, String service){
    	// The class name is checked only in debug mode, and a bad name is only logged;
    	// registration still goes ahead.
    	if (Application.isDebugMode() && ! Application.checkClassName(service)) {
			logger.log(Level.ERROR, (Category) null, "IBF.clntlib.000459",
					"SearchHelp Service {0} has invalid classname!", (Throwable) null,
					new Object[] { service });			
		} 	
    	
    	serviceBase.registerServiceImpl(key, service);
    }
}
