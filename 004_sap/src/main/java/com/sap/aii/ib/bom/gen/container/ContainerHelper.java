/*
 * Bundles the per-host services of the container model with static checks used by the element
 * states and check code. An instance wraps the XI host, whose getText and setText hold
 * descriptions, plus a namespace mapping accessor and a query buffer map passed in by the caller.
 * The static part validates attribute keys, type categories and XSD simple types against the
 * tables in ContainerConstants and CtxObjConstants. It also turns failed value checks into error
 * messages keyed under ContainerConstants.RB_CHECK and converts between element GUIDs and the
 * qualified names used as text labels.
 */
package com.sap.aii.ib.bom.gen.container;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xsd.validator.XsdValidator;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Helper class on top of the container class model. Includes general
 * helper methods that are needed in the model.
 */
public class ContainerHelper implements Serializable {
	
	private static final long serialVersionUID = 42L;
	
    private XiObject xiHost;
    private NamespaceMappingAccess nsMapAccess;
    private Map queryBuffer;
    
    public static String QNAME_FRAGMENT_TOKEN = "#";
    public static String QNAME_NAMESPACE = "urn:com-sap:xi:container";
    public static String INITIAL_STRING = "";

    /**
     * Defaults to an accessor whose getter returns a new NamespaceMapping on every call and whose
     * setter discards its argument, and to an empty Hashtable as query buffer.
     */
    public ContainerHelper(XiObject xiHost) {
        // set some default values
        this(xiHost, new NamespaceMappingAccessImpl(), new Hashtable());
    }
    
    public ContainerHelper(XiObject xiHost, NamespaceMappingAccess nsMapAccess, Map queryBuffer) {
        // Only host and accessor are checked; queryBuffer is stored as given and may be null.
        if (xiHost == null || nsMapAccess == null) {
            throw new IllegalArgumentException("Argument XI host or namespace mapping host in "+getClass().getName()+" must not be null!");
        }
        
        this.xiHost = xiHost; 
        this.nsMapAccess = nsMapAccess;
        this.queryBuffer = queryBuffer;
    }

    /**
     * Returns the according description.
     * This method delegates to the getText method of the XI host.
     */
    public String getDescription(String key) {
        return xiHost.getText(key);
    }
    
    /**
     * Gets the container host
     * @return the container host
     */
    public XiObject getHost() {
    	return xiHost;
    }
    
    /**
     * Sets the according description.
     * This method delegates to the setText method of the XI host.
     */
    public void setDescription(String key, String description) {
        xiHost.setText(key, description);
    }

    public Map getQueryBuffer() {
        return queryBuffer;
    }    

    public NamespaceMapping getNamespaceMapping() {
        return nsMapAccess.getNamespaceMapping();
    }

    public void setNamespaceMapping(NamespaceMapping nsMap) {
        nsMapAccess.setNamespaceMapping(nsMap);
    }
  
    public static boolean isInitial(Object o) {
    	// Null and the empty string both count as initial.
    	return (o == null || o.equals(INITIAL_STRING));
    }

    /**
     * Returns <CODE>true</CODE>, if the type is a valid XSD simple type otherwise <CODE>false</CODE>
     */
    public static boolean isValidXsdType(String type) {
    	if (isInitial(type)) {
    		return false;
    	}
    	
    	// Normalization of the type string
    	String xsdType = type;
    	// Adds the xsd: prefix when it is missing, so string and xsd:string are looked up alike. A
    	// type passes only if allKinds holds the prefixed form.
    	if (!xsdType.startsWith("xsd:"))	{
    		xsdType = "xsd:" + xsdType;
    	}
    	
        for (int i = 0; i < CtxObjConstants.allKinds.length; i++) {
        	if (xsdType.equals(CtxObjConstants.allKinds[i])) {
                return true;
        	}
        }
        
        return false;
    }
    
    /**
     * Verifies a value against the given XSD simple type
     */
    public static boolean checkValueAgainstXsdType(String type, String value) {
    	return checkValueAgainstXsdType(null, null, type, value);
    }
    
    /**
     * Verifies a value against the given XSD simple type. In case of an error,
     * the error is reported into the check result.
     */
    public static boolean checkValueAgainstXsdType(CheckResult checkResult, NavigationTarget target, String type, String value) {
    	if (!isValidXsdType(type)) {
    		if (checkResult != null) {
    			checkResult.append(createCheckError("ELEMENT_UNSUPPORTED_XSD_TYPE", target, new Object[] { type }));
    		}
    		
    		return false;
    	}
    	
    	// A null or empty value is accepted for any valid type, without calling the validator.
    	if (isInitial(value)) {
    		return true;
    	}
    	
    	// The validator gets the type without prefix: xsd:int becomes int, while int passed in
    	// without prefix is used as is.
    	if (type.startsWith("xsd:"))	{
    		type = type.substring(4, type.length());
    	}
    	
        boolean valid = XsdValidator.checkValueForType(null, type, value.toString());
        // Errors are recorded only when a CheckResult is given. The two-argument overload passes
        // null and just returns the boolean.
        if (!valid && checkResult != null) {
            checkResult.append(createCheckError("ELEMENT_VALUE_INCOMPLIANT", target, new Object[] {value, type}));
        }
        
        return valid;
    }
    
    private static CheckMessage createCheckError(String label, NavigationTarget target, Object[] params) {
    	// The message key is RB_CHECK plus the label, with params passed along. target may be null
    	// when no location is known.
    	CheckMessage message = new CheckMessage(new BabelMessage(ContainerConstants.RB_CHECK + label, params));
    	message.setSeverity(Level.ERROR);
    	message.setErrorLocation(target);
    	return message;
    }
    
    /**
     * Returns <CODE>true</CODE>, if the type is a valid XSD simple type otherwise <CODE>false</CODE>
     */
    public static boolean isValidXsdType(Object type) {
    	if (isInitial(type)) {
    		return false;
    	}
    	
    	// Rejects null and empty values first, then checks the value's string form through the
    	// String overload.
    	return isValidXsdType(type.toString());
    }
    
    public static boolean isValidAttribute(String attr) {
    	if (isInitial(attr)) {
    		return false;
    	}
    	
    	// Linear search of attributeSet; keys compare exactly, so case matters.
    	Iterator it = ContainerConstants.attributeSet.iterator();
    	
    	while (it.hasNext()) {
    		if(attr.equals(it.next())) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    public static ContainerConstants.TypeCategory findTypeCategory(String id) {
    	Iterator it = ContainerConstants.typeDescrSet.iterator();
    	
    	while (it.hasNext()) {
    		ContainerConstants.TypeCategory cat = (ContainerConstants.TypeCategory)it.next();
    		
    		// id must not be null, since equals is called on it; isValidTypeCategory checks this
    		// first. An unknown id returns null.
    		if (id.equals(cat.getId())) {
    			return cat;
    		}
    	}
    	
    	return null;
    }
    
    public static boolean isValidTypeCategory(String descr) {
    	if (isInitial(descr)) {
    		return false;
    	}
    	
    	return (findTypeCategory(descr) != null);
    }
    
    public static IGUID newGuid() {
    	return GUIDFactory.getInstance().createGUID();
    }   
    
    public static String getCntElemQName(ContainerElement elem){
    	// Builds the namespace, a # and the GUID in hex, as in urn:com-sap:xi:container#<hex>.
    	// getGuidFromQname reverses this, and ContainerTextInfo recognizes such labels by the
    	// namespace prefix.
    	StringBuffer qname = new StringBuffer();
    	qname.append(QNAME_NAMESPACE);
    	qname.append(QNAME_FRAGMENT_TOKEN);
    	qname.append(elem.getGUID().toHexString());
    	return qname.toString();    	
    }
    
	public static IGUID getGuidFromQname(String qName) throws GUIDFormatException {
    	// Splits on # and uses only the second fragment. A name without #, or one ending in it,
    	// gives fewer than two fragments and returns null, and non-hex text can make parseHexGUID
    	// throw GUIDFormatException.
    	String[] fragments = qName.split(QNAME_FRAGMENT_TOKEN);
    	if (fragments.length < 2) {
    		return null;
    	}
    	return GUIDFactory.getInstance().parseHexGUID(fragments[1]);
    }
    
    /**
     * Lets the caller decide where the namespace mapping is kept; the helper only forwards get and
     * set calls to it.
     */
    public static interface NamespaceMappingAccess extends Serializable {
        public NamespaceMapping getNamespaceMapping();
        public void setNamespaceMapping(NamespaceMapping nsMap);
    }

    private static class NamespaceMappingAccessImpl implements NamespaceMappingAccess, Serializable {
        private static final long serialVersionUID = -916314560841689067L;
        
        public NamespaceMapping getNamespaceMapping() {
            return new NamespaceMapping();
        }

        public void setNamespaceMapping(NamespaceMapping nsMap) {
            // do nothing
        }        
    }
}
