/*
 * Models the xsd all compositor as a particle. Loading reads its id, minOccurs and maxOccurs
 * attributes, then hands the node to its parent group, complex type, restriction or extension as
 * that parent's particle. Saving rebuilds an all element with the occurrence attributes and the
 * saved child elements. The static parents set and the instanceof chain in loadSpecificity name
 * the same four parent types, so they must be changed together.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdAll extends XsdParticle 
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Shared by every instance and returned by getAllowedParents.
	 */
	private static Set parents = new HashSet();
	static{
		parents.add(XsdGroup.class);
		parents.add(XsdComplexType.class);
		parents.add(XsdRestriction.class);
		parents.add(XsdExtension.class);
	}
		    
	protected Set getAllowedParents(){
		return parents;
	}
	
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{						
		//<TAG				
		XElement el = factory.newXElement(getXNameOfXsdNode(IXsdConstants.T_ALL));
		
		//minOccurs
		//--------- 
		if (getMinOccurs() != IXsdConstants.DEFAULT_OCCURENCE) {
			// Occurrence attributes are written only when they differ from DEFAULT_OCCURENCE (1),
			// so minOccurs 0 is written out and a value of 1 is left implicit.
			XAttribute attrMinOccurs = attributeFactory.newXAttribute(
				IXsdConstants.A_MINOCCURS,
				XsdHelper.getOccurence(getMinOccurs()));
			el.add(attrMinOccurs);
		}
		//maxOccurs
		//---------
		if (getMaxOccurs() != IXsdConstants.DEFAULT_OCCURENCE) {
			XAttribute attrMaxOccurs = attributeFactory.newXAttribute(
				IXsdConstants.A_MAXOCCURS,
				XsdHelper.getOccurence(getMaxOccurs()));
			el.add(attrMaxOccurs);
		}
		
		// Each child is cast to XsdElement before saving, so the element list of an all is
		// expected to hold only XsdElement nodes; they are appended to el in list order.
		for (int i=0; i<getElements().size(); i++){
			XsdElement elem = (XsdElement)getElements().get(i);
			elem.save(el);
		}
		
		return el;										
	}
				
	protected void loadSpecificity(XElement element, XsdSchema schema,
		XsdNode parent) throws XsdException {
		boolean global = schema == parent;
		
        //load all attributes
		//-------------------
        List att = element.getAttributes();
        Iterator iter = att.iterator();
        while(iter.hasNext()){
        	XAttribute attribute = (XAttribute)iter.next();
        	//is it a xsd namespace attribute?
        	if (! isSchemaNamespace(attribute)){        		     			
   				// Attributes for which isSchemaNamespace is false are passed over instead of
   				// rejected.
   				continue;
        	}else{
        		//id
        		if (attribute.getLocalName().equals(IXsdConstants.A_ID)){
        			setId(attribute.getValue());
        		//minOccurs
        		} else if (attribute.getLocalName().equals(IXsdConstants.A_MINOCCURS)){
        			setMinOccurs(attribute.getValue());
        		//maxOccurs
        		}else if (attribute.getLocalName().equals(IXsdConstants.A_MAXOCCURS)){
        			setMaxOccurs(attribute.getValue());        			
        		}else
					throwNotAllowedAttributeException(
						attribute, 
						IXsdConstants.NOT_ALLOWED);				
        	}		                	    
        }			
		// Attaching happens after all attributes are read, so the parent receives the node with id
		// and occurrences already set.
		if (parent instanceof XsdGroup)
			((XsdGroup) parent).setParticle(this);
		else if (parent instanceof XsdComplexType)
			((XsdComplexType) parent).setParticle(this);
		else if (parent instanceof XsdRestriction)
			((XsdRestriction) parent).setParticle(this);
		else if (parent instanceof XsdExtension)
			((XsdExtension) parent).setParticle(this);
		else
			throwException(element, IXsdConstants.NOT_ALLOWED);	
	}
	protected XsdAll()
    {
        super();
    }
    
    public XsdAll(XsdSchema schema)
    {
        super(schema);
    }
    
    protected XsdAll(XsdSchema schema, XsdNode parent)
    {
        super(schema, parent);
    }
    
    public String getKind(){
    	return IXsdConstants.T_ALL;
    }
}
