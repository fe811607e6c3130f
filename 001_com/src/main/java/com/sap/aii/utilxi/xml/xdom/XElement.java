package com.sap.aii.utilxi.xml.xdom;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/**
 * XML element of the XDOM tree. Attributes, namespace declarations and
 * mixed content are kept in ListEntry lists.
 *  
 */
public class XElement
    implements XCloneable, Serializable, XNode
{

    /**
	 * UID.
	 */
	private static final long serialVersionUID = 420L;

    private final static String RB    = "com.sap.aii.utilxi.xml.xdom.rb_exception.";
    /**
     * Message used when a child that already has a parent is added.
     */
    static final BabelMessage PARENT_EXIST = new BabelMessage(RB+"PARENT");

    /** Logger. */
    private static final Logger log
            = Logger.getLogger(XElement.class);


// 	fields

    protected transient ListEntry attributes;
    /**
     * Holds strings, child elements and XMLFeatures in document order; null means empty. Both
     * lists are transient and are written by writeObject instead.
     */
    protected transient ListEntry content;
    private XName _name;
    private XElement parent;
    private static final Iterator EMPTY_ITERATOR = Collections.EMPTY_LIST.iterator();


// end of fields

// constructors

    /**
     * Creates an XElement with supplied local name without namespace.
     * 
     * @param localName    name of the element
     */
    public XElement(String localName)
    {
        // Parentless element in no namespace.
        this._name = XDOMFactory.getXName(localName, XDOMFactory.NO_NAMESPACE);
    }


    /**
     * Creates an Element having the specified name.
     * 
     * @param name   name to be assigned onto a new element.
     */
    public XElement(XName name)
    {
        this._name = name;
    }


    /**
     * Creates an XElement having the specified local name and namespace uri.
     * If the length of namespace uri is zero, sets XDOMFactory.NO_NAMESPACE
     * as an namespace uri
     * 
     * @param name name of a new element.
     * @param uri  namespace uri of a new element.
     */
    public XElement(String name, String uri)
    {
        // A null uri throws NullPointerException here.
        if (uri.length() == 0)
        {
            this._name = XDOMFactory.getXName(name, XDOMFactory.NO_NAMESPACE);
        } else {
            this._name = XDOMFactory.getXName(name, uri);
        }
    }


// end of constructors

// add methods


    /**
     * Appends a String object to the current element content.
     * 
     * @param s   StringItem to be appended.
     *            can't be null
     */
    public void add(String s)
    {
        // Empty strings are dropped, so the content never holds "" items; a null s throws
        // NullPointerException.
        if (s.length() == 0)
        {
            return;
        }
        if (this.content == null)
        {
            this.content = new ListEntry(s);
        } else {
            this.content.addAtEnd(s);
        }
    }

    
    /**
     * Adds sub-element to the current element.
     * <p>
     * NOTE: sub-element may only be attached to one parent. If sub-element
     * already has parent, an exception  will be thrown.
     * 
     * @param child   element to be added to the current element.
     * 
     * @throws StructureCorruptingException if the child already has a parent.
     */
    public void add(XElement child)
        
    {
        if (child == null)
        {
            log.error("IBF.lib_cor.001551", "Child is null! ", (Throwable) null);
            throw new NullPointerException("Child is null");
        }
        // A child may have only one parent; call remove on the old parent first to move it.
        if (child.getParent() != null)
        {
            log.error("IBF.lib_cor.001552", "Child already has a parent.", (Throwable) null);
            throw new StructureCorruptingException(PARENT_EXIST);
        }
        if (this.content == null) {
            this.content = new ListEntry(child);
        } else {
        	this.content.addAtEnd(child);
        }
        // Parent is set only after linking succeeds, so a failed add leaves the child unattached.
        child.setParent(this);
    }


    /**
     * Adds namespace declaration for this element.
     * 
     * @param ns   namespace to be declared.
     */
    public void add(XNamespace ns)
    {
        // Namespace declarations share the attribute list; the two iterators tell them apart.
        if (this.attributes == null)
        {
            this.attributes = new ListEntry(ns);
        } else {
            this.attributes.addAtEnd(ns);
        }
    }


    /**
     * Adds an attribute to this element.
     * 
     * @param child   attribute to be added to the current element.
     */
    public void add(XAttribute child)
    {
        // No check for duplicates: adding a second attribute with the same name keeps both, and
        // lookups return the first.
        if (this.attributes == null)
        {
            this.attributes = new ListEntry(child);
        } else {
            this.attributes.addAtEnd(child);
        }
    }


    /**
     * Adds some feature of this element.
     * 
     * @param instruction   instruction to be attached to the current element.
     */
    public void add(XMLFeature instruction)
    {
    	// No parent link is kept for features, so the same feature can sit in several elements.
    	if (this.content == null)
        {
            this.content = new ListEntry(instruction);
        } else {
            this.content.addAtEnd(instruction);
        }
    }


// end of add methods


// declareNamespaces method

    /**
     * Declares namespaces used within the whole element tree,
     * starting from its topmost element.
     */
    public void declareNamespaces()
    {
        // Always walks up to the top of the tree, so calling this on any element declares
        // namespaces for the whole tree.
        if (this.parent != null)
        {
            this.parent.declareNamespaces();
        } else {
            this.declNSInt(null);
        }
    }

// end of declareNamespaces method


// get methods


    /**
     * Returns value of an attribute, specified by the local name of an attribute.
     *
     * @param  name of attribute to get values of
     * @return String value of the attribute, or null - in case if
     *  there is no such named attribute in this element.
     */
    public String getAttributeValue(String name)
    {
        Iterator iter = getAttributes();
        while (iter.hasNext())
        {
            XAttribute attribute = (XAttribute)iter.next();
            // Matches the local name only, ignoring namespace, and returns the first match.
            if (attribute.getName().equals(name))
            {
                return attribute.getValue();
            }
        }
        return null;
    }


    /**
     * Returns value of an attribute, specified by XName.
     *
     * @param  name of attribute to get values of.
     * @return String value of the attribute, or null - in case if
     *  there is no such named attribute in this element.
     */
    public String getAttributeValue(XName name)
    {
        Iterator iter = getAttributes();
        while (iter.hasNext())
        {
            XAttribute attribute = (XAttribute)iter.next();
            if (attribute.getXName().equals(name))
            {
                return attribute.getValue();
            }
        }
        return null;
    }


    /**
     * Gets iterator of attributes of current element.
     * 
     * @return     iterator of XAttributes attached to the current element.
     */
    public Iterator getAttributes()
    {
        // Returns only the XAttribute entries of the list that is shared with namespace
        // declarations.
        return new AttributesIterator(this.attributes);
    }


    /**
     * Gets iterator of Namespace definition items of the current element.
     * 
     * @return     iterator of XNamespaces defined just on this element
     */
    public Iterator getDeclaredNamespaces()
    {
        return new NamespacesIterator(this.attributes);
    }


    /**
     * Gets content of the current element.
     * <br>
     * It retrieves sequence, consisting of Objects, which are:
     * <ul>
     * <li>XElement-s</li>
     * <li>strings</li>
     * <li>XMLFeature-s</li>
     * </ul>
     * 
     * @return    iterator to iterate through mixed xml content,
     *            consisting of both XElement-s, comments and
     *            processing instructions and text items.
     */
    public Iterator getMixedContent()
    {
        // Never null; on empty content the iterator simply has no elements.
        return new ListEntriesIterator(this.content);
    }

    /**
	 * Gets the name of the current element. Name is local name, 
	 * consisting of characters defined in XML standard.
	 * <p>
	 * For element <code> &lt;a:order {@literal xmlns:a="http://order/"}
	 * xmlns:b=http://package&gt;</code>
	 * it would return just: order
	 * 
	 * @return   name of the element, represented by the specific
	 *           instance of the XElement class.
	 * 
	 * @see XElement#getQName()
	 */
	public String getName()
	{
		return _name.getName();
	}


    /**
     * Does not change declarations; if the new name uses a namespace not yet declared,
     * declareNamespaces adds it when the tree is next written.
     */
    public void setName(XName name) {
        this._name = name;
    }
    
    /**
     * Returns qualified name of the element
     * This is the name, consisting of prefix, colon and local name
     * (see {@link XName#getQName()}.
     * 
     * For <b>a:order</b> element would return 'a:order', if there is 
     * attribute-binded namespace 'a', and 'order', if it is default 
     * namespace to this element.   
     * 
     * @return qualified name of the element
     * @see XName#getQName() 
     */
    public String getQName()
    {
        return this._name.getQName();
    }
    

    /**
     * Gets a iterator of child elements of type XElement.
     * Returns EMPTY_LIST`s iterator if the element has no content.
     * 
     * @return   iterator to iterate through member XElement`s
     */
    public Iterator getSubElements()
    {
        if (this.content == null)
        {
            // Shared immutable iterator, so callers cannot modify it.
            return XElement.EMPTY_ITERATOR;
        } else {
            return new ElementsIterator(this.content);
        }
    }


    /**
     * Retrieves all content of this element and child`s content as a
     * concatenated text string.
     * 
     * @return the String of concatenated text items of 
     *          this subtree.
     */
    public String getText()
    {
        // Collects text from this element and its descendants, so it is more than the element's
        // own strings.
        return XElementHelper.collectText(this.content);
    }


    /**
     * Returns the elements a path selects from this element (see
     * {@link XDOMHelper#select(XElement, String)}). A position "[n]" (1-based)
     * after the last step selects the n-th of them.
     *
     * @param xPath the path, e.g. "a/b" or "ns:description[2]"
     * @return the elements, empty if none
     */
    public XElement[] selectElements(String xPath)
    {
        int pos = -1;
        String path = xPath;
        if (path.endsWith("]")) {
            int open = path.lastIndexOf('[');
            if (open > 0) {
                try {
                    pos = Integer.parseInt(path.substring(open + 1, path.length() - 1).trim());
                    path = path.substring(0, open);
                } catch (NumberFormatException e) {
                    pos = -1;
                }
            }
        }
        XElement[] found = XDOMHelper.select(this, path);
        if (pos < 0) {
            return found;
        }
        return (pos >= 1 && pos <= found.length) ? new XElement[] { found[pos - 1] } : new XElement[0];
    }


    /**
     * Returns the first element a path selects from this element.
     *
     * @param xPath the path (see {@link #selectElements(String)})
     * @return the element, or null if the path selects none
     */
    public XElement findElement(String xPath)
    {
        XElement[] found = selectElements(xPath);
        return found.length == 0 ? null : found[0];
    }


    /**
     * Returns the root of the tree this element belongs to.
     *
     * @return the outermost ancestor, this element if it has no parent
     */
    public XElement getRoot()
    {
        XElement e = this;
        while (e.getParent() != null) {
            e = e.getParent();
        }
        return e;
    }


    /**
     * Gets XName of the current element.
     * 
     * @return     XName of the element
     */
    public XName getXName()
    {
        return this._name;
    }


    /**
     * Retrieves the namespace of this element's name.
     * 
     * @return namespace object, binded to the element
     */
    public XNamespace getXNamespace()
    {
        return this._name.getXNamespace();
    }
    
    
// end of get method


// other methods


    /**
     * Checks this element whether it is "leaf" element or
     * "composite" element.
     * <br> Here leaf element perceived to be element, whose content
     *      consists only of textual (string) data chunks.
     * 
     * @return <code>true</code> if the XElement contains only text elements,
     *               <code>false</code> otherwise.
     */
    public boolean isLeaf()
    {
        Iterator iter = getMixedContent();
        while (iter.hasNext())
        {
            Object o = iter.next();
            // An element with no content counts as a leaf.
            if (!(o instanceof String))
            {
                return false;
            }
        }
        return true;
    }


    /**
     * Removes this feature from child list.
     * 
     * @param feature feature to be removed.
     */
    public void remove(XMLFeature feature)
    {
        if (this.content != null)
        {
        	// The list may return a new head, so the result is reassigned.
        	this.content = this.content.remove(feature);
        }
    }

    /**
     * Removes this child from child list and resets its parent.
     * 
     * @param elem element to be removed.
     */
    public void remove(XElement elem)
    {
        if (this.content != null)
        {
        	this.content = this.content.remove(elem);
        }
        // The parent is cleared even when elem was not a child of this element.
        elem.setParent(null);
    }
    

    public void remove(XAttribute attr)
    {
        if (this.attributes != null)
        {
            this.attributes = this.attributes.remove(attr);
        }
    }
    
    
    public void removeAttribute(String _name)
    {
    	Iterator iter = getAttributes();
    	// Removes every attribute with that local name, in any namespace. This depends on the
    	// attribute iterator staying valid while the list is changed.
    	while (iter.hasNext()) {
    		XAttribute item = (XAttribute)iter.next();
    		if (item.getName().equals(_name)) {
    			remove(item);
    		}
    	}
    }
    

    public void remove(XNamespace ns)
    {
        if (this.attributes == null)
        {
            ;// attr list is null, so to remove we must just do nothing.
        } else {
            this.attributes = this.attributes.remove(ns);
        }
    }


    //needed within XDomSaxHandler
    void appendAttrList(ListEntry _nsList)
    {
        // Lists are linked in, not copied; the handler drops its own reference right after.
        if (this.attributes == null)
        {
            this.attributes = _nsList;
        } else {
            this.attributes.appendList(_nsList);
        }
    }


    //needed within XDomSaxHandler
    void appendElemList(ListEntry _nsList)
    {
        if (this.content == null)
        {
            this.content = _nsList;
        } else {
            this.content.appendList(_nsList);
        }
    }


    /**
     * Declares namespaces for this element tree using passed parent namespace
     * context: namespaces of attributes, of XName attribute values and of
     * the element itself which are not yet declared get declared here, then
     * the child elements are processed recursively.
     * 
     * @throws IllegalStateException if an attribute is in a namespace
     *  without prefix.
     */
    private void declNSInt(NSContext _cntxt)
    {
        // The context chains to the parent's, so a namespace declared by an ancestor is not
        // declared again here.
        NSContext own = new NSContext(_cntxt, this);
        Iterator iter = getAttributes();
        while (iter.hasNext())
        {
            XAttribute attr = (XAttribute)iter.next();
            XNamespace ns = attr.getXNamespace();
            if (!XDOMFactory.NO_NAMESPACE.equals(ns))
            {
                if (!own.isDeclared(ns))
                {
                    // Attributes cannot use a default namespace in XML, so an attribute namespace
                    // without a prefix is an error.
                    if (ns.getPrefix().length() > 0)
                    {
                        own.addDeclaration(ns);
                    } else {
                        log.error("IBF.lib_cor.001550",
                            "Attribute can not be declared in default namespace", (Throwable) null);
                        throw new IllegalStateException(
                            "Attribute can not be declared in default namespace");
                    }
                }
            }
            // XName attribute values such as "p:type" need their prefix in scope too.
            if (attr.isXNameValue())
            {
                XName valueName = attr.getXNameValue();
                ns = valueName.getXNamespace();
                if (!own.isDeclared(ns))
                {
                    own.addDeclaration(ns);
                }
            }
        }
        XNamespace ns = this.getXNamespace();
        // The element's own namespace, NO_NAMESPACE included, goes through the same declared
        // check.
        if (!own.isDeclared(ns))
        {
            own.addDeclaration(ns);
        }
        iter = getSubElements();
        while (iter.hasNext())
        {
            XElement child = (XElement)iter.next();
            child.declNSInt(own);
        }
    }


// end of other methods

    public XElement getParent() {
        return parent;
    }
    
    /**
     * Only add and remove keep parent links consistent; calling this directly can break them.
     */
    protected void setParent(XElement _parent) {
        this.parent = _parent;
    }


    public Object clone() {
        // The name object is shared with the original.
        XElement clone = new XElement(this._name);
        if (this.attributes != null)
        {
        	clone.attributes = (ListEntry)this.attributes.clone();
        }
        if (this.content != null)
        {
        	clone.content = (ListEntry)this.content.clone();
        }
        // Clone children are attached to the clone; how deep the copy goes depends on
        // ListEntry.clone.
        Iterator iter = clone.getSubElements();
        while (iter.hasNext()) {
            XElement elem = (XElement)iter.next();
            elem.setParent(clone);
        }
        return clone;
    }
    
    
    /**
     * Replaces every attribute with this local name, and the new one is added at the end of the
     * list.
     */
    public void setAttribute(String _name, String _value)
    {
        removeAttribute(_name);
        add(new XAttribute(_name, _value));
    }
    
    
    public String getUri() {
        return this._name.getUri();
    }
    
    /** get full DOM Path (with indices in square brackets). */
    public String getPath() {
    	StringBuffer buf = new StringBuffer(50);
    	if (this.parent == null) {
    		// The root path has no index, for example "/order".
    		buf.append('/').append(getQName());
    	} else {
    		this.getPath(buf, false);
    	}
        return buf.toString();
    }

    /** get PURE DOM Path (without indices in square brackets). */
    public String getPurePath() {
    	StringBuffer buf = new StringBuffer(50);
    	if (this.parent == null) {
    		buf.append('/').append(getQName());
    	} else {
    		this.getPath(buf, true);
    	}
        return buf.toString();
    }
    
	private void getPath(StringBuffer _buf, boolean _pure) {
		if (this.parent == null) {
			_buf.append('/').append(getQName());
		} else {
			this.parent.getPath(_buf, _pure);
			_buf.append('/').append(getQName());
			if (!_pure) {
				// index among all sub-elements of the parent
				Iterator iter = this.parent.getSubElements();
				// Zero-based position among element siblings only, for example "/order/item[1]"
				// for the second item element.
				int i = -1;
				while (iter.hasNext()) {
					i++;
					XElement item = (XElement) iter.next();
					if (item == this) {
						_buf.append('[').append(i).append(']');
						break;
					}
				}
			}
		}
	}

    
    /**
     * Sets pseudo-content of the owner element to the passed String
     * data. After this operation treeview of the element will 
     * contain child containing passed string.
     * If current element contains some mixed content, it will
     * be lost.
     * 
     * Note: Method does not substitute namespace prefixes inside this string.
     * To get them substituted you must manually modify string on your own,
     * changing prefixes used in the passed string to those namespace
     * prefixes which are valid in this XDOM structure
     * 
     * @param _text string to be set to be the content of the element 
     */
    public void setText(String _text) {
        // Replaces all existing content, including child elements, whose parent links are left as
        // they were. A null or empty string is stored as is, unlike add(String).
        this.content = new ListEntry(_text); 
    }
    
    
    private void writeObject(ObjectOutputStream out) 
           throws IOException {
       
       // The lists are transient, so they are written here by ListEntry, in the same order
       // readObject reads them back.
       out.defaultWriteObject();
       ListEntry.serializeList(out, this.attributes);
       ListEntry.serializeList(out, this.content);
    }
    
   
    private void readObject(ObjectInputStream in) 
        throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The read order must match writeObject: attributes first, then content.
        this.attributes = ListEntry.deserializeList(in);
        this.content = ListEntry.deserializeList(in);
    }

}
