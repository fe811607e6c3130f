/*
 * Models an XML Schema choice particle and converts it to and from an XElement tree.
 * loadSpecificity validates the element's schema-namespace attributes (id, minOccurs, maxOccurs)
 * and then attaches the node to its parent. It becomes that parent's single particle, or one more
 * entry in a sequence or choice. saveSpecificity writes the occurrence bounds and saves each child
 * in list order, which recurses into nested particles.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdChoice extends XsdParticle {
    private static final long serialVersionUID = 0x2aL;
    
    /**
     * Parent classes returned by getAllowedParents; they match the six branches in
     * loadSpecificity.
     */
    static private Set parents;
    static {
        parents = new HashSet();
        parents.add(XsdGroup.class);
        parents.add(XsdSequence.class);
        parents.add(XsdChoice.class);
        parents.add(XsdComplexType.class);
        parents.add(XsdRestriction.class);
        parents.add(XsdExtension.class);
    };
        
    protected XsdChoice() {
        super();
    }
    
    public XsdChoice(XsdSchema schema) {
        super(schema);
    }

    protected XsdChoice(XsdSchema schema, XsdNode parent) {
        super(schema, parent);
    }
    
    @Override
    public String getKind() {
        return "choice";
    }
    
    @Override
    protected Set getAllowedParents() {
        return parents;
    }
    
    @Override
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
        XElement el = factory.newXElement( getXNameOfXsdNode("choice") );
        
        // Each occurrence bound is written only when it differs from 1, the XML Schema default, so
        // a plain choice saves with neither attribute. For example, minOccurs 0 with maxOccurs 1
        // writes only minOccurs.
        if ( getMinOccurs() != 1 ) {       
            XAttribute attrMinOccurs = attributeFactory.newXAttribute("minOccurs", XsdHelper.getOccurence(getMinOccurs() ));
            el.add(attrMinOccurs);
        }
        if ( getMaxOccurs() != 1 ) {    
            XAttribute attrMaxOccurs = attributeFactory.newXAttribute("maxOccurs", XsdHelper.getOccurence(getMaxOccurs()));
            el.add(attrMaxOccurs);
        }   
        
        // child elements of choice        
        for ( int i=0; i < getElements().size(); i++ ) {
            // Children are saved in list order, which keeps the member order of the choice. An
            // entry of any class other than the five tested below is skipped without error.
            Object ob = getElements().get(i);
            if ( ob instanceof XsdElement ) {
                XsdElement elem = (XsdElement)ob;
                elem.save(el);
            }
            if ( ob instanceof XsdGroup ) {
                XsdGroup grp = (XsdGroup)ob;
                grp.save(el);
            }
            if ( ob instanceof XsdChoice ) {
                XsdChoice choice = (XsdChoice)ob;
                choice.save(el);
            }
            if ( ob instanceof XsdSequence ) {
                XsdSequence sequence = (XsdSequence)ob;
                sequence.save(el);
            }
            if ( ob instanceof XsdAny ) {
                XsdAny any = (XsdAny)ob;
                any.save(el);
            }
        }
        return el;
    }
    
    @Override
    protected void loadSpecificity(
            XElement element, 
            XsdSchema schema,
            XsdNode parent) throws XsdException {

            boolean global = (schema == parent);
               
            // read specific attributes
            List att = element.getAttributes();
            Iterator iter = att.iterator();
            while (iter.hasNext()) {
                XAttribute a = (XAttribute)iter.next();
                // Attributes that isSchemaNamespace does not accept are left alone. Among accepted
                // ones, anything other than id, minOccurs and maxOccurs is rejected.
                if ( isSchemaNamespace(a) ) { 
                    if ( a.getLocalName().equals("id") ) { 
                        setId(a.getValue());
                    } else if ( a.getLocalName().equals("minOccurs") ) { 
                        setMinOccurs(a.getValue()); 
                    } else if ( a.getLocalName().equals("maxOccurs") ) {  
                        setMaxOccurs(a.getValue()); 
                    } else {
                        throwNotAllowedAttributeException(a, 2); 
                    }
                }
            }
            
            // Group, complex type, restriction and extension parents hold a single particle, so
            // setParticle is used there. Sequence and choice parents keep a list, so the node is
            // appended, and the order of loading decides the order of saving.
            if ( parent instanceof XsdGroup ) {
                ((XsdGroup)parent).setParticle(this);
            } else if ( parent instanceof XsdComplexType ) {
                ((XsdComplexType)parent).setParticle(this);
            } else if ( parent instanceof XsdSequence ) {
                ((XsdSequence)parent).addElement(this);
            } else if ( parent instanceof XsdChoice ) {
                ((XsdChoice)parent).addElement(this);
            } else if ( parent instanceof XsdRestriction ) {
                ((XsdRestriction)parent).setParticle(this);
            } else if ( parent instanceof XsdExtension ) {
                ((XsdExtension)parent).setParticle(this);
            } else {
                throwException(element, 2);   
            }
        }

}
