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
 * A group of attribute declarations and references (stuff from the XML Schema http://www.w3.org/2001/XMLSchema).
 * A group allows to define a composite template of all attributes that should be used in different complex types, note: e.g. address.<br/>
 * <br/>
 * Here's an example:<br/>
 * <br/>
 *&lt;xs:attributeGroup name="RecipientGroup">     &lt;!-- name of the attribute group --><br/>
 *   &lt;xs:attribute name="recipient" type="xs:string" /> &lt;!-- first attribute --> <br/>
 *   &lt;xs:attribute name="number" type="xs:int" /> &lt;!-- second attribute --><br/>
 *   &lt;xs:attribute ref="xs:language"/> &lt;!-- third (predefined) attribute --><br/>
 *&lt;/xs:attributeGroup><br/>
 *<br/>
 *It is possible, of course, to nest one attribute group inside another.
 *If one uses the attribute group, then the link to the definition is saved as a reference, not the resolved list of attrs.
 */
public class XsdAttributeGroup extends XsdNode {
    private static final long serialVersionUID = 0x2aL;
    
    // attributegroup
    private List attributes = new ArrayList(); // list of XsdAttribute, XsdAttributeGroup
    private XsdAnyAttribute anyAttribute = null;
    // ref-attribute
    private XsdQName ref = null;

    static private Set parents;
    static {
        parents = new HashSet();
        parents.add(XsdSchema.class);
        parents.add(XsdComplexType.class);
        parents.add(XsdAttributeGroup.class);
        parents.add(XsdExtension.class);
        parents.add(XsdRestriction.class);
    };
        
    protected XsdAttributeGroup() {
        super();
    }
    
    public XsdAttributeGroup(XsdSchema schema) {
        super(schema);
    }

    @Override
    protected Set getAllowedParents() {
        return parents;
    }
    
    @Override
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
        XElement el = factory.newXElement( getXNameOfXsdNode("attributeGroup") );
        
        if (ref != null) { 
            XAttribute attrRef = attributeFactory.newXAttribute("ref", getPrefixedTypeName(ref));
            el.add(attrRef);
        }
        // anyAttribute is written before the child attributes and groups.
        if (anyAttribute != null) {
            anyAttribute.save(el);
        }
        
         // child elements of attribute group        
        for ( int i=0; i < attributes.size(); i++ ) {
            Object ob = attributes.get(i);
            if ( ob instanceof XsdAttribute ) {
                XsdAttribute attr = (XsdAttribute)ob;
                attr.save(el);
            }
            if ( ob instanceof XsdAttributeGroup ) {
                XsdAttributeGroup attrGroup = (XsdAttributeGroup)ob;
                attrGroup.save(el);
            }
        }
        return el;
    }

    @Override
    protected void loadSpecificity(
        XElement element, 
        XsdSchema schema,
        XsdNode parent) throws XsdException {

        // read specific attributes
        List att = element.getAttributes();
        Iterator iter = att.iterator();
        while (iter.hasNext()) {
            XAttribute a = (XAttribute)iter.next();
            if ( isSchemaNamespace(a) ) {
                if ( a.getLocalName().equals("id") ) { 
                    setId(a.getValue());
                } else if ( a.getLocalName().equals("name") ) { 
                    setName(a.getValue());
                }  else if ( a.getLocalName().equals("ref")) {
                    processRef(this, a, element);
                } else {
                    throwNotAllowedAttributeException(a, 2); 
                }
            }
        }
        
        // A group directly under the schema is a global definition; under any other parent it is
        // added to the parent's attribute list, like a reference.
        if ( parent instanceof XsdSchema ) { 
            ((XsdSchema)parent).addAttributeGroup(this);
        } else if ( parent instanceof XsdComplexType ) {
            ((XsdComplexType)parent).addAttribute(this);
        } else if ( parent instanceof XsdAttributeGroup ) {
            ((XsdAttributeGroup)parent).addAttribute(this);
        } else if ( parent instanceof XsdExtension ) {
            ((XsdExtension)parent).addAttribute(this);
        } else if ( parent instanceof XsdRestriction ) {
            ((XsdRestriction)parent).addAttribute(this);
        } else {
            throwException(element, 2);
        }            
     
    }
    
    /** 
     * Use this method to add an attribute to the element
     * 
     * @param attribute
     */
    public void addAttribute(XsdAttribute attribute) {
        // Null is ignored, so callers may pass the result of a lookup that failed.
        if  (attribute == null)
            return;
        
        // The parent link is set before the attribute is added, so the child can always reach its
        // container.
        attribute.setParent(this);
        attributes.add(attribute);
    }
    
    /** 
     * Use this method to add an attribute group to the element
     * 
     * @param attributeGroup
     */
    public void addAttribute(XsdAttributeGroup attributeGroup) {
        if  (attributeGroup == null)
            return;
        
        attributeGroup.setParent(this);
        attributes.add(attributeGroup);
    }
    
    public List getAttributes() {
        return attributes;
    }

    public void setAnyAttribute(XsdAnyAttribute anyAttribute) {
        // A null value clears the wildcard without touching any parent link.
        if ( anyAttribute != null )
            anyAttribute.setParent(this);
        this.anyAttribute = anyAttribute;
    }

    public XsdAnyAttribute getAnyAttribute() {
        return anyAttribute;
    }

    public void setRef(XsdQName ref) {
        this.ref = ref;
    }
    
    public XsdQName getRef() {
        return ref;
    }    
}
