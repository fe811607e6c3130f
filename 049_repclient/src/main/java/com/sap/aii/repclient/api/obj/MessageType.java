package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * A Message Type available in the ABAP Service Repository. 
 */
public class MessageType extends Message implements IWsdlObject {
	
	private String xmlPayloadNs;
	
	public final static String XMLPAYLOADNS="XMLPAYLOADNS";
	public final static String REF_TYPE="TYPE";
	
	/**
	 * Create a MessageType instance.
	 *
	 */
	MessageType(){
		
	}

    /**
     * Return the type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return type string
     */	public static String getType(){
		return "ifmmessage";
	}
	
    /**
     * Return the result attributes of the message type. See full detail at  {@link com.sap.aii.repclient.api.obj.RepObject}.
     * 
     * @return result attributes
     */
	static String[] getResultAttributes(){
		String[] lsuperAttr = RepObject.getResultAttributes();
        // Requests the payload namespace and link lists, which are needed for getXmlNamespace and
        // getDataType.
        String[] lownAttr = {XMLPAYLOADNS, "RA_LINK_LIST_ROLE", "RA_LINK_LIST"};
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
		return this.xmlPayloadNs;
	}
	
    /**
     * Get the data type of the message type.
     * 
     * @return datatype
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available.
     * @exception com.sap.aii.repclient.api.obj.QueryServiceException The query service in the Repository can not be executed or contains errors.
     * @exception com.sap.aii.repclient.api.obj.UserNotAuthorizedException User is not authorized to get the requested data.
     */
	public DataType getDataType() throws RepNotAvailableException,QueryServiceException, UserNotAuthorizedException {
		// The referenced data type link is stored under "TYPE". A missing link gives null and no
		// repository call.
		RepObjectKey lDatatypeKey = (RepObjectKey)this.links.get(REF_TYPE);
		if(lDatatypeKey == null) {
			return null;
		}
		return (DataType) this.rep.getRepObject(lDatatypeKey);
	}
    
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
	
	private static final Logger log = Logger.getLogger(MessageType.class
			.getName());

	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
		try {
			// Unlike getWsdl, a failure here is not logged.
			return rep.getWsdlService().getXsd(getKey(), control);
		} catch (WsdlServiceException e) {
			throw new UnexpectedException(e);
		}
	}
	
}
