/*
 * RFC object whose WSDL comes from the repository's WSDL service by key; it produces no XSD and
 * uses RepObject's result attributes.
 */
package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.UnexpectedException;

public class RFC extends RepObject implements IWsdlObject {


    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
        try {
            return rep.getWsdlService().getWsdl(getKey(), control);
        } catch (WsdlServiceException e) {
            // A WSDL service failure is rethrown unchecked, so only RepNotAvailableException
            // remains declared.
            throw new UnexpectedException(e);
        }
    }
    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
       return null;
    }

    public static String getType() {
        return "rfc";
    }
     
    static String[] getResultAttributes() {
        return RepObject.getResultAttributes();
    }

}
