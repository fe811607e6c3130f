/*
 * Models a sequence particle that saves and loads itself as the sequence element. Saving writes
 * minOccurs and maxOccurs only when they differ from 1, then each child in list order. Loading
 * reads id, minOccurs and maxOccurs, then attaches this node to its parent according to the
 * parent's type.
 */
package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Represents &lt;xsd:sequence&gt; element
 */
public class XsdSequence extends XsdParticle
{
	private static final long serialVersionUID = 42L;
	
	private static Set parents = new HashSet();
	static {
		parents.add(XsdGroup.class); 
		parents.add(XsdSequence.class); 
		parents.add(XsdChoice.class); 
		parents.add(XsdComplexType.class); 
		parents.add(XsdRestriction.class); 
		parents.add(XsdExtension.class);		
	}

	/**
	 * Returns the node types allowed as parent of a sequence.
	 * @see com.sap.aii.util.xsd.api.XsdNode#getAllowedParents()
	 */
	protected Set getAllowedParents()
	{
		return parents;
	}

	protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException
	{
		XElement el = factory.newXElement( getXNameOfXsdNode("sequence") );
		// Occurrence values of 1 are left out; any other value, 0 included, is written.
		if(getMinOccurs()!=1){
			XAttribute attrMinOccurs = attributeFactory
					.newXAttribute("minOccurs", XsdHelper.getOccurence(getMinOccurs()));
			el.add(attrMinOccurs);
		}
		if(getMaxOccurs()!=1){
			XAttribute attrMaxOccurs = attributeFactory
					.newXAttribute("maxOccurs", XsdHelper.getOccurence(getMaxOccurs()));
			el.add(attrMaxOccurs);
		}
		// The five type tests are independent ifs; an item that matches none of them is not
		// written.
		for(int i=0; i<getElements().size(); i++)
		{
			Object item = getElements().get(i);

			if(item instanceof XsdElement){
				XsdElement elem = (XsdElement)item;
				elem.save(el);
			}
			if(item instanceof XsdGroup){
				XsdGroup grp = (XsdGroup)item;
				grp.save(el);
			}
			if(item instanceof XsdChoice){
				XsdChoice choice = (XsdChoice)item;
				choice.save(el);
			}
			if(item instanceof XsdSequence){
				XsdSequence sequence = (XsdSequence)item;
				sequence.save(el);
			}
			if(item instanceof XsdAny){
				XsdAny any = (XsdAny)item;
				any.save(el);
			}
		}
		return el;
	}

    /**
    * Override from Abstract method loadSpecificity.
    * @see      com.sap.aii.util.xsd.api.XsdNode#loadSpecificity(com.sap.aii.util.xml.xdom.XElement, com.sap.aii.util.xsd.api.XsdSchema, com.sap.aii.util.xsd.api.XsdNode)
    */
	protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent)
			throws XsdException
	{
		boolean global = schema==parent;
		List attributes = element.getAttributes();
		Iterator iter = attributes.iterator();
		while(iter.hasNext())
		{
			XAttribute attribute = (XAttribute) iter.next();
			if(!isSchemaNamespace(attribute)) continue;
			if(attribute.getLocalName().equals("id"))
				this.setId(attribute.getValue());
			else
				if(attribute.getLocalName().equals("minOccurs"))
					this.setMinOccurs(attribute.getValue());
				else
					if(attribute.getLocalName().equals("maxOccurs"))
						this.setMaxOccurs(attribute.getValue());
					else
						throwNotAllowedAttributeException(attribute, (byte)2);
		}

		// Group and complex type parents take the sequence through setParticle, while sequence and
		// choice parents append it as a child. XsdRestriction extends XsdExtension, so a
		// restriction parent also matches the later XsdExtension test, and the restriction test
		// must stay first to keep its cast.
		if (parent instanceof XsdGroup) ((XsdGroup) parent).setParticle(this);
		else if (parent instanceof XsdComplexType) ((XsdComplexType) parent).setParticle(this);
		     else if (parent instanceof XsdSequence) ((XsdSequence) parent).addElement(this);
		          else if (parent instanceof XsdChoice) ((XsdChoice) parent).addElement(this);		          
		               else if (parent instanceof XsdRestriction) ((XsdRestriction) parent).setParticle(this);
		                    else if (parent instanceof XsdExtension) ((XsdExtension) parent).setParticle(this);
		                         else throwException(element, (byte)2);
	}

	protected XsdSequence()
	{
		super();
	}
	
	public XsdSequence(XsdSchema root)
	{
		super(root);
	}
	
	protected XsdSequence(XsdSchema root, XsdNode parent)
	{
		super(root, parent);
	}

	/**
	 * @see com.sap.aii.util.xsd.api.XsdParticle#getKind()
	 */
	public String getKind()
	{
		return "sequence";
	}

}
