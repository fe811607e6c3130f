/*
 * Represents an agent object that carries a category code and fetches its WSDL through the
 * repository's WSDL service.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

public class Agent extends RepObject implements IWsdlObject{

    public static final String CATEGORY = "CATEGORY";
    public static final String CATEGORY_OUTBOUND = "O";
    public static final String CATEGORY_INBOUND = "I";
        
    Agent(){    
    }   
    
    private static final Logger log = Logger.getLogger(Agent.class.getName());
    private String category;    

    public static String getType() {
        return "agent";
    }

    /**
     * Appends CATEGORY after the inherited attributes. ApiUtil.getResultAttributes uses this list
     * for the agent type.
     */
    static String[] getResultAttributes() {
        String[] lsuperAttr = RepObject.getResultAttributes();
        String[] lownAttr = {CATEGORY};
        return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
    }

    /**
     * Returns the stored field; this body never throws the declared exceptions.
     */
    public String getCategory() throws QueryServiceException, RepNotAvailableException {
        return category;
    }
    
    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {	
        try {
            return rep.getWsdlService().getWsdl(getKey(), control);
        } catch (WsdlServiceException e) {
            // A WSDL service failure is logged and rethrown wrapped in UnexpectedException. That
            // exception must be unchecked, because the method does not declare it.
            log.error("IBF.aiibapi.001500", "Exception occured when getting WSDL", e);
            throw new UnexpectedException(e);
        }
    }
    
    // An agent provides no XSD
    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {	
        return null;
    }

    void setCategory(String category) {
        this.category = category;
    }   
}
