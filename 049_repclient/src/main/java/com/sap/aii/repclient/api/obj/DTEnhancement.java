package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * The DataType Enhancement Enhances a DataType with additional XSD schema
 * information, which need not necessarily be from the same namespace as the one
 * of the base data type. Additional types are added and annotations. The
 * extended data type, to which the enhancement is attached, can be read via
 * getEnhancedDataType().
 * <p>
 * The only difference from a XML schema perspective, is that DT Enhancement can
 * refer to types from a namespace different from the one of the base data type
 * to which it is attached. Apart from that it can redefine types as well, as
 * specified in xsd:schema.
 * <p>
 * The getAttribute(String) method can be used to obtain attribute values. The
 * following attributes could be returned:
 * <ul>
 * <li>NAME</li>
 * <li>NAMESPACE</li>
 * <li>WORK_PACKAGE</li>
 * <li>XMLPayloadNs</li>
 * </ul>
 * 
 */
public class DTEnhancement extends RepObject implements IWsdlObject {

	/** log object */
	private static final Logger log = Logger.getLogger(DTEnhancement.class.getName());

	/** XML payload namespace */
	private String xmlPayloadNs;

	/** Result attribute for XML payload namespace */
	public static final String XMLPAYLOADNS = "XMLPAYLOADNS";

	/** Result attribute enhancing data type reference */
	public static final String ENH_TYPE = "ENH_TYPE";

	/**
	 * Package private so that only the framework creates enhancements.
	 */
	DTEnhancement() {
		super();
	}

	public static String getType() {
		return "ifmtypeenh";
	}

	/**
	 * Returns the query result attributes
	 * 
	 * @return String[] with result attribute names
	 */
	static String[] getResultAttributes() {
		String lsuperAttr[] = RepObject.getResultAttributes();
		// Besides the payload namespace, the link list role and list are asked for so the ENH_TYPE
		// link to the base data type is available.
		String lownAttr[] = { XMLPAYLOADNS, "RA_LINK_LIST_ROLE", "RA_LINK_LIST" };
		return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
	}

	/**
	 * Returns the XML payload namespace.
	 * 
	 * @return String
	 * @throws RepNotAvailableException
	 *             if the repository is currently not available
	 * @throws QueryServiceException
	 */
	public String getXmlNamespace() throws RepNotAvailableException, QueryServiceException {
		// Returns only the value given to setXmlNamespace; null until set. The declared exceptions
		// are never thrown here.
		return xmlPayloadNs;
	}

	/**
	 * Returns the enhanced data type, read from the repository via the
	 * ENH_TYPE link.
	 * 
	 * 
	 * @return DataType
	 * @throws RepNotAvailableException
	 * @throws QueryServiceException
	 * @throws UserNotAuthorizedException
	 */
	public DataType getEnhancedDataType() throws RepNotAvailableException, QueryServiceException,
			UserNotAuthorizedException {
		// The base data type key comes from the ENH_TYPE link; the data type itself is read from
		// the repository on each call and not cached.
		RepObjectKey lehDatatypeKey = (RepObjectKey) this.links.get(ENH_TYPE);
		return (DataType) this.rep.getRepObject(lehDatatypeKey);
	}

	/**
	 * Get the WSDL for this datatype enhancement.
	 * 
	 * @return String which represents the WSDL.
	 * @throws RepNotAvailableException
	 */
	public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
		try {
			return rep.getWsdlService().getWsdl(this.getKey(), control);
		} catch (WsdlServiceException e) {
			// Failures are logged and rethrown unchecked.
			log.error("IBF.aiibapi.001505", "Unable to get WSDL: ", e);
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Sets XML payload Namespace.
	 * 
	 * @param ns
	 *            payload namespace
	 */
	void setXmlNamespace(String ns) {
		this.xmlPayloadNs = ns;
	}

	/**
	 * Get the XSD for this datatype enhancement. Not supported, always returns
	 * null.
	 * 
	 * @return null
	 * @throws RepNotAvailableException
	 */
	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
		// XSD generation is not offered for data type enhancements; callers get null.
		return null;
	}

}
