package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

import java.util.HashMap;
import java.util.Map;

/**
 * A Business Object describes an object of the business world like a customer,
 * a product, an invoice etc... An object is distinguished from an information
 * object by its ability to exist independently. Furthermore a BO has the
 * capability to perform business oriented actions. <br>
 * This class does not provide any public setters. Once initialized the values
 * of the business object are set and can not be changed through this class.
 * <p>
 * getKey() returns the Key of the BO including BO name.<br>
 * getName() returns the BO's name<br>
 * 
 */

public class BusinessObject extends RepObject implements IWsdlObject {

	public static final String ROOT_NODE = "ROOT_NODE";

	
	/** Attribute name for 'IS_PROJECTION' */
	public static final String CATEGORY = "IS_PROJECTION";
	
	/** Attribute name for 'KIND' */
	public static final String OBJECTTYPE = "KIND";
	
	/** Value to indicate 'template' */
	public static final String TEMPLATE = "T";	
	
	/** Value to indicate 'projection' */
	public static final String PROJECTION = "X";	
	
	/** Value to indicate BO category */
	public static final String BUSINESS_OBJECT = "";
	
	/** Value to indicate TBO category */
	public static final String T_BUSINESS_OBJECT = "B";
	
	/** Value to indicate TDO category */
	public static final String T_DEPENDENT_OBJECT = "D";

	/**
	 * Returns the query result attributes
	 * 
	 * @return String[] with result attribute names
	 */
	static String[] getResultAttributes() {
		// The own attributes are appended to the inherited ones, so query results carry the
		// category and kind values that later feed setCategory and setObjectType.
		String lsuperAttr[] = RepObject.getResultAttributes();
		String lownAttr[] = { CATEGORY, OBJECTTYPE };
		return ApiUtil.addResultAttributes(lsuperAttr, lownAttr);
	}

	/**
	 * Package private so that only the framework in this package creates and fills business
	 * objects; callers get them through the repository.
	 */
	BusinessObject() {
		super();
	}

	public static String getType() {
		return "BO_Object";
	}

	/** log object */
	private static final Logger log = Logger.getLogger(BusinessObject.class.getName());

	/** the key of the root node */
	private RepObjectKey rootNodeKey;

	/** Controller for the changeable properties of this object */
	private PropertyController propertyController;

	/** the root node */
	private BusinessObjectNode rootNode;
	
	/** The mapping between the prefix and the namespace */
	private Map<String, String> namespaceMapping; 
	
	/**
	 * boolean indicating whether the whole structure of this business object is
	 * read and known
	 */
	private boolean containsFullStructure;
	
	/** Category of the business object */
	private String category = null;
	
	/** ObjectType of the business object */
	private String objectType = null;

	/**
	 * Get the root node of the business object. If the full structure is not
	 * known, the root node is read once from the repository by its key and
	 * cached afterwards.
	 * 
	 * @return BusinessObjectNode which is the root node of the business object.
	 */
	public BusinessObjectNode getRootNode() throws RepNotAvailableException, UserNotAuthorizedException,
			QueryServiceException {
		// When the full structure was set by the framework, rootNode is returned as is, even if it
		// is still null; no repository read happens in that case.
		if (!containsFullStructure) {
			// rootNodeKey doubles as the "already read" marker: after the first read the cached
			// rootNode is returned, even when the read gave null.
			if (rootNodeKey == null) {
				RepObjectKey boKey = this.getKey();
				// The root node key reuses the BO name and namespace with the fixed sub name
				// "Root" and a null sub namespace, in the software component version of the BO.
				String rootNodeKeyElements[] = { boKey.getName(), boKey.getNamespace(), "Root", null };
				rootNodeKey = RepObjectKey.getInstance(BusinessObjectNode.getType(), boKey.getSwcvGuid(),
						rootNodeKeyElements);
				rootNode = (BusinessObjectNode) rep.getRepObject(rootNodeKey);
			}
			return rootNode;
		} else {
			return rootNode;
		}
	}

	/**
	 * Set the root node. Except from the framework, nobody should use this
	 * package private setRootNode(...) method.
	 * 
	 * @param rootNode
	 *            the new root node.
	 */
	void setRootNode(BusinessObjectNode rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * Get the category. 
	 * 
	 * @return String for category
	 * @throws RepNotAvailableException,
	 *             UserNotAuthorizedException
	 */
	public String getCategory() throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		// Returns only what setCategory stored; null until the framework sets it. The declared
		// exceptions are never thrown here.
		return category;
	}

	/**
	 * Get the ObjectType. 
	 * 
	 * @return String for ObjectType
	 * @throws RepNotAvailableException,
	 *             UserNotAuthorizedException
	 */
	public String getObjectType() throws RepNotAvailableException, UserNotAuthorizedException, QueryServiceException {
		// Returns only what setObjectType stored; null until set.
		return objectType;
	}

	/**
	 * Get the WSDL for this business object.
	 * 
	 * @return String which represents the WSDL.
	 * @throws RepNotAvailableException
	 */
	public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
		try {
			// The repository's WSDL service builds the WSDL from this object's key; no WSDL is
			// cached on the object.
			return rep.getWsdlService().getWsdl(this.getKey(), control);
		} catch (WsdlServiceException e) {
			log.error("IBF.aiibapi.001501", "Business Object: Unable to get WSDL: ", e);
			// A WSDL service failure is logged and rethrown unchecked, so callers only see
			// RepNotAvailableException as a checked error.
			throw new UnexpectedException(e);
		}
	}

	/**
	 * Get the XSD for this business object. Not supported, always returns null.
	 * 
	 * @return null
	 * @throws RepNotAvailableException
	 */
	public String getXsd(XsdGenerationControl control) throws RepNotAvailableException {
		// XSD generation is not offered for business objects; callers must handle null.
		return null;
	}

	/**
	 * Set the category. 
	 * 
	 */
	void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * Set the objectType. 
	 * 
	 */
	void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	
	/**
	 * @see com.sap.aii.repclient.api.obj.RepObject#getPropertyController()
	 */
	public PropertyController getPropertyController() {
		if (propertyController == null) {
			// Created lazily on first request and reused afterwards, so every caller shares the
			// same controller.
			propertyController = new PropertyController(this);
		}
		return propertyController;
	}

	/**
	 * Set the flag indicating that this business object contains the whole
	 * structure. This means all root and child nodes of this business object.
	 * This information can be used to avoid unnecessary queries when trying to
	 * retrieve child or dependent nodes etc...
	 * 
	 * @param containsFullStructure
	 *            boolean indicating whether there is a complete structure or
	 *            not.
	 */
	void setContainsFullStructure(boolean containsFullStructure) {
		this.containsFullStructure = containsFullStructure;
	}

	/** Sets/adds the given namespace-prefix combination.
	 * @param prefix The prefix.
	 * @param namespace The namespace.
	 */
	void setNamespaceMapping(String prefix, String namespace) {
		
		// The map stays null until the first mapping is added, so getNamespaceMapping returns null
		// for an object without any prefix.
		if(namespaceMapping==null) { namespaceMapping = new HashMap<String, String>(); }
		// A prefix added again replaces its earlier namespace.
		namespaceMapping.put(prefix, namespace);
	}
	
	/** Returns the mapping between the prefix and the namespace.
	 * @return the map of prefixes in the WSDL mapped to their respective namespaces.
	 */
	public Map<String, String> getNamespaceMapping() {
		// Returns the internal map itself, not a copy; changes by the caller show up in this
		// object.
		return this.namespaceMapping;
	}
	
}
