package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * Generation of WSDL for this external definition.
 * 
 */
public class ExternalDefinition extends RepObject implements IWsdlObject {

    /**
     * Generate the WSDL for this external vendor definition.
     * @param control a {@link com.sap.aii.repclient.api.obj.WsdlGenerationControl} object controling WSDL generation
     * @return the WSDL as a string.
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     */
    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
        try {
            // Service failures are rethrown unchecked and are not logged, unlike in DataType.
            return rep.getWsdlService().getWsdl(getKey(), control);
        } catch (WsdlServiceException e) {
            throw new UnexpectedException(e);
        }        
    }

    
    /**
     * No schema is generated for this type; callers always get null.
     */
    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException{
        return null;
    }

    /**
     * Return the type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return type string
     */
    public static String getType(){
		return "ifmextdef";
	}

    /**
     * Return the result attributes of the external definition. See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
	static String[] getResultAttributes(){
		// No attributes of its own are added.
		return RepObject.getResultAttributes();
	}

}
