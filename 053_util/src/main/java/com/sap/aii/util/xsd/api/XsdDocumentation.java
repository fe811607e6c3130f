package com.sap.aii.util.xsd.api;

import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * XsdDocumentation represents XSD documentation declared in XSD schemas.
 * Its content is kept as text.
 */
public class XsdDocumentation extends XsdNode {

	private static final long serialVersionUID = 42;

	private String 		source = null;
	private String 		language = null;
	private XNamespace	languageNS = null;
	/**
	 * Holds plain strings. saveSpecificity casts every entry to String, so non-string entries
	 * would fail on save.
	 */
	private List		content= new ArrayList();

    private static Set parents = new HashSet();
    static {
	    parents.add(XsdAnnotation.class);
    }
    @Override
    protected Set getAllowedParents() {
		return parents;
	}

    @Override
    protected XElement saveSpecificity(XElement parent) throws XsdException, XDOMException {
        XElement el = factory.newXElement(getXNameOfXsdNode("documentation"));
        if (source != null) {
			XAttribute attrSource = attributeFactory.newXAttribute("source",source); 
			el.add(attrSource);
        }
        if (language != null) {
			XAttribute attrLanguage = null;
			// Without a namespace, "lang" is written unqualified. Otherwise it is written as a
			// qualified name in languageNS.
			if (languageNS == null) attrLanguage = attributeFactory.newXAttribute("lang",language);
			else {
				XName xName = attributeFactory.newXName("lang",languageNS);
				attrLanguage = attributeFactory.newXAttribute(xName,language); 
			}
			el.add(attrLanguage);
        }
		for(int i=0;i<content.size();i++) {
		    // Each entry is added as text content, not as a child element.
		    el.add((String)content.get(i));
		}
        return el;
    }

	@Override
	protected void loadSpecificity(XElement element, XsdSchema schema, XsdNode parent) throws XsdException  {
		List att = element.getAttributes();
		Iterator iter = att.iterator();
		while(iter.hasNext()) {
			XAttribute attribute = (XAttribute)iter.next();
			String localName = attribute.getLocalName();
			XNamespace xns = attribute.getName().getNamespace();
			// The xml:lang attribute is recognised before the schema-namespace filter, so it is
			// accepted even though it is not in the XSD namespace.
			XNamespace xnsXML = factory.newXNamespace("http://www.w3.org/XML/1998/namespace");
			if (xns.equals(xnsXML) && localName.equals("lang"))		{ 
			    // setLanguage already sets the XML namespace; the attribute's own namespace object
			    // is then stored over it.
			    setLanguage(attribute.getValue()); languageNS = xns; continue;
			} else if (!isSchemaNamespace(attribute)) continue;
			// An unqualified or schema-namespace "lang" also ends up in the XML namespace, because
			// setLanguage always sets languageNS.
			if (attribute.getLocalName().equals("source"))			setSource(attribute.getValue());
			else if (attribute.getLocalName().equals("lang"))		setLanguage(attribute.getValue());
			else throwNotAllowedAttributeException(attribute,2);
		}
		// The whole element text becomes a single list entry. Markup inside the documentation is
		// not kept as subelements.
		String content = element.getText();
		List l = new ArrayList();
		l.add(content);
		setContent(l); // as a string, not as a subelement
		// Add to parent
        if (parent instanceof XsdAnnotation){
        	((XsdAnnotation)parent).addDocumentation(this);
       	} else	throwException(element,2);	
	}
    
    protected XsdDocumentation() {
        super();
    }
    
    public XsdDocumentation(XsdSchema schema) {
        super(schema);
    }

    /**
     * Sets "source" attribute.
     * @param source The value of source attribute.
     */
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * @return Returns "source" attribute.
	 */
	public String getSource() {
		return source;
	}

	/**
	 * Sets "lang" attribute from the XML namespace.
	 * @param language The value of "lang" attribute.
	 */
	public void setLanguage(String language) {
		this.language = language;
		// Any language set through this method is saved as xml:lang.
		languageNS = factory.newXNamespace("http://www.w3.org/XML/1998/namespace");	
	}
	/**
	 * @return Returns "lang" attribute.
	 */
	public String getLanguage() {
		return language;
	}

    /**
     * Sets the content of this documentation.
     * If the parameter content is null then the current content is kept,
     * and it is returned anyway.
     * @return Returns the current content.
     */
    public List setContent(List content) {
        // Null keeps the current list. A non-null list is stored as the same list object that was
        // passed in.
        if (content == null) return this.content;
        this.content = content;
        return this.content;
    }
    public List getContent() {
        return content;
    }
	
}
