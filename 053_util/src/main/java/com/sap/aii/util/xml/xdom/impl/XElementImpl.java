package com.sap.aii.util.xml.xdom.impl;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.xdom.InvalidArgumentException;
import com.sap.aii.util.xml.xdom.StructureCorruptingException;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XData;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;
import com.sap.aii.util.xml.xdom.XNode;
import com.sap.aii.util.xml.xdom.XText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

public class XElementImpl extends AXElement {

	private static final Logger log =
		Logger.getLogger(XElementImpl.class.getName());

	private static final long serialVersionUID = 42;

	private static String PRE_PREFIX = "generateduniqueprefix";
	private static int PRE_SUFFIX = 0;
	private static List EMPTY_LIST = new ArrayList();

	/*default*/ static String getUniquePrefix() {
		String p = new String (PRE_PREFIX);
		p+=Integer.toString(PRE_SUFFIX++);
		return p;
	}

	private XElementImpl (String name) {
		this(new XNameImpl(name));
	}

	public XElementImpl(XName name) {
		this(name, null);
	}

	public XElementImpl(XName name,XElement parent) {

		this.name = name;
		this.parent = parent;
		this.mixedContent = new AXElement.ContentVector(this);
		this.additionalNamespaces = new AXElement.NamespacesVector(this);
	}

	public XElementImpl(String name,String uri) {
		this(new XNameImpl(name, uri));
	}

	public XElementImpl(String name,String prefix,String uri) {
		this(new XNameImpl(name, prefix, uri));
	}

	/**
	 * The parent can only be set when none is set yet, or cleared to null; moving an element to a
	 * new parent needs a null first.
	 */
	public void setParent(XElement newParent) {
		if (null!=parent && null!=newParent)
			throw new StructureCorruptingException(
				StructureCorruptingException.createMsg_PARENT()
			);
		parent = newParent;
	}



	/*------ naming and namespace things ------*/

	/* XNode Interface implementation */
	public String getQualifiedName() {
		normalizeNamespace();
		return name.getQualifiedName();
	}

	public String getLocalName() {
		return name.getLocalName();
	}

	/*
		XElement add() family implementation
	*/
	public XElement add(String text) {
		// Null arguments are ignored in the add methods and the element is returned unchanged.
		if (null == text) {
			return this;
		}
		XTextImpl xt = new XTextImpl(text);
		mixedContent.add(xt);
		return this;
	}
	public XElement add(XElement node) {
		if (null == node) {
			return this;
		}
		mixedContent.add(node);
		return this;
	}
	public XElement add(XNamespace ns) {
		if (null == ns) {
			return this;
		}
		// A namespace without a prefix is first resolved through normalization, which may reuse an
		// existing binding or assign a generated or empty prefix.
		if (null == ns.getPrefix()) {
			ns = normalizeNamespace (ns, false);
		}
		String prefix = ns.getPrefix();
		// Keeps at most one declaration per prefix; a new one with the same prefix replaces the
		// old one and moves to the end.
		for (int i=0; i<additionalNamespaces.size(); i++) {
			XNamespace n = (XNamespace) additionalNamespaces.get(i);
			if (n.getPrefix().equals(prefix)) {
				additionalNamespaces.remove(i);
				break;

			}
		}
		additionalNamespaces.add(ns);
		return this;
	}
	public XElement add(XAttribute attr) {
		if (null == attr) {
			return this;
		}
		// A replaced attribute keeps its position in the list; a new one is appended.
		XAttribute a = getAttribute(attr.getName());
		if (attributes == null) {
			attributes = new AXElement.AttributesVector(this);
		}
		if (null != a){
			attributes.set(attributes.indexOf(a),attr);
		} else {
			attributes.add (attr);
		}
		return this;
	}
	public XElement addCDATA(String text) {
		mixedContent.add(new XCDATAImpl(text));
		return this;
	}
	public XElement addComment(String comment) {
		throw new UnsupportedOperationException ("method addComment() is not yet implemented.");
	}
	public XElement addProcessingInstruction(String Target,String instruction) {
		throw new UnsupportedOperationException ("method addProcessingInstruction() is not yet implemented.");
	}
	/*
		XElement getAttributes() family implementation
	*/

	public List getAttributes() {
		if (attributes == null) {
			attributes = new AXElement.AttributesVector(this);
		}
		return attributes;
	}

	public String getAttributeValue (XName name) {
		XAttribute atr = getAttribute(name);
		if (null == atr) {
			return null;
		} else
			return atr.getValue();
	}
	public String getAttributeValue (String name) {
		XAttribute atr = getAttribute(name);
		if (null == atr) {
			return null;
		} else
			return atr.getValue();
	}
	public XAttribute getAttribute (XName name) {
		if (attributes == null) {
			return null;
		}
		for (int i=0; i<attributes.size(); i++) {
			XAttribute a = (XAttribute) attributes.get(i);
			XName an = a.getName();
			if (an.equals(name)) {
				return a;
			}
		}
		return null;
	}
	public XAttribute getAttribute (String localName) {
		if (attributes == null) {
			return null;
		}
		for (int i=0; i<attributes.size(); i++) {
			XAttribute a = (XAttribute) attributes.get(i);
			// Matches by local name only and ignores the namespace; the first such attribute wins.
			if (a.getLocalName().equals(localName)) {
				return a;
			}
		}
		return null;
	}

	/*
		XElement getElements() family implementation
	*/

	public XElement[] getSubElements() {
		List v = new ArrayList();
		for (int i=0;i<mixedContent.size(); i++) {
			Object o = mixedContent.get(i);
			if (o instanceof XElement)
				v.add(o);
		}
		XElement[] arr = new XElement[v.size()];
		arr = (XElement[])v.toArray(arr);
		return arr;
	}
	public XElement getSubElement (String localName) {
		// The local-name lookups use no namespace, so a child in any namespace does not match
		// them.
		return getSubElement(new XNameImpl(localName, XDOMFactory.NO_NAMESPACE));
	}
	public XElement getSubElement (String localName, String namespaceUri) {
		return getSubElement(new XNameImpl(localName, namespaceUri));
	}
	public XElement getSubElement (XName name) {
		Iterator i = mixedContent.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof XElement) {
				XElement e = (XElement) o;
				if (name.equals(e.getName())) {
					return e;
				}
			}
		}
		return null;
	}
	public XElement[] getSubElements (String localName) {
		return getSubElements(new XNameImpl(localName, XDOMFactory.NO_NAMESPACE));
	}
	public XElement[] getSubElements (String localName, String namespaceUri) {
		return getSubElements(new XNameImpl(localName, namespaceUri));
	}
	public XElement[] getSubElements (XName name) {
		Vector v = new Vector();
		Iterator i = mixedContent.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof XElement) {
				XElement e = (XElement) o;
				if (name.equals(e.getName())) {
					v.add(e);
				}
			}
		}
		return (XElement[]) v.toArray(new XElement[0]);
	}
	/*
		XElement namespace things family implementation
	*/

	public List getAdditionalNamespaces() {
		return additionalNamespaces;
	}
	// returns copy of all accessible namespaces
	public List getAllNamespaces() {
		return new Vector(getAllNamespacesMap().values());
	}
	private Map/*<String,XNamespace>*/ getAllNamespacesMap() {
		// Built from the root down, so a prefix redeclared on a descendant replaces the ancestor's
		// entry for that prefix. The element and attribute namespaces are normalized before this
		// level's declarations are copied, so generated prefixes are included.
		Map result = (parent != null) ? ((XElementImpl)parent).getAllNamespacesMap() : new HashMap();
		normalizeNamespace();
		Iterator i = getAttributes().iterator();
		while (i.hasNext()) {
			((XAttributeImpl)i.next()).normalizeNamespace();
		}
		i = additionalNamespaces.iterator();
		while (i.hasNext()) {
			XNamespace ns = (XNamespace)i.next();
			result.put(ns.getPrefix(), ns);
		}
		return result;
	}
	/* looks up a prefixed namespace for the uri here, then in the ancestors */
	/*default*/ XNamespace getNamespaceFromSelfOrAcc (String uri) {
	    XNamespace res = null;
		Iterator it = additionalNamespaces.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			XNamespace ns = (XNamespace) o;
			if (null != ns.getPrefix() && ns.getURI().equals(uri)) {
				res = ns;
				break;
			}
		}
		if (null == res && null != parent && parent instanceof XElementImpl) {
			XNamespace nmsp = parent.getNamespace();
			if (nmsp.getURI().equals(uri)) {
				res = nmsp;
			} else {
				XElementImpl xei = (XElementImpl)parent;
				res = xei.getNamespaceFromSelfOrAcc(uri);
			}
		}
		return res;
	}
	private XNamespace normalizeNamespace (String uri, boolean isAttributeNS) {
		XNamespace res = null;
		res = normalizeNamespace(new XNamespaceImpl(null,uri),isAttributeNS);
		return res;
	}
	/*default*/ XNamespace normalizeNamespace (XNamespace ns, boolean isAttributeNS) {
		// Skipped when ns is this element's own namespace, because normalizeNamespace() calls back
		// here with exactly that object and would otherwise recurse without end.
		if (ns != name.getNamespace()) {
			normalizeNamespace();
		}
		XNamespace res = null;
		String uri = ns.getURI();
		// The xml namespace is always returned as the shared constant and is never added as a
		// declaration.
		if (uri.equals(XDOMFactory.XML_NAMESPACE.getURI())) {
		    return XDOMFactory.XML_NAMESPACE;
		}
		// An already declared prefixed binding for the URI, here or in an ancestor, is reused, so
		// a URI gets a generated prefix only the first time.
		res = getNamespaceFromSelfOrAcc(uri);
		if (null == res) {
			boolean needsAdd = true;
			res = ns;
			// A namespace without a prefix is given one here: "" for an empty URI, or a generated
			// prefix otherwise, which is then declared on this element.
			if (null == res.getPrefix() && res instanceof XNamespaceImpl) {
				XNamespaceImpl xni = (XNamespaceImpl) res;
				if ("".equals(xni.getURI())) {
					String defuri = getNamespaceURI("");
					// An element with an empty URI under a non-empty default namespace has no
					// valid prefix, so it throws; an attribute is allowed.
					if (!isAttributeNS && defuri != null && !defuri.equals("")) { // an attribute with empty namespace may be added under a non-empty default namespace
						throw new StructureCorruptingException(
							StructureCorruptingException.createMsg_NO_URI()
						);
					}
					xni.setPrefix("");
					needsAdd = false;
				} else {
					xni.setPrefix(getUniquePrefix());
				}
			} else if (isAttributeNS && "".equals(res.getURI())) {
				needsAdd = false;
			} else if (res.equals(XDOMFactory.NO_NAMESPACE)) {
				needsAdd = false;
			}
			if (needsAdd) {
				 add(res);
			}
		}
		return res;
	}
	/**
	 * Writes the resolved namespace back into the name, so reading the name, qualified name or
	 * namespace can add declarations to this element.
	 */
	private void normalizeNamespace() {
		XNamespace res = name.getNamespace();
		res = normalizeNamespace(res, false);
		setNamespace(res);
	}

	/*
		getNamespace()
	*/
	public XNamespace getNamespace() {
		normalizeNamespace();
		return name.getNamespace();
	}
	public void setNamespace(XNamespace newNamespace) {
		if (name instanceof XNameImpl) {
			XNameImpl xni = (XNameImpl) name;
			xni.setNamespace(newNamespace);
		}
	}
	/**
	 * This level's first declaration with the URI wins; only if there is none is the parent asked.
	 */
	private String getNsPrefix (String uri, boolean deep) {
	    String res=null;
		for (int i=0; i<additionalNamespaces.size(); i++) {
			XNamespace n = (XNamespace) additionalNamespaces.get(i);
			if (n.getURI().equals(uri)) {
				return n.getPrefix();
			}
		}
		if (null != parent && deep) {
			return parent.getNamespacePrefix(uri);
		}
		return res;
	}
	public String getNamespacePrefix (String uri) {
		return getNsPrefix(uri,true);
	}
	private String getNsURI (String prefix, boolean deep) {
	    String res=null;
		for (int i=0; i<additionalNamespaces.size(); i++) {
			XNamespace n = (XNamespace) additionalNamespaces.get(i);
			// Relies on every declaration having a prefix, which add(XNamespace) assigns when one
			// is missing.
			if (n.getPrefix().equals(prefix)) {
				return n.getURI();
			}
		}
		if (null != parent && deep) {
			return parent.getNamespaceURI(prefix);
		}
		return res;
	}
	public String getSubElementText (String localName) {
		XElement e = getSubElement(localName);
		return e == null ? null : e.getText();
	}
	public String getSubElementTextTrim (String localName) {
		XElement e = getSubElement(localName);
		if (e == null) {
			return null;
		} else {
			String s = e.getText();
			return s == null ? null : s.trim(); 
		}
	}
	public String getSubElementText (XName name) {
		XElement e = getSubElement(name);
		return e == null ? null : e.getText();
	}
	public String getSubElementTextTrim (XName name) {
		XElement e = getSubElement(name);
		if (e == null) {
			return null;
		} else {
			String s = e.getText();
			return s == null ? null : s.trim(); 
		}
	}
	public String getSubElementText (String localName, String namespaceUri) {
		XElement e = getSubElement(localName, namespaceUri);
		return e == null ? null : e.getText();
	}
	public String getSubElementTextTrim (String localName, String namespaceUri) {
		XElement e = getSubElement(localName, namespaceUri);
		if (e == null) {
			return null;
		} else {
			String s = e.getText();
			return s == null ? null : s.trim(); 
		}
	}
	public String getNamespaceURI(String prefix) {
		return getNsURI(prefix,true);
	}

	/*
	 * XPath support routines
	 */

	/** helper routine to find descendants of the element
	 * @param XPath XPath expression relative to the element
	 * @throws InvalidArgumentException if malformed xpath
	 */
	/*default*/ XElement findInAllDescendants(String XPath) throws InvalidArgumentException {
	    XElement res = null;
		res = findElement (XPath);
		if (null == res) {
			List sube = mixedContent;
			for (int i=0; i < sube.size(); i++) {
				if (sube.get(i) instanceof XElementImpl) {
					res = ((XElementImpl)sube.get(i)).findInAllDescendants(XPath);
				}
				if (null != res) {
				    return res;
				}
			}
		} else {
	    	return res;
		}
									
		return res;
	}

	/** helper routine  to select elements */
	/*default*/ XElementImpl findByLevels(List levels) throws InvalidArgumentException {
	    XElementImpl res = null, found = null;
	    XPathLevel thisLevel = (XPathLevel) levels.iterator().next();
	    String qname = null;
	    String prefix = thisLevel.getPrefix();
	    if (thisLevel.getName().equals("..")) {
	    	if (parent == null)
	    		throw new InvalidArgumentException (
	    			InvalidArgumentException.createMsg_INVALID_XPATH()
	    		);
	    	if (1 == levels.size())
	    		res = (XElementImpl) parent;
	    	else
	    		res = ((XElementImpl) parent).findByLevels(levels.subList(1, levels.size()));
	    } else if (thisLevel.getName().equals(".")) {
	    	if (1 == levels.size())
	    		res = this;
	    	else
	    		res = findByLevels (levels.subList(1, levels.size()));
	    }
	    else {
			// Rebuilds the qualified name to compare, for example prefix "ns" and name "item" give
			// "ns:item", and an empty prefix gives "item".
			qname = prefix + ("".equals(prefix) ? "" : ":") + thisLevel.getName();
			if (!thisLevel.isPosSpecified()) {
				// mixedContent.size() is only an upper bound; findInPosition returns null once p
				// passes the number of matching children.
				for (int p=1; p <= mixedContent.size(); p++) {
					found = (XElementImpl) findInPosition(qname,p);
					if (null != found) {
						if (1 == levels.size())
							return found;
						else {
						    res = found.findByLevels(levels.subList(1, levels.size()));
							if (null != res)
								return res;
						}
					}
				}
			} else {
				found = (XElementImpl) findInPosition(qname,thisLevel.getPosition());
				if (null == found)
					return null;
				else
					if (1 == levels.size())
						return found;
					else
						return found.findByLevels(levels.subList(1, levels.size()));
			}
	    }
	    return res;
	}
	/*
	 * XElement, XVisitable implementation
	 */
	/** Returns first descendant's element that matches XPath expression
	 *
	 * NOTE: we expect expression to define absolute path to be found,
	* so if generated elems matches several elements in *different*
	* levels, we return *first* matched one
	 * @return element first found
	 * @throws InvalidArgumentException if argument is invalid or malformed xpath expression
	 * @param XPath XPath expression
	 */
	public XElement findElement(String XPath) throws InvalidArgumentException {
		XElement res = null;
		XPath.trim();
		if (XPath.endsWith("/"))
				throw new InvalidArgumentException (
					InvalidArgumentException.createMsg_INVALID_XPATH()
				);
		// "//" searches depth first from the root, checking each element before its children; an
		// element that is not the root passes the whole path up.
		if (XPath.startsWith("//")) { // descendants elements 
			if (null == parent) { // we are on top of the tree
				res = findInAllDescendants(XPath.substring(2));
			} else {
			    res = parent.findElement(XPath); // go the top of the tree
			}
		} else if (XPath.startsWith("/")) { // self elements
			if (null == parent) { // we are on top of the tree
				res = findElement(XPath.substring(1));
			} else {
			    res = parent.findElement(XPath); // go the top of the tree
			}
		} else {

			// split the path into one query per level
			Vector xpLevels = new Vector();
			// Both '/' and space split levels, so "a / b" behaves like "a/b", and empty tokens
			// such as in "a//b" are dropped.
			StringTokenizer st = new StringTokenizer(XPath, "/ ", false);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				XPathLevel xpl = new XPathLevel(token);
				xpLevels.add(xpl);
			}
			// A path made only of separators or spaces gives no levels and is rejected.
			if (xpLevels.size() == 0){
				throw new InvalidArgumentException (
					InvalidArgumentException.createMsg_INVALID_XPATH()
				);
			}
			res = findByLevels (xpLevels);
		}
		return res;
	}
	/* default */ XElement findInPosition (String qname,int pos) {
		XElement found = null;
		XElement[] sube = getSubElements();
		int posFound=0;
		for (int i=0; i < sube.length; i++) {
			if (qname.equals(sube[i].getQualifiedName()))
				if (++posFound == pos) {
					found = sube[i];
					break;
				}
		}
		return found;
	}
	/** helper routine to select ALL descendants */
	/*default*/ List selectInAllDescendants(String XPath) throws InvalidArgumentException {
	    List res = new Vector();
		res = selectElementsToList (XPath);
		List sube = mixedContent;
		for (int i=0; i < sube.size(); i++) {
			if (sube.get(i) instanceof XElementImpl)
				res.addAll( ((XElementImpl)sube.get(i)).selectInAllDescendants(XPath)); // going to the bottom of the tree
		}
									
		return res;
	}

	/** helper routine  to select elements */
	/*default*/ List selectByLevels(List levels) throws InvalidArgumentException {
	    Vector res = new Vector();
	    Vector found = new Vector();
	    XPathLevel thisLevel = (XPathLevel) levels.iterator().next();
	    String prefix = thisLevel.getPrefix();
	    String qname = null;
	    if (thisLevel.getName().equals("..")) {
	    	if (parent == null)
	    		throw new InvalidArgumentException (
	    			InvalidArgumentException.createMsg_INVALID_XPATH()
	    		);
	    	if (1 == levels.size())
	    		res.add(parent);
	    	else
	    		res.addAll( ((XElementImpl) parent).selectByLevels(levels.subList(1, levels.size())));
	    } else if (thisLevel.getName().equals(".")) {
	    	if (1 == levels.size())
	    		res.add(this);
	    	else
	    		res.addAll(selectByLevels (levels.subList(1, levels.size())));
	    }
	    else {
			qname = prefix + ("".equals(prefix) ? "" : ":") + thisLevel.getName();
			if (thisLevel.isPosSpecified()) {
				XElementImpl xei = (XElementImpl) findInPosition(qname,thisLevel.getPosition());
				// A position that matches no child gives an empty result instead of null.
				if (null == xei)
					res.clear();
				else
					if (1 == levels.size())
						res.add(xei);
					else
						res.addAll(xei.selectByLevels(levels.subList(1, levels.size())));
			} else {
				Iterator iter = mixedContent.iterator();
				while (iter.hasNext()) {
					Object obj = iter.next();
					if (obj instanceof XElement) {
						XElement xe = (XElement) obj;
						if (qname.equals(xe.getQualifiedName())) {
							found.add(xe);
						}
					}
				}
				if (1 == levels.size())
					res = found; // finally, we found smth!
				else {
					iter = found.iterator(); // got some elements to search for - going deeper
					while (iter.hasNext()) {
					Object obj = iter.next();
					XElementImpl xei = (XElementImpl) obj;
					res.addAll(xei.selectByLevels(levels.subList(1, levels.size())));
					}
				}
			}
	    }
	    return res;
	}
	/** Returns List of descendants elements(XElement) that matches XPath expression.
	 *
	 * NOTE: XPath not fully implemented, though it can deal with:
	 * <LI> .. - one element  higher - go to the parent;
	 * <LI> . - stay on our level;
	 * <LI> /elem - select this element starting from the top of the tree
	 * <LI> //elem[index] - select this element on any level, index is optional
	 * <LI> /a/b/c - explicitly describe the element on every level. index is optional
	 * so don't place too many indexes, or you'll get null by chance
	 * 
	 * Names are matched against the qualified names of the elements.
	 * @throws InvalidArgumentException if argument is invalid or malformed xpath expression
	 * @param XPath XPath expression as described above.
	 */
	public List selectElementsToList(String XPath) throws InvalidArgumentException {
		List res = new Vector();
		if (XPath.endsWith("/"))
				throw new InvalidArgumentException (
					InvalidArgumentException.createMsg_INVALID_XPATH()
				);
		if (XPath.startsWith("//")) { // descendants elements 
			if (null == parent) { // we are on top of the tree
				res = selectInAllDescendants(XPath.substring(2));
			} else {
			    res = ((XElementImpl) parent).selectElementsToList(XPath); // go the top of the tree
			}
		} else if (XPath.startsWith("/")) { // self elements
			if (null == parent) { // we are on top of the tree
				res = selectElementsToList(XPath.substring(1));
			} else {
			    res = ((XElementImpl) parent).selectElementsToList(XPath); // go the top of the tree
			}
		} else {

			// split the path into one query per level
			Vector xpLevels = new Vector();
			StringTokenizer st = new StringTokenizer(XPath, "/ ", false);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				XPathLevel xpl = new XPathLevel(token);
				xpLevels.add(xpl);
			}
			if (xpLevels.size() == 0){
				throw new InvalidArgumentException (
					InvalidArgumentException.createMsg_INVALID_XPATH()
				);
			}
			res = selectByLevels (xpLevels);
		}
		return res;
	}
	/** Returns Array of descendants elements(XElement) that matches XPath expression.
	 *
	 * NOTE: XPath not fully implemented, though it can deal with:
	 * <LI> .. - one element  higher - go to the parent;
	 * <LI> . - stay on our level;
	 * <LI> /elem - select this element starting from the top of the tree
	 * <LI> //elem[index] - select this element on any level, index is optional
	 * <LI> /a/b/c - explicitly describe the element on every level. index is optional
	 * so don't place too many indexes, or you'll get null by chance
	 * 
	 * Names are matched against the qualified names of the elements.
	 * @throws InvalidArgumentException if argument is invalid or malformed xpath expression
	 * @param XPath XPath expression as described above.
	 */
	public XElement[] selectElements(String XPath) throws InvalidArgumentException {
		List l = selectElementsToList(XPath);
		int n = l.size();
		XElement e[] = new XElement[n];
		for (int i=0; i < n; i++) {
			e[i] = (XElement) l.get(i);
		}
		return e;
	}

	/*
		XVisitable  implementation
	*/

	public XElement getParent () {
		return parent;
	}

	public List getMixedContent() {
		return mixedContent;
	}
	/*
		XName
	*/
	public XName getName() {
		normalizeNamespace();
		return name;
	}
	public XElement setName(XName newName) {
		name = newName;
		this.setNamespace(newName.getNamespace());
		return this;
	}

	/*
	 *	XElement Operators
	 */
	public XElement remove(XElement elem) {
		mixedContent.remove(elem);
		return this;
	}
	public XElement remove(XAttribute attr) {
		if (attributes == null) {
			return this;
		}
		attributes.remove(attr);
		return this;
	}
	public XElement remove(XData data) {
		if (data instanceof XTextImpl) {

		}
		mixedContent.remove(data);
		return this;
	}
	public XElement remove(XNamespace ns) {
		additionalNamespaces.remove(ns);
		return this;
	}

	/* other */
	public void removeAttribute(XName name) {
		XAttribute atr = getAttribute(name);
		if (null != atr){
			remove(atr);
		}
	}
	/**
	 * Removes every attribute with this local name, in any namespace.
	 */
	public void removeAttribute(String localName) {
		XAttribute atr;
		while ((atr = getAttribute(localName)) != null) {
			remove(atr);
		}
	}
	public XElement removeElement(String localName) {
		// iterate over a snapshot, the content is modified in the loop
		Iterator it = new ArrayList(mixedContent).iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof XElementImpl) {
				XElementImpl xe = (XElementImpl) o;
				if (xe.getLocalName().equals(localName))
					mixedContent.remove(o);
			}
		}
		return this;
	}
	/**
	 * Stops after the first removal, so the iterator is not used again after the content changes.
	 */
	public XElement removeElement (XName name) {
		Iterator it = mixedContent.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (!(o instanceof XElementImpl)) {
				continue;
			}
			XElementImpl xe = (XElementImpl) o;
			if (xe.getName().equals(name)) {
				mixedContent.remove(o);
				break;
			}
		}
		return this;
	}
	public XElement removeNamespace(String URI) {
		// iterate over a snapshot, the namespaces are modified in the loop
		Iterator it = new ArrayList(additionalNamespaces).iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o instanceof XNamespace) {
				XNamespace xn = (XNamespace) o;
				if (xn.getURI().equals(URI))
					additionalNamespaces.remove(o);
			}
		}
		return this;
	}
	/** Sets the value of attribute
	 *
	 *	Creates attribute if it doesn't exist.
	 *
	 * @param localName the localname
	 * @param value attribute's value
	 * @throws <CODE>InvalidArgumentException</CODE>
	 * @throws <CODE>StructureCorruptingException</CODE>
	 */
	public void setAttribute(String localName, String value) throws InvalidArgumentException {
		// An existing attribute keeps its namespace and only gets the new value. A new one is
		// created in the URI bound to the default prefix, or with an empty URI if none is bound.
		XAttribute attr = getAttribute(localName);
		if (attributes == null) {
			attributes = new AXElement.AttributesVector(this);
		}
		if (null != attr) {
			attr.setValue(value);
		} else {
			String uri = getNamespaceURI("");
			if (null == uri) {
				uri = "";
			}
			XDOMFactory xf = new XDOMFactory(uri);
			attr = xf.newXAttribute(localName,value);
			attributes.add(attr);
		}

	}
	public int getLineNumber() {
		throw new UnsupportedOperationException (
			"method getLineNumber() is not yet implemented."
		);
	}

	public int getColumnNumber() {
		throw new UnsupportedOperationException (
			"method getColumnNumber() is not yet implemented."
		);
	}
	/**
	 * Concatenates only direct text children; nested elements are not included, and an element
	 * without text gives "".
	 */
	public String getText() {
		StringBuffer sb = new StringBuffer ("");
		for (int i=0;i<mixedContent.size(); i++) {
			Object o = mixedContent.get(i);
			if (o instanceof XText) {
				XText d = (XText) o;
				sb.append(d.getText());
			}
		}
		return sb.toString();
	}
	public void removeAll() {
		mixedContent.clear();
	}
	/**
	 * The name is taken through getName(), so the namespace is normalized before cloning.
	 * Declarations and attributes are copied before the content, and from the content only
	 * elements and text are copied.
	 */
	public Object clone() {
		XElementImpl e = new XElementImpl((XName)getName().clone());
		for (Iterator i = additionalNamespaces.iterator(); i.hasNext();) {
			e.add((XNamespace)((XNamespace)i.next()).clone());
		}
		if (attributes != null) {
			for (Iterator i = attributes.iterator(); i.hasNext();) {
				e.add((XAttribute)((XAttribute)i.next()).clone());
			}
		}
		for (Iterator i = mixedContent.iterator(); i.hasNext();) {
			XNode node = (XNode)((XNode)i.next()).clone();
			if (node instanceof XElement) {
				e.add((XElement)node);
			} else if (node instanceof XText) {
				e.add(((XText)node).getText());
			}
		}
		return e;
	}
	/**
	 * Maps the prefix to a URI through this element and its ancestors, then to a namespace object,
	 * which may add a declaration here; an unbound prefix gives null.
	 */
	public XNamespace getNamespace(String prefix) {
		XNamespace ns = null;
		normalizeNamespace();
		String uri = getNamespaceURI(prefix);
		if (uri != null)
			ns = normalizeNamespace(uri, false);
		return ns;
	}

	/**
	 * Equality is identity, so two elements with the same name and content are never equal.
	 */
	public int hashCode() {
		return name.hashCode();
	}

	public boolean equals(Object obj) {
		return this == obj;
	}

	class XPathLevel {
		private String localName;
		private String prefix;
		private int pos;
		private boolean posSpecified;

		/**
		 * Parses one level such as "ns:item[2]" into prefix "ns", name "item" and position 2. A
		 * trailing ':' or '[', a ']' that is not last, a ']' without '[', a non-numeric position
		 * or one below 1 are rejected.
		 */
		public XPathLevel(String s) throws InvalidArgumentException {// {prefix:name[index]} 

			String toFind = s;
			int dblpt = toFind.indexOf(':'); // prefix:name[index] <==> dblpt

			int oBracket = toFind.indexOf('[');
			int cBracket = toFind.indexOf(']');
			int toFindLen = toFind.length();
			if (dblpt+1 == toFindLen)
			    throw new InvalidArgumentException (
			    	InvalidArgumentException.createMsg_INVALID_XPATH()
			    ); 
			if (oBracket+1 == toFindLen)
			    throw new InvalidArgumentException (
			    	InvalidArgumentException.createMsg_INVALID_XPATH()
			    ); 
			if (-1 != cBracket && cBracket+1 != toFindLen)
				throw new InvalidArgumentException (
					InvalidArgumentException.createMsg_INVALID_XPATH()
				); 

			String _prefix = null;
			String _localName = null;
			int localNameStart = 0, localNameEnd = toFindLen;
			pos = -1;
			posSpecified = false;
			// Without a colon the prefix is "", which matches only unprefixed qualified names.
			if (dblpt != -1) {
			// have prefix
				_prefix = toFind.substring(0,dblpt);
				localNameStart = dblpt+1;
			} else {
				_prefix = "";
			}

			if (oBracket == -1) {
			// no position specified, but when closing bracket occurs?
				if (cBracket != -1)
				    throw new InvalidArgumentException (
				    	InvalidArgumentException.createMsg_INVALID_XPATH()
				    ); 
			} else {
				if (cBracket == -1)
					throw new InvalidArgumentException (
						InvalidArgumentException.createMsg_INVALID_XPATH()
					);
				localNameEnd = oBracket;
				String position = toFind.substring(oBracket+1,cBracket);
				try {
					pos = Integer.parseInt(position);
					posSpecified = true;
				} catch (NumberFormatException ex) {
					throw new InvalidArgumentException (
						InvalidArgumentException.createMsg_INVALID_XPATH(),
						ex
					); // wrap number format exception
				}
				if (posSpecified && pos <= 0)
					throw new InvalidArgumentException (
						InvalidArgumentException.createMsg_INVALID_XPATH()
					); 
			}
			_localName = toFind.substring(localNameStart,localNameEnd);

			localName = _localName;
			prefix = _prefix;
		}

		public String getName() {
			return localName;
		}

		public String getPrefix() {
			return prefix;
		}

		public int getPosition() {
			return pos;
		}

		public boolean isPosSpecified() {
			return posSpecified;
		}

		public String toString() {
			String res = "";
			if (!"".equals(prefix))
				res += prefix + ":";
			res += localName;
			if (posSpecified) {
				res += "["+pos+"]";
			}
			return res;
		}
	}
}
