package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * A Fault Message Type available in the ABAP Service Repository. 
 */
public class FaultMessageType extends Message implements IWsdlObject {
    
    private String xmlPayloadNs;
    
    public static final String XMLPAYLOADNS="XMLPAYLOADNS";
    public static final String ADD_TYPE="ADD_TYPE";
	
	/**
	 * Create a FaultMessageType instance.
	 *
	 */
	FaultMessageType(){
		
	}

	/**
	 * Return the type string.
	 * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
	 * 
	 * @return type string
	 */
	public static String getType(){
		return "ifmfaultm";
	}
	
    /**
     * Return the result attributes of the fault message. See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
	static String[] getResultAttributes() {
		String[] lsuperAttr = RepObject.getResultAttributes();
		// The payload namespace and both link-list attributes are requested so that
		// setXmlNamespace and links can be filled when the object is built.
		String[] lownAttr = { XMLPAYLOADNS, "RA_LINK_LIST_ROLE", "RA_LINK_LIST" };
		return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
	}

	/**
	 * Get the namespace of the payload structure.
	 *
	 * @return target namespace
	 * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
	 * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
	 */
	public String getXmlNamespace() throws RepNotAvailableException,QueryServiceException {
		// This is the value set through setXmlNamespace; the repository is not queried here.
		return xmlPayloadNs;
	}
	
    /**
     * Get the additional data type of the fault message.
     * 
     * @return data type
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
    public DataType getAddDataType() throws RepNotAvailableException,QueryServiceException, UserNotAuthorizedException{
        // The link is stored under ADD_TYPE; when there is no additional type the method returns
        // null and makes no repository call.
        RepObjectKey lDatatypeKey = (RepObjectKey)this.links.get(ADD_TYPE);
        if(lDatatypeKey !=null)
            return (DataType)rep.getRepObject(lDatatypeKey);
        else
            return null;
    }

    /**
     * Generate the WSDL for this Message Type.
     * @param control a {@link com.sap.aii.repclient.api.obj.WsdlGenerationControl} object controling WSDL generation
     * @return the WSDL as a string.
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     */
    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
		try {
			// Failures are logged and rethrown unchecked.
			return rep.getWsdlService().getWsdl(getKey(),control);
		} catch (WsdlServiceException e) {
			log.error("IBF.aiibapi.001505", "Unable to get WSDL: ", e);
			throw new UnexpectedException(e);
		}
	}

	
	void setXmlNamespace(String ns){
		this.xmlPayloadNs = ns;
	}
	
	
	private static final Logger log = Logger.getLogger(FaultMessageType.class
			.getName());

    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
        // Schema generation is not offered for fault messages; always null.
        return null;
    }
}
