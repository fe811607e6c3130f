/*
 * Models one XML Schema attribute declaration or reference and converts it to and from an XElement
 * tree. loadSpecificity reads the element's schema-namespace attributes into the fields through
 * the validating setters, then registers the node with whichever of five parent kinds it sits
 * under. saveSpecificity writes the fields back out, leaving out values that match the defaults.
 * Both directions read the form default from getSchema(), so the node must belong to a schema
 * first.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdAttribute extends XsdNode {
    private static final long serialVersionUID = 0x2aL;
    
    /**
     * Each of the two type setters clears the other field, so after either call at most one of
     * typeDef and type is set.
     */
    private XsdSimpleType typeDef = null; // local simple type, exclusive with type
    private XsdQName type = null; // global type name, exclusive with typeDef
    /**
     * Starts as "optional", the one value saveSpecificity never writes, so a fresh attribute saves
     * without a use attribute.
     */
    private String use = "optional"; // (required|optional|prohibited)
    private String fixed = null; // attribute
    /**
     * loadSpecificity replaces this starting value with the schema's attributeFormDefault; only
     * nodes built in code keep it.
     */
    private String form = "unqualified"; // (qualified|unqualified), default-attribute
    private String defaultValue = null; // attribute
    private XsdQName ref = null; // ref-attribute
    
    private static final String MSG_WRONG_VALUE_FORM = "MSG_WRONG_VALUE_FORM"; //$NON-NLS-1$
    private static final String MSG_WRONG_VALUE_USE = "MSG_WRONG_VALUE_USE"; //$NON-NLS-1$
        
    /**
     * Parent node classes returned by getAllowedParents, shared by all instances and filled once
     * when the class loads.
     */
    static private Set parents;
    static {
        parents = new HashSet();
        parents.add(XsdSchema.class);
        parents.add(XsdAttributeGroup.class);
        parents.add(XsdComplexType.class);
        parents.add(XsdExtension.class); 
        parents.add(XsdRestriction.class);
    };

    protected XsdAttribute() {
        super();
    }
    
    public XsdAttribute(XsdSchema schema) throws XsdException {
        super(schema);
    }

    @Override
    protected Set getAllowedParents() {
        return parents;
    }
                 
    @Override
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
        XElement el = factory.newXElement( getXNameOfXsdNode("attribute") );
        
        if (type != null) {
            XAttribute attrType = attributeFactory.newXAttribute("type", getPrefixedTypeName(type));
            el.add(attrType);
        }
        if (fixed != null) { 
            XAttribute attrFixed = attributeFactory.newXAttribute("fixed", fixed);
            el.add(attrFixed);
        }
        if (defaultValue != null) { 
            XAttribute attrDefault = attributeFactory.newXAttribute("default", defaultValue);
            el.add(attrDefault);
        }
        // form is written only when it differs from the schema's attributeFormDefault. With a
        // default of "unqualified", "qualified" produces form="qualified", while "unqualified"
        // produces nothing, since reading falls back to the schema default anyway.
        if (form != null && !form.equals(getSchema().getAttributeFormDefault()) ) { 
            XAttribute attrForm = attributeFactory.newXAttribute("form", form);
            el.add(attrForm);
        }
        if (use != null && !use.equals("optional") ) { 
            XAttribute attrUse = attributeFactory.newXAttribute("use", use);
            el.add(attrUse);
        }
        if (ref != null) { 
            XAttribute attrRef = attributeFactory.newXAttribute("ref", getPrefixedTypeName(ref));
            el.add(attrRef);
        }
        // The local simple type is saved as a child element after all XML attributes have been
        // added.
        if ( typeDef != null ) {
            typeDef.save(el);
        }
        return el;
    }

    @Override
    protected void loadSpecificity(
        XElement element, 
        XsdSchema schema,
        XsdNode parent) throws XsdException {

        // set defaults
        form = getSchema().getAttributeFormDefault();
        
        // read specific attributes
        List att = element.getAttributes();
        // The form default was assigned just above, so an explicit form attribute met in this loop
        // overwrites it. Attributes that isSchemaNamespace does not accept pass through without
        // effect.
        Iterator iter = att.iterator();
        while (iter.hasNext()) {
            XAttribute a = (XAttribute)iter.next();
            if ( isSchemaNamespace(a) ) {
                if ( a.getLocalName().equals("id") ) { 
                    setId(a.getValue());
                } else if ( a.getLocalName().equals("name") ) { 
                    setName(a.getValue());
                } else if ( a.getLocalName().equals("type") ) { 
                    processType(this, a, element);
                } else if ( a.getLocalName().equals("use") ) { 
                    // setUse and setForm throw XsdException for values outside their allowed sets,
                    // which ends the load at that attribute.
                    setUse(a.getValue());
                } else if ( a.getLocalName().equals("fixed") ) { 
                    setFixed(a.getValue());
                } else if ( a.getLocalName().equals("default") ) { 
                    setDefault(a.getValue());
                } else if ( a.getLocalName().equals("form") ) { 
                    setForm(a.getValue());
                } else if ( a.getLocalName().equals("ref")) {
                    processRef(this, a, element);
                } else {
                    throwNotAllowedAttributeException(a, 2);
                }
            }
        }
        
        // After reading, the node adds itself to its parent. The branches cover the same five
        // classes as the parents set, and any other parent goes to throwException.
        if ( parent instanceof XsdSchema ) { 
            ((XsdSchema)parent).addAttribute(this);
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

    public void setFixed(String fixed) {
        this.fixed = fixed;
    }
    
    public String getFixed() {
        return fixed;
    }
    
    public void setDefault(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public String getDefault() {
        return defaultValue;
    }
    
    public void setRef(XsdQName ref) {
        this.ref = ref;
    }
    
    public XsdQName getRef() {
        return ref;
    }

    /** 
     * Use this method to set the form of an attribute.
     * Allowed Values:
     * "qualified"
     * "unqualified"
     * 
     * @param form
     * @throws XsdException 
     */
    public void setForm(String form) throws XsdException {
        // Comparison is case-sensitive, so "Qualified" is rejected, and a null form throws
        // NullPointerException rather than XsdException.
        if ( !form.equals("qualified") && 
             !form.equals("unqualified") ) {
            throw new XsdException(new BabelMessage("com.sap.aii.util.xsd.api.rb_XsdParsing.MSG_WRONG_VALUE_FORM",
                                                    form ));
        }
                    
        this.form = form;
        
    }

    public String getForm() {
        return form;
    }
    
    /**
     * Clears any global type name, since a declaration carries either a local type or a type
     * reference.
     */
    public void setLocalTypeDef(XsdSimpleType typeDef) {
        this.typeDef = typeDef;
        this.type = null;
    }

    public XsdTypeDef getLocalTypeDef() {
        return typeDef;
    }

    public void setGlobalTypeName(XsdQName typeName) {
        type = typeName;
        typeDef = null;
    }

    public XsdQName getGlobalTypeName() {
        return type;
    }

    /**
     * Returns the same field as getLocalTypeDef, typed as XsdSimpleType; null when a global type
     * name was set instead.
     */
    public XsdSimpleType getTypeDef() throws XsdException {
        return typeDef;
    }
    
    /** 
     * Use this method to set the use of an attribute.
     * Possible values:
     * - "optional"
     * - "required"
     * - "prohibited"
     * 
     * @param use
     * @throws XsdException 
     */
    public void setUse(String use) throws XsdException {
                                 
        // Case-sensitive, and a null use throws NullPointerException; the field changes only after
        // the value passes.
        if ( !use.equals("optional") && !use.equals("required") && !use.equals("prohibited")) {
            throw new XsdException(new BabelMessage("com.sap.aii.util.xsd.api.rb_XsdParsing.MSG_WRONG_VALUE_USE",
                                                      use ));
        }
        
        this.use = use;
    }
    public String getUse() {
        return use;
    }
}
