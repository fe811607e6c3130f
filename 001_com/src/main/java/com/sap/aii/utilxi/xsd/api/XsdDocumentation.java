package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Documentation node for dokumentation elements (xs:documentation) of the XSD schema. Additionally provides methods
 * which allow the addition of arbitrary nodes to the contents of the node.
 *
 */
public class XsdDocumentation extends XsdNode implements IXsdSource, IXsdLanguage {
    private static final long serialVersionUID = 42L;

    private String source = null;
    private String language = null;
    /**
     * Null means the lang attribute is written without a namespace on save.
     */
    private XNamespace languageNS = null;//The namespace of the language attribute.
    /**
     * Never null; setText maps null to "".
     */
    private String text = "";
    private List<XElement> subElements = null;

    private static Set<Class> parents = new HashSet<Class>();

    static {
        parents.add(XsdAnnotation.class);
    }

    Set<Class> getAllowedParents() {
        return parents;
    }

    XElement saveSpecificity() throws XsdException, XDOMException {
        XElement el = new XElement(getXNameOfXsdNode("documentation"));
        if (source != null) {
            XAttribute attrSource = new XAttribute("source", source);
            el.add(attrSource);
        }
        if (language != null) {
            XAttribute attrLanguage = null;
            // A lang attribute read from the schema namespace keeps no namespace only if
            // setLanguage was never called; setLanguage always sets the XML namespace.
            if (languageNS == null) {
                attrLanguage = new XAttribute("lang", language);
            } else {
                XName xName =
                    XDOMFactory.getXName("lang",
                                         languageNS);
                attrLanguage = new XAttribute(xName, language);
            }
            el.add(attrLanguage);
        }
        el.setText(text);
        List<XElement> list = getContentElements();
        for (int i = 0; i < list.size(); i++) {
            // Each content element is cloned so the saved tree shares no nodes with this
            // documentation.
            el.add((XElement)list.get(i).clone());
        }
        return el;
    }

    void loadSpecificity(XElement element, XsdNode parent) throws XsdException {
        Iterator iter = element.getAttributes();
        while (iter.hasNext()) {
            XAttribute a = (XAttribute)iter.next();
            String localName = a.getName();
            XNamespace xns = a.getXNamespace();
            // xml:lang is checked before the schema-namespace filter, because that filter would
            // otherwise skip it.
            XNamespace xnsXML = XDOMFactory.getXNamespace("http://www.w3.org/XML/1998/namespace");
            if (xns.equals(xnsXML) && localName.equals("lang")) {
                setLanguage(a.getValue());
                // Redundant after setLanguage, which already sets this namespace, but keeps the
                // namespace of the attribute as read.
                languageNS = xns;
                continue;
            }
            if (!isSchemaNamespace(a)) {
                continue;
            }
            if (a.getName().equals("source")) {
                setSource(a.getValue());
            } else if (a.getName().equals("lang")) {
                // A plain schema-namespace lang also goes through setLanguage, so it is saved back
                // as xml:lang.
                setLanguage(a.getValue());
            } else {
                throwNotAllowedAttributeException(a, element);
            }
        }

        // Surrounding whitespace is dropped, so a save after a load does not reproduce it.
        setText(element.getText().trim());
        Iterator ses = element.getSubElements();
        if (ses.hasNext()) {
            // The list is created only when sub-elements exist, so getContentElements stays an
            // empty list otherwise.
            subElements = new ArrayList<XElement>(1);
        }
        while (ses.hasNext()) {
            // Sub-elements are cloned so this node does not share them with the source element.
            subElements.add((XElement)((XElement)ses.next()).clone());
        }
        if (parent == null) {
            //Early Return
            return;
        }

        // Any parent other than an annotation is rejected after attributes and content are already
        // loaded.
        if (parent instanceof XsdAnnotation) {
            ((XsdAnnotation)parent).addDocumentation(this);
        } else {
            throwNotAllowedElementException(element);
        }
    }

    List<XsdNode> getChildrenWithoutAnnotation() {
        return Collections.emptyList();
    }

    /**
     * Sets the source of this node. Only the class {@link IXsdSource IXsdSource} can be concerned.
     * 
     * @param source
     *            the source
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Returns the source of this node. Only the class {@link IXsdSource IXsdSource} can be concerned.
     * 
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the language of this node. Only the class {@link IXsdLanguage IXsdLanguage} can be concerned.
     * 
     * @param language
     *            the language
     */
    public void setLanguage(String language) {
        this.language = language;
        languageNS = XDOMFactory.getXNamespace("http://www.w3.org/XML/1998/namespace");
    }

    /**
     * Returns the language of this node. Only the class {@link IXsdLanguage IXsdLanguage} can be concerned.
     * 
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the text of this node.
     * 
     * @param text
     *            the text
     */
    public void setText(String text) {
        if (text == null) {
            text = "";
        }
        this.text = text;
    }

    /**
     * Returns the text of this node. Returns "" if no text is set, never null.
     * 
     * @return the text
     */
    public String getText() {
        return text;
    }

    /**
     * Returns the content elements of this node.
     * 
     * @return the elements
     */
    public List<XElement> getContentElements() {
        if (subElements == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(subElements);
    }

    /**
     * Sets the content elements of this node.
     * 
     * @param subElements
     *            the new elements
     * 
     * @return the current elements
     */
    public List<XElement> setContentElements(List<XElement> subElements) {
        // Null leaves the current elements unchanged rather than clearing them.
        if (subElements == null) {
            return getContentElements();
        }
        // The list is kept as given, so later changes by the caller show through.
        this.subElements = subElements;
        return getContentElements();
    }

    void addNotifyChildren() {
    }

    void addNodeNamespaces() {
    }
}
