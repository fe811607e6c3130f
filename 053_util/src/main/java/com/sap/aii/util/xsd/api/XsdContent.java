/*
 * Keeps a complexContent or simpleContent node's derivation in one slot that holds either an
 * extension or a restriction, never both. Setting either one replaces whatever was there and
 * reparents it to this node, and the getters tell the two apart by runtime type. Only an
 * XsdComplexType is accepted as parent.
 */
package com.sap.aii.util.xsd.api;

import java.util.HashSet;
import java.util.Set;

/**
 * XsdContent represents XSD complexContent/simpleContent construct.
 */
public abstract class XsdContent extends XsdNode {
    
    /**
     * A restriction is stored here as an XsdExtension, so the field's runtime type is what marks
     * which one is held.
     */
    private XsdExtension extensionOrRestriction = null;
    
    public void setRestriction(XsdRestriction restriction) {
    	if (restriction != null) restriction.setParent(this);
    	extensionOrRestriction = restriction;
    }
    public XsdRestriction getRestriction() {
    	if (extensionOrRestriction == null) return null;
    	if (extensionOrRestriction instanceof XsdRestriction) return (XsdRestriction) extensionOrRestriction;
    	return null;
    }
    public void setExtension(XsdExtension extension) {
    	if (extension != null) extension.setParent(this);
    	extensionOrRestriction = extension;
    }
    public XsdExtension getExtension() {
    	if (extensionOrRestriction == null) return null;
    	// A held restriction is hidden here, so at most one of the two getters returns non-null.
    	if (extensionOrRestriction instanceof XsdRestriction) return null;
    	return extensionOrRestriction;
    }

	private static Set 		parents = new HashSet();
	static {
	    parents.add(XsdComplexType.class);
	}
	@Override
	protected Set getAllowedParents() {
	    return parents;
	}
    
	protected XsdContent() {
        super();
    }
    
	public XsdContent(XsdSchema schema) {
        super(schema);
    }
    
    /**
     * Sets schema and parent directly, so a caller can attach new content in one step.
     */
    protected XsdContent(XsdSchema schema, XsdNode parent) {    
        setSchema(schema);
        setParent(parent);
    }

}
