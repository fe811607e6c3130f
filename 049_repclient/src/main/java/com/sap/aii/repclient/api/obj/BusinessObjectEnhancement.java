package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.HashMap;
import java.util.Map;

/**
 * The BusinessObjectEnhancement enhances a Business object.
 * 
 * The getAttribute(String) method can be used to obtain attribute values. The
 * following attributes could be returned:
 * <ul>
 *   <li>NAME</li>
 *   <li>NAMESPACE</li>
 *   <li>WORK_PACKAGE</li>
 *   <li>EXTENSIBILITY_ATTR_TEXT</li>
 * </ul>
 * 
 */

public class BusinessObjectEnhancement extends RepObject implements IWsdlObject {

	/** Controller for the changeable properties of this object */
	private PropertyController propertyController;

	/** the base business object that is enhanced */
	private BusinessObject enhancedBusinessObject;

	/** log object */
	private static final Logger log = Logger.getLogger(BusinessObjectEnhancement.class.getName());

	/** The mapping between the prefix and the namespace */
	private Map<String, String> namespaceMapping;

	/**
	 * Package private so that only the framework creates enhancements.
	 */
	BusinessObjectEnhancement() {
		super();
	}

	public static String getType() {
		return "BO_Enh";
	}

	/**
	 * Returns the query result attributes
	 * 
	 * @return String[] with result attribute names
	 */
	static String[] getResultAttributes() {
		// An enhancement adds no own result attributes to the inherited ones.
		return RepObject.getResultAttributes();
	}

	/**
	 * Get the WSDL for this business object enhancement.
	 * 
	 * @return String which represents the WSDL.
	 * @throws RepNotAvailableException
	 */
	public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
		try {
			// The WSDL is built by the repository's WSDL service from this enhancement's key.
			return rep.getWsdlService().getWsdl(this.getKey(), control);
		} catch (WsdlServiceException e) {
			log.error("IBF.aiibapi.001502", "BusinessObjEnhancement: Unable to get WSDL: ", e);
			// Service failures are logged and rethrown unchecked.
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Get the XSD for this business object enhancement. Not supported, always
	 * returns null.
	 * 
	 * @return null
	 * @throws RepNotAvailableException
	 */
	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
		return null;
	}

	/**
	 * @see com.sap.aii.repclient.api.obj.RepObject#getPropertyController()
	 */
	public PropertyController getPropertyController() {
		if (propertyController == null) {
			// The controller is built for the enhanced business object, not for this enhancement;
			// if that object is not set yet, it is created with null and kept.
			propertyController = new PropertyController(enhancedBusinessObject);
		}
		return propertyController;
	}

	/**
	 * Returns the base business object that is enhanced
	 * 
	 * @return BusinessObject
	 */
	public BusinessObject getEnhancedBusinessObject() {
		return enhancedBusinessObject;
	}

	void setEnhancedBusinessObject(BusinessObject enhancedBusinessObject) {
		this.enhancedBusinessObject = enhancedBusinessObject;
	}

	/**
	 * Sets/adds the given namespace-prefix combination.
	 * 
	 * @param prefix
	 *            The prefix.
	 * @param namespace
	 *            The namespace.
	 */
	void setNamespaceMapping(String prefix, String namespace) {

		// Stays null until the first prefix is added.
		if (namespaceMapping == null) {
			namespaceMapping = new HashMap<String, String>();
		}
		namespaceMapping.put(prefix, namespace);
	}

	/**
	 * Returns the mapping between the prefix and the namespace.
	 * 
	 * @return the map of prefixes in the WSDL mapped to their respective
	 *         namespaces.
	 */
	public Map<String, String> getNamespaceMapping() {
		// Returns the internal map itself, or null if no prefix was ever added.
		return this.namespaceMapping;
	}

}
