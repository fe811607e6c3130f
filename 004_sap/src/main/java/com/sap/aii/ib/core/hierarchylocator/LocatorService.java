package com.sap.aii.ib.core.hierarchylocator;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.nav.ILocatorRequest;
import com.sap.aii.ib.core.nav.INavigationPath;

/**
 * This class represents the Locator Service. It has a very simple interface and offers
 * functionality only for locating objects.
 */
public abstract class LocatorService {

    /**
     * Locates the object specified by the given reference. The result is a navigation path. It
     * is returned as an <code>INavigationPath</code>. Furthermore, a locator request object
     * <code>ILocatorRequest</code> is passed which specifies how this request should be processed.
     * <p>
     *
     * @param aResultObjectReference
     *            is the reference of the object which should be located; mandatory
     * @param aRequestObjectReference
     *            this reference determines the object which initiates the request
     * @param aRequest
     *            is the request; mandatory
     *            <p>
     * @return the result of the request is a navigation path to the specified object
     * @throws LocatorServiceException
     *             on any error
     */
    public abstract INavigationPath locateObject(XiReference aResultObjectReference,XiReference aRequestObjectReference,ILocatorRequest aRequest) throws LocatorServiceException;


}
