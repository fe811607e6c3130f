/*
 * Models the xsd any wildcard inside a sequence or choice. Loading reads id, processContents,
 * minOccurs and maxOccurs, rejects a namespace attribute as not yet supported, then appends the
 * node to the parent particle's element list. Saving writes processContents plus both occurrence
 * attributes back out. Occurrence counts are stored as ints converted through XsdHelper, and
 * processContents starts as strict.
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

public class XsdAny extends XsdNode
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Filled with N_ANY only by the public constructor; the protected no-argument constructor
	 * leaves it empty.
	 */
	private List namespace = new ArrayList();
	private String processContents = IXsdConstants.P_STRICT;
	private int minOccurs = IXsdConstants.DEFAULT_OCCURENCE;
	private int maxOccurs = IXsdConstants.DEFAULT_OCCURENCE;
	
	private static Set parents = new HashSet();
	static{
		parents.add(XsdChoice.class);
		parents.add(XsdSequence.class);
	}
		    
	protected Set getAllowedParents(){
		return parents;
	}
	
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{						
		//<TAG				
		XElement el = factory.newXElement(getXNameOfXsdNode(IXsdConstants.T_ANY));	
		//processContents
		//--------- 
		if (processContents!=null){
			// A null processContents, reachable through setProcessContents(null), drops this
			// attribute from the output.
			XAttribute attPprocessContents = attributeFactory.newXAttribute(
				IXsdConstants.A_PROCESSCONTENTS,
				processContents);
			el.add(attPprocessContents);
		
		}				
		//minOccurs
		//--------- 
		//!!! Default value is 1; should be even outputed if equal to 1 !!!
			XAttribute attrMinOccurs = attributeFactory.newXAttribute(
				IXsdConstants.A_MINOCCURS,
				XsdHelper.getOccurence(minOccurs));
			// Unlike XsdAll, both occurrence attributes are always written, so a default any
			// carries minOccurs and maxOccurs of 1 explicitly.
			el.add(attrMinOccurs);
		//maxOccurs
		//---------
		//!!! Default value is 1; should be even outputed if equal to 1 !!!
			XAttribute attrMaxOccurs = attributeFactory.newXAttribute(
				IXsdConstants.A_MAXOCCURS,
				XsdHelper.getOccurence(maxOccurs));
			el.add(attrMaxOccurs);
		
		return el;										
	}
				
	protected void loadSpecificity(XElement el, XsdSchema schema,
		XsdNode parent) throws XsdException {
        //load all attributes
		//-------------------
        List att = el.getAttributes();
        Iterator iter = att.iterator();
        while(iter.hasNext()){
        	// A namespace attribute is passed to throwException with NOT_YET_SUPPORTED instead of
        	// being stored, so the namespace list keeps whatever the constructor put there.
        	XAttribute attribute = (XAttribute)iter.next();
        	//is it a xsd namespace attribute?
        	if (! isSchemaNamespace(attribute))
        		continue;
        	else{
        		//id
        		if (attribute.getLocalName().equals(IXsdConstants.A_ID))
        			setId(attribute.getValue());
        		//check namespace attribute
        		else if (attribute.getLocalName().equals(IXsdConstants.A_NAMESPACE))
        			throwException(attribute, IXsdConstants.NOT_YET_SUPPORTED);
        		//process content
        		else if (attribute.getLocalName().equals(IXsdConstants.A_PROCESSCONTENTS))
        			setProcessContents(attribute.getValue());
        		//maxOccurs
        		else if (attribute.getLocalName().equals(IXsdConstants.A_MAXOCCURS))
        			this.setMaxOccurs(attribute.getValue());
        		//minOccurs
        		else if (attribute.getLocalName().equals(IXsdConstants.A_MINOCCURS))
        			this.setMinOccurs(attribute.getValue());				        			
        		else
					throwNotAllowedAttributeException(
						attribute, 
						IXsdConstants.NOT_ALLOWED);				
        	}		                	    
        }			
		// Any particle parent is accepted here, which is wider than the two types in the parents
		// set; anything else is reported as NOT_ALLOWED.
		if (parent instanceof XsdParticle)
			((XsdParticle) parent).addElement(this);
		else
			throwException(el, IXsdConstants.NOT_ALLOWED);	
	}
	
	protected XsdAny()
    {
        super();
    }
    
    public XsdAny(XsdSchema schema)
    {
        super(schema);
        namespace.add(IXsdConstants.N_ANY);
    } 
    
    public int getMinOccurs() {
		return minOccurs;
	}
	
	public int getMaxOccurs() {
		return maxOccurs;
	}

	/**
	 * XsdHelper.setOccurence gets false here and true in setMaxOccurs, so the two bounds are
	 * parsed with different flags.
	 */
	public void setMinOccurs(String value) throws XsdException {
		minOccurs = XsdHelper.setOccurence(value, false);
	}

	public void setMaxOccurs(String value) throws XsdException {
		maxOccurs = XsdHelper.setOccurence(value, true);
	}
	
	public void setProcessContents(String processContents){
		this.processContents = processContents;
	}
	
	public String getProcessContents() {
		return processContents;
	}

}
