/*
 * Holds an xsd annotation with its appinfo and documentation children. Each add method puts the
 * child both in its own typed list, which the source lookups use, and in one combined list.
 * saveSpecificity walks the combined list, so the saved annotation keeps the children in the order
 * they were added. Loading accepts only the id attribute and, when a parent is given, registers
 * the annotation on it through setAnnotation.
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

public class XsdAnnotation extends XsdNode 
{
	private static final long serialVersionUID = 42;
	
	private List documentations = new ArrayList();
	private List appinfos = new ArrayList();
	/**
	 * Mixed list of XsdAppinfo and XsdDocumentation in insertion order; it is the only list read
	 * when saving.
	 */
	private List appinfosAndDocumentations = new ArrayList();
	
	/**
	 * Parent types under which an annotation may appear, returned by getAllowedParents;
	 * loadSpecificity itself does not check the parent's type.
	 */
	private static Set parents = new HashSet();
	static{
		parents.add(XsdSchema.class);
		parents.add(XsdGroup.class);
		parents.add(XsdAll.class);
		parents.add(XsdSequence.class);
		parents.add(XsdChoice.class);
		parents.add(XsdAny.class);
		parents.add(XsdAnyAttribute.class);
		parents.add(XsdAttribute.class);
		parents.add(XsdAttributeGroup.class);
		parents.add(XsdElement.class);
		parents.add(XsdImport.class);
		parents.add(XsdInclude.class);
		parents.add(XsdSimpleType.class);
		parents.add(XsdComplexType.class);
		parents.add(XsdRestriction.class);
		parents.add(XsdComplexContent.class);
		parents.add(XsdSimpleContent.class);
		parents.add(XsdFacet.class);		
	}
	    
	protected Set getAllowedParents(){
		return parents;
	}
	
	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException{						
		//<TAG				
		XElement el = factory.newXElement(getXNameOfXsdNode(IXsdConstants.T_ANNOTATION));
		//We saved appinfo and documentation in the same list to keep their ordering
		for (int i=0; i<appinfosAndDocumentations.size(); i++){
			Object item = appinfosAndDocumentations.get(i);
			// Entries that are neither XsdAppinfo nor XsdDocumentation are skipped without error.
			if (item instanceof XsdAppinfo){
				XsdAppinfo appinfo = (XsdAppinfo)item;
				appinfo.save(el);					
			}
			if (item instanceof XsdDocumentation){
				XsdDocumentation documentation = (XsdDocumentation)item;
				documentation.save(el);					
			}
				
		}
		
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
        		//id
        		if (attribute.getLocalName().equals(IXsdConstants.A_ID))
        			setId(attribute.getValue());
        		else
        			throwNotAllowedAttributeException(attribute, IXsdConstants.NOT_ALLOWED);        		
        	}		                	    
        }
        // With a null parent the annotation is loaded but attached to nothing.
        if (parent != null)
			parent.setAnnotation(this);
	}
	
	protected XsdAnnotation()
    {
        super();
    }
    
    public XsdAnnotation(XsdSchema schema)
    {
        super(schema);
    }        
    
    /**
     * Returns the live documentations list, not a copy, so a caller that changes it alters what
     * getDocumentation sees but not the combined list used for saving.
     */
    public List addDocumentation(XsdDocumentation documentation){
    	documentations.add(documentation);
    	appinfosAndDocumentations.add(documentation);
    	return documentations;
    }

	public List getDocumentations() {
		return documentations;
	}
	
	public List getAppinfosAndDocumentation(){
		return appinfosAndDocumentations;
	}

	
	public List addAppinfo(XsdAppinfo appinfo){
		appinfos.add(appinfo);
		appinfosAndDocumentations.add(appinfo);
    	return appinfos;
	}
	
	public List getAppinfos() {
		return appinfos;
	}
	
	/**
	 * Returns the first appinfo whose source equals the argument. A null argument, or appinfos
	 * whose source is null, never match, so null comes back in those cases. For example, with
	 * appinfos of sources a and b, asking for b yields the second one.
	 */
	public XsdAppinfo getAppinfo(String source){
		if (source == null)
			return null;
		for (int i=0; i <appinfos.size(); i++){
			XsdAppinfo appinfo = (XsdAppinfo)appinfos.get(i);
			String appinfoSource = appinfo.getSource();
			if (appinfoSource!=null && appinfoSource.equals(source))
				return appinfo;
		}
		return null;
	}

	public XsdDocumentation getDocumentation(String source){
		if (source == null)
			return null;
		for (int i=0; i <documentations.size(); i++){
			XsdDocumentation documentation = (XsdDocumentation)documentations.get(i);
			String documentationSource = documentation.getSource();
			if (documentationSource!=null && documentationSource.equals(source))
				return documentation;
		}
		return null;
	}
}
