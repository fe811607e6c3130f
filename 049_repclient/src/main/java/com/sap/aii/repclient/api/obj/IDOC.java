package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * An IDOC imported from the backend.
 */
public class IDOC extends RepObject implements IWsdlObject {

	public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
        try {
            return rep.getWsdlService().getWsdl(getKey(), control);
        } catch (WsdlServiceException e) {
            throw new UnexpectedException(e);
        }
    }

	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
		// No schema is generated for this type; always null.
		return null;
	}

	/**
     * Return the type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return type string
     */
	public static String getType(){
		return "idoc";
	}
	
    /**
     * Return the result attributes of the IDOC. See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
	static String[] getResultAttributes(){
		return RepObject.getResultAttributes();
	}

}
