/*
 * Models an XML Schema complexContent node. loadSpecificity reads id and mixed and attaches the
 * node to its complex type parent. saveSpecificity writes the mixed flag and then the extension or
 * restriction returned by getExtension and getRestriction.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.Iterator;
import java.util.List;

public class XsdComplexContent extends XsdContent {
    private static final long serialVersionUID = 0x2aL;
    
    // complexContent
    private boolean mixed = false;

    protected XsdComplexContent() {
        super();
    }
    
    public XsdComplexContent(XsdSchema schema) {
        super(schema);
    }
    
    protected XsdComplexContent(XsdSchema schema, XsdNode parent) {
        super(schema, parent);
    }
     
    @Override
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
        XElement el = factory.newXElement( getXNameOfXsdNode("complexContent") );
        
        // attributes complexContent
        if (mixed) { 
            // mixed="true" is written only when the flag is set; false, the XML Schema default, is
            // left out.
            XAttribute attrMixed = attributeFactory.newXAttribute("mixed", "true"); //$NON-NLS-1$
            el.add(attrMixed);
        }
        // child elements of complexContent
        if ( getExtension() != null ) {
            // When both an extension and a restriction are set, only the extension is saved.
            getExtension().save(el);
        }
        else if ( getRestriction() != null ) {
            getRestriction().save(el);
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
                } else if ( a.getLocalName().equals("mixed") ) { 
                    // Only the exact text "true" sets mixed; any other text, including "1" or
                    // "TRUE", gives false.
                    setMixed(a.getValue().equals("true"));
                } else {
                    throwNotAllowedAttributeException(a, 2); 
                }
            }
        }
        // Any parent other than a complex type goes to throwException.
        if ( parent instanceof XsdComplexType ) {
            ((XsdComplexType)parent).setContent(this);
        } else {
            throwException(element, 2);
        }
    }
    
    public void setMixed(boolean mixed) {
        this.mixed = mixed;
    }

    public boolean isMixed() {
        return mixed;
    }
}
