/*
 * Models an XML editor's tree as typed nodes (elements, attributes and variables) built on
 * XElement. Each node keeps an absolute path, an index among same-named siblings, string
 * properties, client properties and a mapping count. Structural changes go through addNode and
 * removeNode. These keep childCount, re-index same-named siblings through sortNodes and setIndex,
 * refresh cached paths with validatePath, and pass events to an attached NodeLogic. Lookups
 * resolve path strings from the parentless root, and creativeFind builds missing nodes on demand.
 * A parentless root acts only as a container: toXDOM and toXML render its first child.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.ib.gui.xmleditor.doc.events.NodeAddedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.NodeRemoveEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.RefChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.StrucChangedEvent;
import com.sap.aii.ib.gui.xmleditor.doc.events.ViewChangedEvent;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.xdom.ListEntry;
import com.sap.aii.utilxi.xml.xdom.NSContext;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XCloneable;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XMLFeature;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Stack;

/**
 * The add and remove overrides send element children through addNode and removeNode, and
 * attribute-type nodes pass namespaces, features and text up to their parent element.
 */
public class Node extends XElement {

    /**
     * Type code for attribute nodes. Such nodes cannot take children or a cardinality, and toXDOM
     * turns them into XAttribute values on the parent element.
     */
    public static final int ATTRIBUTE = 3;

    public static final int ELEMENT = 1;
    /**
     * Type code for variable nodes, shown with a '*' in node names. cloneNode leaves them out,
     * creativeExpandRecursion does not expand them, and creativeFind creates them for paths
     * containing '*'.
     */
    public static final int VARIABLE = 4;
    /**
     * Property key whose value setProperty also writes into the node's text content; toXDOM uses
     * it as the attribute value or element text.
     */
    public static final String VALUE_KEY = "value";
    public static final String MIN_OCCURS = "minOccurs";
    public static final String MAX_OCCURS = "maxOccurs";
    /**
     * Client property key holding a template Node whose subelements expandRecursion and
     * creativeExpandRecursion copy into this node.
     */
    public static final String RECURSION = "recursion";
    /**
     * Cache for getNodeName; validatePath clears it so that a changed cardinality shows up in the
     * next computed name.
     */
    private String nname;
    /**
     * Absolute path made from the parent's path, '/' and getNodeName; it is "" for a parentless
     * node. It is only recomputed by validatePath, and equals and hashCode rely on it.
     */
    private String path = "";
    /**
     * Position among siblings with the same XName, starting at 0. A value above 0 is written as
     * "[n]" in getNodeName, and sortNodes reassigns it after removals.
     */
    private int cardinality;
    /**
     * Only addNode, removeNode and cloneNode update this counter; it is not recounted from the
     * content list.
     */
    private int childCount; // # of direct subelements and variables
    /**
     * Mapping reference count, raised by addRef and lowered by release; isMapped reports whether
     * it is above zero.
     */
    private int mcount;
    private int type; //The type of node; can be any from the above
    /**
     * Arbitrary per-node objects; cloneNode copies only the RECURSION entry.
     */
    private Map clientprops = new HashMap(1); // local client properties
    private NodeDelegate delegate = new NodeDelegate(this);
    /**
     * Receiver of all events passed to fire; while it is null, events are dropped.
     */
    private NodeLogic logic;
    /**
     * String properties, including VALUE_KEY and the "sel" flag; cloneNode copies every entry.
     */
    private Properties properties = new Properties();

    private static final Logger logger = Logger.getLogger(Node.class);

    public Node(String _name, int _type, Node _parent) {
        // Creates a node without a namespace and with cardinality 0.
        this(_name, _type, _parent, XDOMFactory.NO_NAMESPACE, 0);
    }

    /**
     * checkName removes leading '@' and '*' from the name and rejects a cardinality for attributes
     * and variables before the XName is built. A parent of attribute type is refused; otherwise
     * the node attaches itself via addNode, which places attributes before element children and
     * fires NodeAdded.
     */
    public Node(String _name, int _type, Node _parent, XNamespace ns, int _index) {
        super(XDOMFactory.getXName(checkName(_name, _type, _index), ns));
        initWith(_type, _index);

        if (_parent != null) {
            if (_parent.getType() == ATTRIBUTE) {
                logger.log(Level.ERROR, (Category) null, "IBF.clntlib.002409", "Unable to add subnodes for attribute : {0}", (Throwable) null, new Object[] { _parent.getPath() });
                throw new IllegalArgumentException("Unable to add subnodes for attribute " + _parent.getPath());
            }
            _parent.addNode(this);
        }
    }

    /**
     * Bad kludge - adds attribute to parent if this node is attribute.
     * @param child
     */
    public void add(XAttribute child) {
        // For attribute nodes the XML attribute goes onto the parent element, because the
        // attribute node is itself held as a child of that element.
        if (type == ATTRIBUTE) {
            getParent().add(child);
        } else {
            super.add(child);
        }
    }

    public void add(XNamespace ns) {
        // Attribute nodes pass only real namespaces up to their parent element. Element nodes
        // first take any equal entry out of the attributes list so that super.add does not store
        // the namespace twice.
        if (type == ATTRIBUTE) {
            if (!XDOMFactory.NO_NAMESPACE.equals(ns)) {
                getParent().add(ns);
            }
        } else {
            if (attributes != null) {
                attributes = attributes.remove(ns);
            }
            super.add(ns);
        }
    }

    /**
     * Declares the namespaces based on the namespace prefix hierarchy
     */
    public void declareNamespaces(boolean optimizeNamespaces) {
        // true selects the hoisting algorithm of declareOptimizedNSDecl; false keeps XElement's
        // own declaration logic.
        if (optimizeNamespaces) {
            declareOptimizedNamespaces();
        } else {
            super.declareNamespaces();
        }
    }

    private void declareOptimizedNamespaces() {
        // Walks up to the root first, so a call on any node reworks the namespace declarations of
        // the whole tree.
        if (this.getParentNode() != null) {
            this.getParentNode().declareOptimizedNamespaces();
        } else { //Root Node
            declareOptimizedNSDecl(null, this, null);
        }
    }

    /**
     * Recursive pass that moves namespace declarations upward. Each child of the root owns a
     * top-level context. A descendant's declaration is dropped when the same binding is already
     * visible. It is moved into the top-level context when its prefix is non-empty and not yet
     * bound. Otherwise it stays local, and the node gets its own context, which its children then
     * see as their parent context.
     */
    private void declareOptimizedNSDecl(NSContext pRootNodeCntxt, Node topRootNode, NSContext immParentContext) {
        // Only the root call passes null here, so the root gets a fresh context; deeper calls
        // reuse the top-level context passed down to them.
        NSContext topRootNodeNsContext = (pRootNodeCntxt == null) ? new NSContext(pRootNodeCntxt, topRootNode) : pRootNodeCntxt;
        NSContext ownContext = null;
        Iterator iterNs = this.getDeclaredNamespaces();
        List<XNamespace> localNsListToRemove = null;
        // The loop does not run for the node that owns topRootNodeNsContext, so the root's and
        // each top-level child's own declarations stay where they are.
        while (iterNs.hasNext() && topRootNode != this) {
            boolean isRemoveNsAttr = true;
            XNamespace lns = (XNamespace) iterNs.next();
            XNamespace nsDeclInParentHeirarchy = getNSDeclInParentHeirarchyBasedOnPrefix(immParentContext, topRootNodeNsContext, lns);
            // Example: a descendant declares prefix p for URI u. If p is already bound to u, the
            // declaration is removed. If p is unbound, it moves to the top-level context and is
            // removed here. If p is bound to another URI, or the prefix is empty, it is kept
            // locally.
            if (!lns.equals(nsDeclInParentHeirarchy)) {
                if (nsDeclInParentHeirarchy == null && !"".equals(lns.getPrefix())) {
                    topRootNodeNsContext.addDeclaration(lns);
                } else { //current local ns prefix is overridden
                    // can not remove this ns attribute
                    isRemoveNsAttr = false;
                    ownContext = getLocalNamespaceDeclaration(ownContext, immParentContext, topRootNodeNsContext);
                    if (logger.isLoggable(Level.DEBUG)) {
                        logger.debug("Local overridden prefix : " + lns + " for the node -" + this.getQName());
                    }

                }

            }
            if (isRemoveNsAttr) {
                if (localNsListToRemove == null)
                    localNsListToRemove = new ArrayList<XNamespace>();
                localNsListToRemove.add(lns);

            }
        }
        // Removal runs only after the loop has finished with the getDeclaredNamespaces iterator,
        // so the collection being iterated is not changed mid-walk.
        if (localNsListToRemove != null) { //Remove attributes after iterating the main list
            Iterator iterator = localNsListToRemove.iterator();
            while (iterator.hasNext()) {
                XNamespace namespace = (XNamespace) iterator.next();
                this.remove(namespace);
            }
        }
        // The namespace of each attribute, and for QName-valued attributes the namespace of the
        // value, must also be in scope, so each one is declared if it is not yet visible.
        Iterator iter = this.getAttributes();
        while (iter.hasNext()) {
            XAttribute attr = (XAttribute) iter.next();
            XNamespace ns = attr.getXNamespace();
            ownContext = addAttributeNsDecl(ownContext, immParentContext, topRootNodeNsContext, ns);
            if (attr.isXNameValue()) {
                ns = attr.getXNameValue().getXNamespace();
                ownContext = addNSDeclIfUndefined(ownContext, immParentContext, topRootNodeNsContext, ns);
            }
        }
        XNamespace ns = this.getXNamespace();
        // An attribute node's namespace must have a non-empty prefix and is checked by
        // addAttributeNsDecl; an element's namespace may be the default namespace.
        if (this.getType() == ATTRIBUTE) {
            ownContext = addAttributeNsDecl(ownContext, immParentContext, topRootNodeNsContext, ns);
        } else {
            ownContext = addNSDeclIfUndefined(ownContext, immParentContext, topRootNodeNsContext, ns);
        }
        iter = this.getSubElements();
        while (iter.hasNext()) {
            Node elem = (Node) iter.next();
            // Only at the root level does each child start a new top-level context, chained to the
            // one built before it. Deeper levels keep passing down the same context, so hoisted
            // declarations land on the top-level element.
            if (pRootNodeCntxt == null) {
                topRootNodeNsContext = new NSContext(topRootNodeNsContext, elem);
                topRootNode = elem;
            }
            //Recursive calls
            elem.declareOptimizedNSDecl(topRootNodeNsContext, topRootNode, (ownContext == null) ? immParentContext : ownContext);
        }
    }

    /**
     * NO_NAMESPACE needs nothing. A real namespace on an attribute must have a prefix; an empty
     * prefix raises IllegalStateException.
     */
    private NSContext addAttributeNsDecl(NSContext currElemContext, NSContext immParentContext, NSContext topRootNodeNsContext, XNamespace ns) {
        if (!XDOMFactory.NO_NAMESPACE.equals(ns)) {
            if (ns.getPrefix().length() > 0) {
                currElemContext = addNSDeclIfUndefined(currElemContext, immParentContext, topRootNodeNsContext, ns);
            } else {
                logger.error("Attribute can not be declared in default namespace");
                throw new IllegalStateException("Attribute can not be declared in default namespace");
            }
        }
        return currElemContext;
    }

    /**
     * A null namespace leaves the context unchanged. If the same binding is already visible,
     * nothing is done. An unbound non-empty prefix is moved to the top-level context. Anything
     * else is declared once in this node's own context, which is created on first need.
     */
    private NSContext addNSDeclIfUndefined(NSContext currElemContext, NSContext immParentContext, NSContext topRootNodeNsContext, XNamespace ns) {
        if (ns == null)
            return currElemContext;
        XNamespace nsDeclInParentHeirarchy = getNSDeclInParentHeirarchyBasedOnPrefix(immParentContext, topRootNodeNsContext, ns);
        if (!ns.equals(nsDeclInParentHeirarchy)) {
            if (nsDeclInParentHeirarchy == null && !"".equals(ns.getPrefix())) {
                topRootNodeNsContext.addDeclaration(ns);
            } else { //current ns prefix is defined in the parents but it is overridded
                currElemContext = getLocalNamespaceDeclaration(currElemContext, immParentContext, topRootNodeNsContext);
                if (!currElemContext.isDeclaredAtCurrentElement(ns)) {
                    currElemContext.addDeclaration(ns);
                }

            }

        }
        return currElemContext;
    }

    /**
     * Creates the node's own context lazily, chained to the nearest parent context. For an
     * attribute node the context is tied to the parent element, because that element is where the
     * declaration is written.
     */
    private NSContext getLocalNamespaceDeclaration(NSContext currElemContext, NSContext immParentContext, NSContext topRootNodeNsContext) {

        if (currElemContext == null) {
            Node immNode = (this.type == Node.ATTRIBUTE) ? this.getParentNode() : this;
            currElemContext = new NSContext(((immParentContext == null) ? topRootNodeNsContext : immParentContext), immNode);
        }
        return currElemContext;

    }

    /**
     * The nearest parent context takes precedence; the top-level context is searched only when no
     * parent context exists. null means the prefix is bound nowhere.
     */
    private XNamespace getNSDeclInParentHeirarchyBasedOnPrefix(NSContext immParentContext, NSContext topRootNodeNsContext, XNamespace ns) {
        if (immParentContext != null) {
            return immParentContext.getDeclaredNSByPrefix(ns.getPrefix());
        } else if (topRootNodeNsContext != null) {
            return topRootNodeNsContext.getDeclaredNSByPrefix(ns.getPrefix());
        }
        return null;
    }

    public void add(XMLFeature instruction) {
        // Attribute nodes pass processing features up to their parent element, the same way as the
        // other add overloads.
        if (type == ATTRIBUTE) {
            getParent().add(instruction);
        } else {
            super.add(instruction);
        }
    }

    /**
     * Bad kludge to workaround limitation of Collection interface
     */
    public void add(String s) {
        if (type == ATTRIBUTE) {
            getParent().add(s);
        } else {
            super.add(s);
        }
    }

    //----------------- Well-behaved API -----------------

    public void add(XElement child) {
        // XDOM-style adds go through addNode so that childCount and NodeAdded stay in step; an
        // XElement that is not a Node fails with ClassCastException.
        addNode((Node) child);
    }

    /**
     * Adds attributes in front of the first element child, other nodes at the end
     */
    public final void addNode(Node node) {
        // i counts the leading non-element content (attributes, variables and non-Node items such
        // as comments) up to the first ELEMENT child. Example: content @a, *v, b gives i = 2, so
        // the new attribute is inserted before b.
        if (node.getType() == ATTRIBUTE) {
            // add to the end of attribute list
            Iterator iter = getSubElements();
            int i = 0;
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof Node) {
                    Node item = (Node) obj;
                    if (item.getType() == ELEMENT) {
                        break;
                    } else {
                        i++;
                    }
                } else {
                    //we have something like XComment in the content
                    i++;
                }
            }
            addNode(i, node);
        } else {
            addNode(-1, node);
        }
    }

    /**
     * Attribute nodes refuse children. childCount rises before the insert, a negative index
     * appends, and NodeAdded is fired afterwards. Sibling indexes are not re-sorted here, so the
     * node keeps its own cardinality.
     */
    public void addNode(int index, Node node) {
        if (type == ATTRIBUTE) {
            logger.log(Level.ERROR, (Category) null, "IBF.clntlib.002409", "Unable to add subnodes for attribute : {0}", (Throwable) null, new Object[] { getPath() });
            throw new IllegalArgumentException("Unable to add subnodes for attribute");
        }
        childCount++;
        if (index < 0) {
            super.add(node);
        } else {
            XDOMHelper.insertElement(this, node, index);
        }
        fireNodeAdded(node);
    }

    public void addRef() {
        // Counterpart of release; every call also fires RefChanged so the logic can react to the
        // mapping state.
        mcount++;
        fire(RefChangedEvent.getEvent(this));
    }

    /**
     * Returns number of direct subelements and variables
     */
    public int childCount() {
        return childCount;
    }

    public Object clone() {
        // Delegates to the deep clone that keeps duplicates.
        return cloneNode();
    }

    /**
     * Returns clone of this node. Content of clone is free from
     * mapping tags. The result is non well-formed and should be used with care.
     */
    public Node cloneNode() {
        return cloneNode(true, true);
    }

    /**
     * Returns clone of this node. Content of clone is free from
     * mapping tags. The result is non well-formed and should be used with care.
     * @param cloneDuplicated decide whether to clone duplicated nodes or not.
     */
    public Node cloneNode(boolean cloneDuplicated, boolean cloneRecursive) {
        Node clone = new Node(getName(), type, null, getXNamespace(), cardinality);
        Enumeration propIter = properties.keys();
        while (propIter.hasMoreElements()) {
            String s = (String) propIter.nextElement();
            clone.setProperty(s, properties.getProperty(s));
        }
        Object rec = getClientProperty(RECURSION);
        clone.setClientProperty(RECURSION, rec);
        // The attribute list is cloned as a whole, namespaces included.
        if (attributes != null) {
            clone.attributes = (ListEntry) attributes.clone();
        }
        if (content != null) {
            ListEntry cur = content;
            Object cntnt = content.getContent();
            if (cloneRecursive || rec == null) {
                // chCount starts at the original child count and drops by one for each skipped
                // variable or duplicate. Example: three children, one a variable, give 2.
                int chCount = childCount;
                if (cntnt instanceof Node) {
                    cntnt = ((Node) cntnt).cloneNode(cloneDuplicated, cloneRecursive);
                } else if (cntnt instanceof XCloneable) {
                    cntnt = ((XCloneable) cntnt).clone();
                }
                ListEntry res = new ListEntry(cntnt);
                ListEntry curRes = res;
                // If the first entry is a variable, the new list starts at the first non-variable
                // entry found in the loop.
                if (isVariable(cntnt)) {
                    curRes = res = null; //Do not add variable. Just decrease childCount
                    chCount--;
                }
                for (; cur.getNext() != null; cur = cur.getNext()) {
                    cntnt = cur.getNext().getContent();
                    if (!isVariable(cntnt)) {
                        if (cntnt instanceof Node) {
                            cntnt = ((Node) cntnt).cloneNode(cloneDuplicated, cloneRecursive);
                        } else if (cntnt instanceof XCloneable) {
                            cntnt = ((XCloneable) cntnt).clone();
                        }
                        if (res == null) {
                            curRes = res = new ListEntry(cntnt);
                        } else {
                            ListEntry nxt = new ListEntry(cntnt);
                            curRes.setNext(nxt);
                            curRes = nxt;
                        }
                    } else {
                        chCount--;
                    }
                }
                ListEntry first = res;
                // Example: content x, x[1], y with cloneDuplicated false keeps x and y and lowers
                // chCount by one.
                if (!cloneDuplicated && null != first) {
                    //remove all duplicated nodes before setting them to clone.
                    ListEntry current = first;
                    for (ListEntry next = current.getNext(); next != null;) {
                        Object obj = next.getContent();
                        if (obj instanceof Node) {
                            Node n = (Node) obj;
                            if (n.cardinality > 0) {
                                n.setParent(null);
                                current.setNext(next.getNext());
                                chCount--;
                            } else {
                                current = next;
                            }
                        } else {
                            current = next;
                        }
                        next = next.getNext();
                    }
                }
                clone.content = first;
                clone.childCount = chCount;
            }
        }
        // Re-parenting each copied child to the clone makes setParent recompute its path under the
        // parentless clone, e.g. "/x".
        Iterator iter = clone.getSubElements();
        while (iter.hasNext()) {
            Object o = iter.next();
            Node elem = (Node) o;
            elem.setParent(clone);
        }
        return clone;
    }

    /**
     * Checks whether the given content is a variable node
     */
    private boolean isVariable(Object cntnt) {
        // Only a Node of type VARIABLE counts; every other content type counts as non-variable.
        if (cntnt instanceof Node) {
            Node node = (Node) cntnt;
            if (node.getType() == VARIABLE) {
                return true;
            }
        } else if (cntnt instanceof XCloneable) {
            return false;
        }
        return false;
    }

    /**
     * Removes all recursive children of this node
     */
    public void collapseRecursion() {
        // Applies only to nodes with a recursion template. The subelements are copied into an
        // array first, so removeNode, which reindexes and fires events, does not disturb the
        // iteration.
        Node rec = (Node) getClientProperty(RECURSION);
        if (rec == null) {
            return;
        }
        XElement[] arr = XDOMHelper.subelementsToArray(this);
        for (int i = 0; i < arr.length; i++) {
            Node node = (Node) arr[i];
            removeNode(node);
        }
    }

    /**
     * If necessary tries to create structure up to required node.
     */
    public Node creativeFind(String _searchPath) {
        Node _root = this;
        while (_root.getParent() != null) {
            _root = _root.getParentNode();
        }
        while (true) {
            Node node = _root.findNode(_searchPath);
            if (node != null) {
                return node;
            }
            String prntPath = NodeHelper.getParentPath(_searchPath);
            Node par = _root.findNode(prntPath);
            // The variable gets minOccurs 0 and maxOccurs 1. It is returned even when the parent
            // path is missing, and in that case it is not attached.
            if (_searchPath.indexOf('*') > 0) { // variable node creation
                int index = _searchPath.lastIndexOf('/');
                if (index < 0) { // wow - bad path
                    return null;
                }
                String name = _searchPath.substring(index + 1);
                Node varNode = new Node(name, VARIABLE, null);
                varNode.setProperty(MIN_OCCURS, "0");
                varNode.setProperty(MAX_OCCURS, "1");
                if (par != null) {
                    Iterator iter = par.getSubElements();
                    int pos = 0;
                    while (iter.hasNext()) {
                        Node n = (Node) iter.next();
                        // pos counts the leading variables, so the new variable goes after them
                        // and before any element or value.
                        if (n.getType() != VARIABLE) { // elements + values
                            break;
                        }
                        pos++;
                    }
                    par.addNode(pos, varNode);
                    return varNode;
                } else {
                    return varNode;
                }
            } else if (par != null && hasToBeRecursed(par)) {
                par.creativeExpandRecursion();
            } else if (_searchPath.charAt(_searchPath.length() - 1) == ']') {
                // Example: "/a/b[2]" gives "/a/b". If that node exists, one more copy is inserted
                // and the loop tries again.
                String originalPath = _searchPath.substring(0, _searchPath.lastIndexOf('['));
                Node originalNode = _root.findNode(originalPath);
                if (originalNode != null) {
                    originalNode.duplicateNode();
                } else {
                    return node;
                }
            } else if (_searchPath.indexOf('@') < 0) {
                // Example: "/a/b" becomes "/a/@b" and is looked up again; a path that already
                // contains '@' and is not found returns null.
                String attrName = _searchPath.substring(_searchPath.lastIndexOf('/') + 1);
                _searchPath = _searchPath.substring(0, _searchPath.lastIndexOf('/') + 1);
                _searchPath = _searchPath + '@' + attrName;
            } else {
                return node;
            }
        }
    }

    /**
     * Inserts a copy of this node with the next free index after its last sibling of the same name
     */
    public void duplicateNode() {
        if (null == getParent()) {
            return;
        }
        if (getType() == ATTRIBUTE || getType() == VARIABLE) {
            logger.errorWithID("IBF.clntlib.002410", "Unable to duplicate attributes or variables.");
            throw new IllegalArgumentException("Unable to duplicate attributes or variables.");
        } else {
            int num = 1;
            StringBuffer testNameBuf = new StringBuffer();
            while (true) {
                testNameBuf.setLength(0);
                String testName = testNameBuf.append(getName()).append('[').append(num).append("]").toString();
                Node cur = getParentNode().findNodeInternal(testName);
                if (null == cur) {
                    Node duplicatedNode = cloneNode();
                    duplicatedNode.cardinality = num;
                    Node par = getParentNode();
                    Iterator iter = par.getSubElements();
                    int i = 0;
                    while (iter.hasNext()) {
                        i++;
                        Node item = (Node) iter.next();
                        if (item.getName().equals(getName()) && item.cardinality == duplicatedNode.cardinality - 1) {
                            break;
                        }
                    }
                    par.addNode(i, duplicatedNode);
                    //Indeed duplication is needed
                    break;
                }
                //that index is present
                num++;
            }
        }
    }

    /**
     * Expands recursive list if this node is a leaf
     */
    public void expandRecursion() {
        // Runs only on a leaf. It adds copies of the template's children whose cardinality is 0. A
        // child that carries its own template is copied without content, so each call expands one
        // level.
        Node rec = (Node) getClientProperty(RECURSION);
        if (rec == null) {
            return;
        }
        if (isLeaf()) {
            Iterator iter = rec.getSubElements();
            while (iter.hasNext()) {
                Node item = (Node) iter.next();
                if (item.cardinality == 0) {
                    addNode(item.cloneNode(false, false));
                }
            }
        }
    }

    /**
     * Like expandRecursion, but not limited to leaves and leaving out variables; creativeFind
     * calls it while building a path.
     */
    private void creativeExpandRecursion() {
        Node rec = (Node) getClientProperty(RECURSION);
        if (rec == null) {
            return;
        }
        Iterator iter = rec.getSubElements();
        while (iter.hasNext()) {
            Node item = (Node) iter.next();
            if (item.cardinality == 0 && item.type != VARIABLE) { // variables are not expanded
                addNode(item.cloneNode(false, false));
            }
        }
    }

    /**
     * true when the parent has a recursion template and either has no children or has only
     * variables below it. Example: childCount 2 with two variables gives true.
     */
    private boolean hasToBeRecursed(Node par) {
        boolean recur = false;
        if (par.getClientProperty(RECURSION) == null) {
            return false;
        }
        Iterator iter = par.getSubElements();
        int varCount = 0;
        while (iter.hasNext()) {
            if (((Node) iter.next()).getType() == VARIABLE) {
                varCount++;
            }
        }
        if (par.childCount == varCount) { // only variables below
            recur = true;
        }
        return recur ? true : par.isLeaf();
    }

    /**
     * Returns node corresponding to path lpath
     */
    public Node findNode(String lpath) {
        if (lpath == null) {
            throw new NullPointerException("search path is null");
        }
        Node root = this;
        while (root.getParent() != null) {
            root = root.getParentNode();
        }
        if (lpath.length() == 0) { // this is root
            return root;
        }
        return root.findNodeInternal(lpath);
    }

    /**
     * Fires event to logic
     */
    public void fire(NodeEvent event) {
        if (logic != null) {
            logic.processNodeEvent(this, event);
        }
    }

    /**
     * Fires NodeRemoved event to logic
     */
    public void fireNodeRemoved(Node node) {
        fire(NodeRemoveEvent.getEvent(node, this));
    }

    /**
     * Fires StrucChanged event to logic
     */
    public void fireStrucChanged() {
        fire(StrucChangedEvent.getEvent(this));
    }

    public int getCardinality() {
        return this.cardinality;
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getClientProperty(String propName) {
        return clientprops.get(propName);
    }

    public NodeDelegate getDelegate() {
        return delegate;
    }

    public NodeLogic getLogic() {
        return logic;
    }

    /**
     * Finds prefixed namespace and prefix.
     */
    public XNamespace getNamespaceForPrefix(String prefix) {
        return XDOMHelper.findXNamespace(this, prefix, false);
    }

    /**
     * Built once and cached until validatePath clears it. It combines the prefix, '@' or '*' by
     * type, the local name, and "[n]" when cardinality is above 0. Example: element item with
     * prefix ns and cardinality 2 gives "ns:item[2]".
     */
    public String getNodeName() {
        if (nname != null) {
            return nname;
        }
        StringBuilder name = new StringBuilder();
        addPureNameToBuf(name);
        if (cardinality > 0) {
            name.append('[').append(cardinality).append(']');
        }
        nname = name.toString();
        return nname;
    }

    /**
     * Returns parent Node
     */
    public Node getParentNode() {
        return (Node) getParent();
    }

    /**
     * Returns absolute path to this node within the tree
     */
    public String getPath() {
        return path;
    }

    /**
     * Returns Set of properties keys
     */
    public Set getPropertiesKeys() {
        return properties.keySet();
    }

    public String getProperty(String propName) {
        return properties.getProperty(propName);
    }

    /**
     * Pure name does not include index, use getNodeName for that purpose
     */
    public String getPureName() {
        StringBuilder buf = new StringBuilder();
        addPureNameToBuf(buf);
        return buf.toString();
    }

    /**
     * Recomputed on every call from the parent chain and without "[n]" indexes. Example: x[1]
     * under a gives "/a/x"; a parentless node gives "".
     */
    public String getPurePath() {
        if (getParent() != null) {
            StringBuffer pb = new StringBuffer(getParentNode().getPurePath());
            pb.append('/').append(getPureName());
            return pb.toString();
        }
        return "";
    }

    /**
     * Returns Node type
     */
    public final int getType() {
        return type;
    }

    /**
     * Returns if node is leaf
     */
    public boolean isLeaf() {
        // Based on the childCount counter, which includes attribute and variable children, not on
        // the content list.
        return childCount == 0;
    }

    /**
     * Returns if node is mapped
     */
    public final boolean isMapped() {
        return mcount > 0;
    }

    /**
     * Checks selected property.
     */
    public boolean isSelected() {
        // setSelected stores "X" under "sel" for selection and removes the key to clear it.
        return getProperty("sel") != null;
    }

    /**
     * Checks if this node is complex
     */
    public boolean isStructure() {
        // true only if at least one child is an ELEMENT; a node with only attributes or variables
        // is not a structure.
        Iterator iter = getSubElements();
        while (iter.hasNext()) {
            Node item = (Node) iter.next();
            if (item.getType() == ELEMENT) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // The count does not drop below zero, but RefChanged is fired in every case.
        if (mcount > 0) {
            mcount--;
        }
        fire(RefChangedEvent.getEvent(this));
    }

    public void remove(XElement elem) {
        removeNode((Node) elem);
    }

    /**
     * After removal, the remaining siblings with the same XName are re-indexed from 0. Example:
     * removing x[1] from x, x[1], x[2] turns x[2] into x[1] with refreshed paths and fires
     * StrucChanged; NodeRemoved follows.
     */
    public void removeNode(Node node) {
        super.remove(node);
        childCount--;
        sortNodes(node.getXName());
        fireNodeRemoved(node);
    }

    public void setClientProperty(String _name, Object value) {
        Object clientProperty = getClientProperty(_name);
        // Storing the reference already held is skipped; other values are put into the map as they
        // are.
        if (clientProperty == value) {
            return;
        }
        clientprops.put(_name, value);
    }

    //-------------------- API 2  ---------------------

    /**
     * Sets Node logic and propagates it to subtree of nodes
     */
    public void setLogic(NodeLogic _logic) {
        // Setting the same logic does nothing, and null clears it. Replacing one non-null logic
        // with another throws, so the old logic must be removed first. setLogicInt validates this
        // node, and propagateLogic assigns the logic to every descendant.
        if (logic == _logic) {
            return;
        } else if (logic != null && _logic != null) {
            logger.errorWithID("IBF.clntlib.002411", "Remove old Node logic before " + "setting new one");
            throw new IllegalArgumentException("remove old logic before setting new one");
        }
        setLogicInt(_logic);
        propagateLogic(this);

    }

    /**
     * @param key Property name
     * @param value Property value
     */
    public void setProperty(String key, String value) {
        // A null value removes the key, since Properties rejects null values. For VALUE_KEY the
        // text content is rewritten as well.
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        if (VALUE_KEY.equals(key)) {
            setTextInt(value);
        }
    }

    //-------------------- API 3 ---------------------

    public void setSelected(boolean _selected) {
        // The view event goes through the delegate rather than through the node logic.
        setProperty("sel", _selected ? "X" : null);
        getDelegate().fire(ViewChangedEvent.getEvent(getDelegate()));
    }

    public void setText(String text) {
        // Stores the text under VALUE_KEY, so toXDOM and the text content agree.
        setProperty(VALUE_KEY, text);
        setTextInt(text);
    }

    /**
     * Sorts nodes of every possible name, assigns indexes
     */
    public void sortNodes() {
        // Gathers the distinct XNames of the children and re-indexes each group separately in
        // document order; the order of the groups does not matter because they do not affect each
        // other.
        Iterator iter = getSubElements();
        Set set = new HashSet();
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            set.add(node.getXName());
        }
        iter = set.iterator();
        while (iter.hasNext()) {
            XName name = (XName) iter.next();
            sortNodes(name);
        }
    }

    /**
     * For the root it is a pre-order iterator starting at the root itself. For any other node it
     * is the root's iterator moved just past this node, so it continues with the rest of the tree,
     * not only this node's descendants.
     */
    public Iterator subsequentNodes() {
        if (getParent() == null) {
            return new SubsequentsIter();
        }
        Node parent = getParentNode();
        while (parent.getParent() != null) {
            parent = parent.getParentNode();
        }
        Iterator iter = parent.subsequentNodes();
        while (iter.hasNext()) {
            if (iter.next() == this) {
                break;
            }
        }
        return iter;
    }

    //--------- Special ---------

    public XElement toXDOM() {
        // A parentless root is a container, so only its first child is converted; an empty root
        // raises IllegalStateException.
        if (getParentNode() == null) {
            Iterator iter = getSubElements();
            if (iter.hasNext()) {
                return ((Node) iter.next()).toXDOM();
            }
            logger.errorWithID("IBF.clntlib.002412", "Fictive root element has no subelements");
            throw new IllegalStateException("Fictive root element has no subelements");
        }
        XElement elem = new XElement(getXName());
        Iterator iter = getSubElements();
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            // Attribute nodes become XAttribute entries carrying their value property. Every other
            // child, including variables, becomes a nested element.
            if (node.getType() == ATTRIBUTE) {
                elem.add(new XAttribute(node.getXName(), node.getProperty(VALUE_KEY)));
            } else {
                elem.add(node.toXDOM());
            }
        }
        // The text is added after the children, and an empty value adds no text.
        String value = getProperty(VALUE_KEY);
        if (value != null && value.length() != 0) {
            elem.add(value);
        }
        iter = getDeclaredNamespaces();
        while (iter.hasNext()) {
            XNamespace ns = (XNamespace) iter.next();
            elem.add(ns);
        }
        return elem;
    }

    //--------- Representation ---------

    public String toXML() {
        // Same root rule as toXDOM: a parentless root prints its first child and throws when it
        // has none.
        Node toPrint = this;
        if (getParentNode() == null) {
            Iterator iter = getSubElements();
            if (iter.hasNext()) {
                toPrint = (Node) iter.next();
            } else {
                logger.errorWithID("IBF.clntlib.002412", "Fictive root element has no subelements");
                throw new IllegalStateException("Fictive root element has no subelements");
            }
        }
        return prettyPrintNode(toPrint);
    }

    /**
     * Resets parent - normally it should not be called
     */
    protected void setParent(XElement _parent) {
        // Only Node parents are accepted. An attribute node hands its declared namespaces to the
        // new parent element and drops its own attribute list. Paths are refreshed for this node
        // and, if it has content, for every node after it in the tree's pre-order.
        if (_parent != null) {
            if (!(_parent instanceof Node)) {
                throw new IllegalStateException("No XElement parents allowed in Node-s");
            }
        }
        super.setParent(_parent);
        if ((_parent != null) && (type == ATTRIBUTE)) {
            Iterator nss = getDeclaredNamespaces();
            while (nss.hasNext()) {
                XNamespace nspace = (XNamespace) nss.next();
                _parent.add(nspace);
            }
            attributes = null;
        }
        validatePath();
        if (content != null) { // optimization, do not call for empty nodes
            Iterator iter = subsequentNodes();
            while (iter.hasNext()) {
                Node item = (Node) iter.next();
                item.validatePath();
            }
        }
    }

    private void addPureNameToBuf(StringBuilder buf) {
        String prefix = getXName().getPrefix();
        buf.append(prefix);
        if (prefix.length() > 0) {
            buf.append(':');
        }
        if (type == ATTRIBUTE) {
            buf.append('@');
        }
        if (type == VARIABLE) {
            buf.append("*");
        }
        buf.append(getName());
    }

    //----------------------- internals -----------------------

    private static String checkName(String nodeName, int nodeType, int nodeCardinality) {
        while (nodeName.charAt(0) == '@') {
            nodeName = nodeName.substring(1);
        }
        while (nodeName.charAt(0) == '*') {
            nodeName = nodeName.substring(1);
        }
        if (nodeType == ATTRIBUTE && nodeCardinality > 0) {
            logger.errorWithID("IBF.clntlib.002413", "Cardinality is not allowed for attributes");
            throw new IllegalArgumentException("Cardinality is not allowed for attributes");
        }
        if (nodeType == VARIABLE && nodeCardinality > 0) {
            logger.errorWithID("IBF.clntlib.002414", "Cardinality is not allowed for variables");
            throw new IllegalArgumentException("Cardinality is not allowed for variables");
        }
        return nodeName;
    }

    public boolean equals(Object obj) {
        // Equality is by path alone, so all parentless nodes (path "") are equal, and so are nodes
        // in different trees with matching paths; hashCode uses the same path.
        if (obj instanceof Node) {
            return ((Node) obj).getPath().equals(getPath());
        }
        return false;
    }

    /**
     * A null path means the previous segment was the last, so this node is returned. The first
     * segment is matched in document order against full node names (prefix, '@' or '*', "[n]"),
     * then against local names without a prefix. The search recurses on the rest of the path.
     */
    private Node findNodeInternal(String spath) {
        if (spath == null) {
            return this;
        }
        if (content == null) {
            return null;
        }
        String sname = NodeHelper.extractFirstName(spath);
        Iterator iter = getSubElements();
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            String nodeName = node.getNodeName();
            if (nodeName.equals(sname)) {
                String tail = NodeHelper.extractFirstTail(spath);
                if (tail == null) { // exact match
                    return node;
                } else {
                    return node.findNodeInternal(tail);
                }
            }
        }
        // fall back to matching the local name without prefix
        String localSname = XName.getName(sname);
        iter = getSubElements();
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            String localNodeName = XName.getName(node.getNodeName());
            if (localNodeName.equals(localSname)) {
                String tail = NodeHelper.extractFirstTail(spath);
                if (tail == null) {
                    return node;
                } else {
                    return node.findNodeInternal(tail);
                }
            }
        }
        return null;
    }

    private void fireNodeAdded(Node node) {
        NodeAddedEvent event = (NodeAddedEvent) NodeAddedEvent.getEvent(node);
        fire(event);
    }

    public int hashCode() {
        return getPath().hashCode();
    }

    private void initWith(int nodeType, int nodeCardinality) {
        path = "";
        type = nodeType;
        cardinality = nodeCardinality;
    }

    /**
     * Writes into an in-memory buffer and decodes it as UTF-8; an IOException is wrapped in
     * UnexpectedException.
     */
    private String prettyPrintNode(Node node) {
        XDOMOutputter outputter = new NodeOutputter();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            outputter.write(node, baos, true, true);
            return new String(baos.toByteArray(), "UTF-8");
        } catch (IOException e) {
            logger.error("IBF.clntlib.002415", "Problem while converting xml structure to string format", e);
            throw new UnexpectedException(e); // Should never occur actually
        }
    }

    private void propagateLogic(Node node) {
        // Pre-order over this node's subtree; the first element returned is the node itself, which
        // setLogic has already set.
        Iterator iter = node.new SubsequentsIter();
        iter.next(); // the node itself already has its logic
        while (iter.hasNext()) {
            Node item = (Node) iter.next();
            item.setLogicInt(logic);
        }
    }

    /**
     * Returns false when the index is unchanged, so sortNodes fires StrucChanged only on real
     * changes. Otherwise it stores the index and recomputes the paths of this node and its whole
     * subtree top-down, because each path is built from its parent's.
     */
    private boolean setIndex(int _index) {
        if (cardinality == _index) {
            return false;
        }
        cardinality = _index;
        // The paths of the whole subtree are refreshed here.
        validatePath();
        Iterator iter = new SubsequentsIter();
        iter.next(); // this node itself
        while (iter.hasNext()) {
            Node node = (Node) iter.next();
            node.validatePath();
        }
        return true;
    }

    /**
     * validate is called with each node as it receives a non-null logic.
     */
    private void setLogicInt(NodeLogic _logic) {
        this.logic = _logic;
        if (logic != null) {
            logic.validate(this);
        }
    }

    /**
     * Replaces every String entry of the content with one value at the end. If the content is
     * empty or all strings, it becomes just the value. Otherwise the leading strings are cut and
     * later strings are unlinked. Example: "a", <b>, "c", <d> becomes <b>, <d>, value.
     */
    private void setTextInt(String value) {
        // ---------- Simplified remove duplicates
        ListEntry current = content;
        while (current != null) {
            if (!(current.getContent() instanceof String)) {
                break; // we have to add another string
            }
            current = current.getNext();
        }
        if (current == null) { // everything is strings
            content = new ListEntry(value);
            return;
        }
        // drop leading strings, then remove all following string nodes
        content = current;
        while (current != null) {
            ListEntry next = current.getNext();
            if (next != null && next.getContent() instanceof String) {
                current.setNext(next.getNext());
            } else {
                current = next;
            }
        }
        add(value);
    }

    /**
     * Assigns indexes 0, 1, 2 to same-named children in document order. Example: x[0], x[2] after
     * a removal become x and x[1].
     */
    private void sortNodes(XName _xname) {
        XElement[] elements = XDOMHelper.selectSubElements(this, _xname);
        if (elements.length > 0) {
            boolean changed = false;
            for (int i = 0; i < elements.length; i++) {
                Node element = (Node) elements[i];
                if (element.setIndex(i)) {
                    changed = true;
                }
            }
            if (changed) {
                fireStrucChanged();
            }
        }
    }

    /**
     * Simply writes out own name
     */
    public String toString() {
        // Local name only, without prefix, type marker or index.
        return getName();
    }

    /**
     * Updates path of node according to actual position in the tree 
     */
    void validatePath() {
        Node prnt = getParentNode();
        if (prnt == null) {
            path = "";
        } else {
            nname = null;
            StringBuffer pb = new StringBuffer(prnt.getPath());
            pb.append('/').append(getNodeName());
            path = pb.toString();
        }
    }

    //-------------------- Inner classes ----------------

    /**
     * Iterates through all subsequent nodes.
     */
    public class SubsequentsIter implements Iterator {
        /**
         * Iterator over the siblings of the node val at the current depth.
         */
        private Iterator curIter;
        /**
         * Node that the next call to next returns; null ends the iteration.
         */
        private Node val;
        /**
         * Suspended sibling iterators of the ancestor levels, resumed when a level is exhausted.
         */
        private Stack iters = new Stack();
        /**
         * Read on each descent, so a change takes effect at the next step.
         */
        boolean isfilterContent = false;

        SubsequentsIter() {
            this.val = Node.this;
        }

        public void setFilter(boolean filter) {
            this.isfilterContent = filter;
        }

        public boolean hasNext() {
            return null != val;
        }

        /**
         * Returns the precomputed node and then moves on to the following one.
         */
        public Object next() {
            Object next = val;
            goDown();
            return next;
        }

        public void remove() {
            logger.errorWithID("IBF.clntlib.002416", "Subsequent node iterator doesn't support removing.");
            throw new UnsupportedOperationException("Subsequent node iterator doesn't support removing.");
        }

        /**
         * If val has children, the current sibling iterator is pushed and iteration moves to the
         * first child. Otherwise it moves to the next sibling, or pops levels until one still has
         * siblings. With the stack empty, val becomes null. The top level is this node's child
         * list, so it never reaches this node's siblings.
         */
        private void goDown() {
            Iterator iter = !isfilterContent ? val.getSubElements() : val.getDelegate().contentIterator();
            if (iter.hasNext()) {

                if (null != curIter) { // it comes from recursion
                    iters.push(curIter);
                }
                curIter = iter;
                val = (Node) iter.next();
            } else { // deep > 0
                if (curIter == null || !curIter.hasNext()) {
                    val = null;
                    do {
                        if (iters.size() > 0) {
                            curIter = (Iterator) iters.pop();
                            if (curIter.hasNext()) {
                                val = (Node) curIter.next();
                                break;
                            }
                        } else {
                            break;
                        }
                    } while (true);
                } else {
                    val = (Node) curIter.next();
                }
            }
        }
    }

    /**
     * Java serialization of nodes is refused in both directions.
     */
    private void writeObject(ObjectOutputStream out) throws NotSerializableException {
        throw new NotSerializableException(Node.class.getName());
    }

    private void readObject(ObjectInputStream in) throws NotSerializableException {
        throw new NotSerializableException(Node.class.getName());
    }
}
