package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.service.InternalService;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.XPathMap;

/**
 * 
 *         Used to query information about a Data Object only for IFR internal use.<br>
 *         <br>
 */
public abstract class InternalCtxInformationService implements InternalService{
    
    /**
     * This method returns the DataObject contained information as an XPath map.
     * @param xir the reference to retrieve the content of the DataObject.
     * @return the XPath map
     * @throws ResourceException problem in accessing the Repository
     * @throws UserAuthorizationException problem in querying
     */
    protected abstract XPathMap getContextObjectInformation(XiReference xir)
                        throws ResourceException, UserAuthorizationException;

}
