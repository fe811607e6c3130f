/*
 * Models an xsd appinfo entry under an annotation: an optional source attribute plus free content
 * kept as a list of strings. Loading takes the source attribute, stores the element's text as a
 * single-entry content list and appends the node to the parent annotation. Saving writes source
 * when it is set and adds each content string to the new element.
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

public class XsdAppinfo extends XsdNode 
{
	private static final long serialVersionUID = 42;
	
	private String source = null; //the default value is null according to the XSD Schema
	/**
	 * Entries must be Strings, because saveSpecificity casts each one.
	 */
	private List content = new ArrayList();
	
	private static Set parents = new HashSet();
	static{
		parents.add(XsdAnnotation.class);
	}	    
       
	protected Set getAllowedParents(){
		return parents;
	}
	
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{						
		//<TAG				
		XElement el = factory.newXElement(getXNameOfXsdNode(IXsdConstants.T_APPINFO));
		
		//check source
		if (source!= null){
			XAttribute attrSource = attributeFactory.newXAttribute(
				IXsdConstants.A_SOURCE,
				source);
			el.add(attrSource);
		}
		
		//content			
		for (int i=0; i<content.size(); i++)
			el.add((String)content.get(i));
		return el;										
	}
				
	protected void loadSpecificity(XElement element, XsdSchema schema,
		XsdNode parent) throws XsdException {

        //load all attributes
		//-------------------
        List att = element.getAttributes();
        Iterator iter = att.iterator();
        while(iter.hasNext()){
        	XAttribute attribute = (XAttribute)iter.next();
        	//is it a xsd namespace attribute?
        	if (! isSchemaNamespace(attribute))
        		continue;
        	else{
        		//source
        		if (attribute.getLocalName().equals(IXsdConstants.A_SOURCE))
        			setSource(attribute.getValue());
        		else
        			throwNotAllowedAttributeException(attribute, IXsdConstants.NOT_ALLOWED);        		
        	}		                	    
        }		
		XsdHelper.getAnyContentAsString(element);
		// Whatever text the element has becomes the only content entry, so content loaded from a
		// schema always has size 1.
		String content = element.getText();
		List contentList = new ArrayList();
		contentList.add(content);
		setContent(contentList);
		// Only an annotation parent is accepted; addAppinfo appends this node to both of the
		// annotation's lists, fixing its position among the documentation entries.
		if (parent instanceof XsdAnnotation)
			((XsdAnnotation) parent).addAppinfo(this);
		else
			throwException(element, IXsdConstants.NOT_ALLOWED);         
	}
	
	protected XsdAppinfo()
    {
        super();
    }
    
    public XsdAppinfo(XsdSchema schema)
    {
        super(schema);
    }

	public void setSource(String source){
    	this.source = source;
    }
    
    public String getSource(){
    	return source;
    }

	/**
	 * A null argument leaves the current list in place and returns it, so setContent(null) cannot
	 * clear the content.
	 */
	public List setContent(List content) {
		if (content == null)
			return this.content;
		this.content = content;
		return this.content;
	}

	public List getContent() {
		return content;
	}
}
