package com.sap.aii.ib.core.printing;

import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * Factory Interface, which gets implemented by factories for the 
 *  printing services.
 */
public interface IPrintViewServiceFactory {

    /**
     * Returns true if a print service implementation is available for the specified XI type id.
     * @param xiType XI type to check.
     * @return true if a specific implementation is available.
     */
    boolean isServiceImplAvailable(XiTypeId xiType);
    
    /**
     * Returns a service implementation for a specified XI type id, which implements addressed
     * print service (printer). 
     *
     * @param xiType Specifies XI type of Resource for which the print service has to be returned.
     * @return Service implementation for associated Resource. 
     */
    IPrintViewService getPrintViewService(XiTypeId xiType);
    
    /**
     * A default implementation for this service. 
     * The default implementation serves the purpose of having a
     * basic implementation that will take care of printing the XIReference
     * incase no service is specified for the corresponding type.
     * @return Default print view service implementation.
     */
    IPrintViewService getDefaultImpl();

} // end of interface IPrintViewServiceFactory
