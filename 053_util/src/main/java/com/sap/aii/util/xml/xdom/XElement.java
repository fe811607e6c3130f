package com.sap.aii.util.xml.xdom;

import java.util.List;

/**
 * Represents an element.
 * 
 * @see XDOMFactory
 * @see XDOMParser
 * @see XD
 * @see XPath
 */
public interface XElement extends XNode {

	/**
	 * Prefix plus local name, as it appears in the markup.
	 */
	public String getQualifiedName();

	public String getLocalName();

	/**
	 * Adds a new element to the current one from a child element name.
	 * 
	 * @param childName
	 * @return The added child element.
	 */
	public XElement add(String childName);

	/**
	 * Adds a child element to the current one.
	 * 
	 * @param child
	 */
	public XElement add(XElement child);

	/**
	 * Adds a namespace to the current element.
	 * 
	 * @param ns
	 */
	public XElement add(XNamespace ns);

	/**
	 * Adds an attribute to the current element.
	 * 
	 * @param attribute
	 */
	public XElement add(XAttribute attribute);

	/**
	 * The add and remove methods return this element, so calls can be chained.
	 */
	public XElement addCDATA(String text);

	public XElement addComment(String text);

	public XElement addProcessingInstruction(String target, String data);

	/**
	 * Returns all attributes of this element.<br>
	 * <b>Note: This method returns a copy of all attributes.</b>
	 * 
	 * @return A list of {@link XAttribute} objects.
	 */
	public List getAttributes();

	/**
	 * Shortcut for <code>getAttribute(name).getValue()</code>.
	 * 
	 * @param name
	 * @return The value of the attribute.
	 */
	public String getAttributeValue(XName name);

	/**
	 * Shortcut for <code>getAtrributeValue(new XName(name))</code>.
	 * 
	 * @param name
	 * @return The value of the attribute.
	 */
	public String getAttributeValue(String name);

	/**
	 * Gets an attribute of this element by name.<br>
	 * <b>Note: The returned object is a live instance of the attribute and NOT
	 * a copy.</b>
	 * 
	 * @param name
	 * @return The attribute object or {@code null} if no such attribute exists.
	 */
	public XAttribute getAttribute(XName name);

	/**
	 * A string name is looked up like the XName overload; the result is the live attribute or
	 * null.
	 */
	public XAttribute getAttribute(String name);

	/**
	 * Gets all direct elements of this element.
	 * 
	 * @return Zero or more {@link XElement} objects.
	 */
	public XElement[] getSubElements();

	/**
	 * Each lookup returns only direct children, never deeper descendants.
	 */
	public XElement[] getSubElements(String name);

	public XElement[] getSubElements(String name, String uri);

	public XElement[] getSubElements(XName name);

	/**
	 * The single-element variants pick one matching direct child.
	 */
	public XElement getSubElement(String name);

	public XElement getSubElement(String name, String uri);

	public XElement getSubElement(XName name);

	public String getSubElementText(String name);

	public String getSubElementText(String name, String uri);

	public String getSubElementText(XName name);

	/**
	 * Same as getSubElementText, with the result trimmed.
	 */
	public String getSubElementTextTrim(String name);

	public String getSubElementTextTrim(String name, String uri);

	public String getSubElementTextTrim(XName name);

	/**
	 * Only namespaces declared on this element, apart from its own namespace.
	 */
	public List getAdditionalNamespaces();

	public List getAllNamespaces();

	public XNamespace getNamespace();

	public String getNamespacePrefix(String uri);

	/**
	 * Resolves a prefix in the scope of this element; XDOMTools treats null as "not bound".
	 */
	public String getNamespaceURI(String prefix);

	/**
	 * Throws InvalidArgumentException when the XPath cannot be parsed.
	 */
	public XElement findElement(String xpath) throws InvalidArgumentException;

	public XElement[] selectElements(String xpath) throws InvalidArgumentException;

	public XElement getParent();

	/**
	 * 
	 * Returns the value of this element.
	 * 
	 * @return List of objects containing the different components.
	 */
	public List getMixedContent();

	public XName getName();

	public XElement setName(XName name);

	/**
	 * Removes a child element from this element by value.
	 * 
	 * @param child
	 */
	public XElement remove(XElement child);

	/**
	 * Removes an attribute from this element by value.
	 * 
	 * @param attribute
	 */
	public XElement remove(XAttribute attribute);

	public XElement remove(XData data);

	public XElement remove(XNamespace ns);

	/**
	 * Removes an attribute from this element.
	 * 
	 * @param name
	 */
	public void removeAttribute(XName name);

	public void removeAttribute(String name);

	/**
	 * Removes a child element from this element.
	 * 
	 * @param name
	 *            The name of the child element, only the first one is removed.
	 */
	public XElement removeElement(String name);

	public XElement removeElement(XName name);

	public XElement removeNamespace(String prefix);

	/**
	 * Throws when the name does not meet the factory's local-name rules.
	 */
	public void setAttribute(String name, String value) throws InvalidArgumentException;

	/**
	 * Position in the parsed source.
	 */
	public int getLineNumber();

	public int getColumnNumber();

	public void removeAll();

	public XNamespace getNamespace(String prefix);
	
	public boolean equals(Object obj);
}
