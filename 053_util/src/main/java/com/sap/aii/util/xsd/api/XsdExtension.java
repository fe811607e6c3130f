package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <b>XsdExtension</b> represents an <code>xs:extension</code> of the XSD.
 * 
 */
public class XsdExtension extends XsdNode {
    
    private static final long serialVersionUID = 42L;
    
    /**
     * Holds XsdAttribute and XsdAttributeGroup objects together, in the order they were added, so
     * both kinds keep their relative order when saved.
     */
    private List attributes = new ArrayList();
    
    private XsdQName baseType = null;
    
    private XsdAnyAttribute anyAttribute = null;
    
    private XsdParticle particle = null;
    
    private static Set parents = new HashSet();
    static {
        parents.add(XsdComplexContent.class);
        parents.add(XsdSimpleContent.class);
    }

    protected Set getAllowedParents() {
        return parents;
    }    
    
    /**
     * Node-specific serialization is kept in saveCommonData so code that builds a different
     * element can reuse it.
     */
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{
		XElement el = factory.newXElement(
			getXNameOfXsdNode("extension"));
      	return saveCommonData(el);
    }
	protected XElement saveCommonData(XElement element)
		throws XsdException, XDOMException {
		if (baseType != null) {
			XAttribute attrBase =
				attributeFactory.newXAttribute(
					"base",
					getPrefixedTypeName(baseType));
			element.add(attrBase);
		}
		// The particle is saved before the attributes, as the XSD content model for an extension
		// requires.
		if (particle != null) {
			particle.save(element);
		}
		// Entries of any type other than the two attribute classes are passed over without being
		// saved.
		for (int i = 0; i < attributes.size(); i++) {
			Object ob = attributes.get(i);
			if (ob instanceof XsdAttribute) {
				XsdAttribute attr = (XsdAttribute) ob;
				attr.save(element);
			}
			if (ob instanceof XsdAttributeGroup) {
				XsdAttributeGroup attrGroup = (XsdAttributeGroup) ob;
				attrGroup.save(element);
			}
		}
		if (anyAttribute != null) {
			anyAttribute.save(element);
		}
		return element;
	}
    
    protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent) throws XsdException {
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		while (iter.hasNext()) {
			XAttribute a = (XAttribute) iter.next();
			if (!isSchemaNamespace(a))
				continue;
			if (a.getLocalName().equals("id")) {
				setId(a.getValue());
			} else if (a.getLocalName().equals("base")) {
				processBase(this, a, element);
			} else {
				throwNotAllowedAttributeException(a, 2);
			}
		}
		// The extension attaches itself to its parent only after its own attributes are read; any
		// parent other than simple or complex content throws.
		if (parent instanceof XsdSimpleContent) {
			((XsdSimpleContent)parent).setExtension(this);
		} else if (parent instanceof XsdComplexContent) {
			((XsdComplexContent)parent).setExtension(this);
		} else {
			throwException(element, 2);
		}
	}

    /**
     * Protected constructor.
     */
    protected XsdExtension() {
    }
    
    /**
     * Creates a <code>XsdExtension</code> with a parent <code>XsdSchema</code>.
     */
    public XsdExtension(XsdSchema schema) {
        super(schema);
    }
    
    /**
     * Protected constructor for creating an extension.
     * 
     * @param schema A <code>XsdSchema</code> contains the parental schema of the 
     * given extension
     * @param parent A <code>XsdNode</code> contains the parent object of the
     * extension.
     */
    protected XsdExtension( XsdSchema schema, XsdNode parent ){
        // The parent is set directly and is not added to that parent's content; the caller is
        // expected to do that.
        setSchema( schema );
        setParent( parent );
    }

    /**
     * Sets the name of the base type.
     * 
     * @param typeName A <code>XsdQName</code> contains the name of the base type.
     */
    public void setBaseType(XsdQName typeName) {
        this.baseType = typeName;
    }

    /**
     * Obtain the type name of the base type for this extension
     * 
     * @return The <code>XsdQName</code> contains the name of the base type
     */
    public XsdQName getBaseType() {
        return this.baseType;
    }

    /**
     * Adds an <code>XsdAttribute</code> to this extension.
     * 
     * @param attribute The <code>XsdAttribute</code> object which will be handled in this extension.
     */
    public void addAttribute( XsdAttribute attribute ){
        // Null is ignored, so the list never holds null entries.
        if(attribute == null)
          return;
        this.attributes.add(attribute);
        attribute.setParent(this);
    }
    
    /**
     * Adds an <code>XsdAttributeGroup</code> to this extension.
     * 
     * @param attributeGroup The <code>XsdAttributeGroup</code> object which will be handled
     * in this extension.
     */
    public void addAttribute( XsdAttributeGroup attributeGroup ){
        if(attributeGroup == null)
          return;
        
        this.attributes.add(attributeGroup);
        attributeGroup.setParent(this);
    }    

    /**
     * Obtain the attributes of this extension.
     * 
     * @return A <code>java.util.List</code> contains <code>XsdAttribute</code> and
     * <code>XsdAttributeGroup</code>.
     * @see XsdAttribute
     * @see XsdAttributeGroup
     */
    public List getAttributes() {
        return this.attributes;
    }
    
    /**
     * A null list is ignored so the field is never null; a non-null list is used as given and is
     * not copied.
     */
    protected void setAttributes( List attributes ){
        if(attributes == null)
          return;
        
        this.attributes = attributes;
    }
    
    /**
     * Sets the anyAttribute object for this extension.
     * 
     * @param anyAttribute The <code>XsdAnyAttribute</code> object of this extension.
     */
    public void setAnyAttribute( XsdAnyAttribute anyAttribute ){
        // A non-null value is adopted as a child first; null clears the current value.
        if(anyAttribute != null)
          anyAttribute.setParent(this); 
        this.anyAttribute = anyAttribute;
    }
    
    /**
     * Obtains the anyAttribute object of this extension.
     * 
     * @return The <code>XsdAnyAttribute</code> object.
     */
    public XsdAnyAttribute getAnyAttribute(){
        return this.anyAttribute;
    }
    
    /**
     * Obtains the particle of this extension.
     * 
     * @return The <code>XsdParticle</code> object.
     */
    public XsdParticle getParticle(){
        return this.particle;
    }

    /**
     * Sets the particle of this extension.
     * 
     * @param particle A <code>XsdParticle</code> contains a particle of this extension.
     */    
    public void setParticle( XsdParticle particle ){
        if(particle != null)
          particle.setParent(this); 
        this.particle = particle;
    }
}
