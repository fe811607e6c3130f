/*
 * Models the xsd anyAttribute wildcard. Loading accepts id and processContents, rejects namespace
 * as not yet supported, and registers the node on its complex type, attribute group, extension or
 * restriction parent through setAnyAttribute. Saving writes only processContents, which defaults
 * to strict.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class XsdAnyAttribute extends XsdNode 
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Gets N_ANY from the public constructor only; the protected constructor leaves it empty.
	 */
	private List namespace = new ArrayList();
	private String processContents = IXsdConstants.P_STRICT;
	
	private static Set parents = new HashSet();
	static{
		parents.add(XsdComplexType.class);
		parents.add(XsdAttributeGroup.class);
		parents.add(XsdExtension.class);
		parents.add(XsdRestriction.class);		
		
	}
	    
	protected Set getAllowedParents(){
		return parents;
	}
	
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{						
		//<TAG				
		XElement el = factory.newXElement(getXNameOfXsdNode(IXsdConstants.T_ANYATTRIBUTE));

        
		//processContents
			if (processContents!=null){
				// The attribute is omitted only when processContents was set to null; the default
				// strict is written explicitly.
				XAttribute attPprocessContents = attributeFactory.newXAttribute(
					IXsdConstants.A_PROCESSCONTENTS,
					processContents);
				el.add(attPprocessContents);
				
			}
		
		return el;										
	}
				
	protected void loadSpecificity(XElement el, XsdSchema schema,
		XsdNode parent) throws XsdException {
        
        //load all attributes
		//-------------------
        List att = el.getAttributes();
        Iterator iter = att.iterator();
        while(iter.hasNext()){
        	XAttribute attribute = (XAttribute)iter.next();
        	//is it a xsd namespace attribute?
        	if (! isSchemaNamespace(attribute))
        		continue;
        	else{
        		//id
        		if (attribute.getLocalName().equals(IXsdConstants.A_ID))
        			setId(attribute.getValue());
        		//namespace
        		else if (attribute.getLocalName().equals(IXsdConstants.A_NAMESPACE)){
        			// Namespace constraints are not stored; the attribute is reported with
        			// NOT_YET_SUPPORTED.
        			throwException(attribute, IXsdConstants.NOT_YET_SUPPORTED);
        		}//process content
        		else if (attribute.getLocalName().equals(IXsdConstants.A_PROCESSCONTENTS))
        			setProcessContents(attribute.getValue());
        		else
					throwNotAllowedAttributeException(
						attribute, 
						IXsdConstants.NOT_ALLOWED);				
        	}		                	    
        }			
		// The four branches mirror the parents set, so adding a parent type means extending both;
		// any other parent is reported as NOT_ALLOWED.
		if (parent instanceof XsdComplexType)
			((XsdComplexType) parent).setAnyAttribute(this);
		else if (parent instanceof XsdAttributeGroup)
			((XsdAttributeGroup) parent).setAnyAttribute(this);
		else if (parent instanceof XsdExtension)
			((XsdExtension) parent).setAnyAttribute(this);
		else if (parent instanceof XsdRestriction)
			((XsdRestriction) parent).setAnyAttribute(this);
		else	
			throwException(el, IXsdConstants.NOT_ALLOWED);   	
	}
	
	protected XsdAnyAttribute()
    {
        super();
    }
    
    public XsdAnyAttribute(XsdSchema schema)
    {
        super(schema);
        namespace.add(IXsdConstants.N_ANY);
    } 
    
    
	/**
	 * No check against lax, skip or strict is made, so any string read from the processContents
	 * attribute is stored and saved unchanged.
	 */
	public void setProcessContents(String processContents){
		this.processContents = processContents;
	}
	
	public String getProcessContents() {
		return processContents;
	}
}
