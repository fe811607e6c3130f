package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * XsdNode represents any XML Schema structural element.<br />
 * An example of XsdNode is:
 * <pre>{@code
 * <xsd:element name="Address-PurchaseOrder"
 * type="tns:Address" ... />
 *
 * }</pre>
 * Any XsdNode is an element of the "http://www.w3.org/2001/XMLSchema" namespace.<br />
 * XsdNode allows to :<br />
 * - save and load structural elements of XML Schema.<br /> 
 * - manipulate the different properties of an XML Schema node.<br />
 * XsdNode is represented by all its subclasses (such as XsdElement, XsdGroup, etc.).
 * Any XSD document is represented by the XsdSchema class.<br >
 * XsdNode allows to add any namespace's attributes
 * (see the method {@link XsdNode#addAdditionalAttribute(XAttribute) addAdditionalAttribute}
 * ).
 */
public abstract class XsdNode implements Serializable {

	private static final long serialVersionUID = 42L;
	private static final String MSG_WRONG_FIRST_TAG = "MSG_WRONG_FIRST_TAG";
    private static final String MSG_NODE_PARSING_ERROR = "MSG_NODE_PARSING_ERROR";
    private static final String MSG_NON_XSD_TAG = "MSG_NON_XSD_TAG";
    private static final String MSG_XSD_NAMESPACE = "MSG_XSD_NAMESPACE";
    private static final String MSG_TAG_EXPECTED = "MSG_TAG_EXPECTED";
    private static final String MSG_TAG_NOT_SUPPORTED = "MSG_TAG_NOT_SUPPORTED";
    private static final String MSG_ATTRIBUTE_EXPECTED = "MSG_ATTRIBUTE_EXPECTED";
    private static final String MSG_ATTRIBUTE_NOT_SUPPORTED = "MSG_ATTRIBUTE_NOT_SUPPORTED";
    private static final String NOT_DECLARED_PREFIX = "NOT_DECLARED_PREFIX";
    protected static final String WRONG_ATTR_VALUE = "WRONG_ATTR_VALUE";

    private static final Logger logger = Logger.getLogger(XsdNode.class);

    static final int NOT_YET_SUPPORTED = 1;
    static final int NOT_ALLOWED = 2;
    static final int EXPECTED = 3;

    private XsdAnnotation annotation = null;
    private String id = null;
    /**
	 * "name" can be empty for XsdAll, XsdElement(ref, minOccurs)
	 */
    private String name = null;
    private List<XsdAdditionalAttribute> additionalAttributes = null;
    private XsdNode parent = null;

    private static XNamespace xmlns = XDOMFactory.getXNamespace("xsd",
            "http://www.w3.org/2001/XMLSchema");

    final XName getXNameOfXsdNode(String tag) {
        return XDOMFactory.getXName(tag, xmlns);
    }

    XElement save(XElement xParent) throws XsdException, XDOMException {
        XElement el = saveSpecificity();
        if (id != null) {
            XAttribute attrId = new XAttribute("id", id);
            el.add(attrId);
        }
        // An empty name is treated like no name and is not written.
        if (name != null && !name.equals("")) {
            XAttribute attrName = new XAttribute("name", name);
            XDOMHelper.insertAttribute(el, attrName);
        }
        if (additionalAttributes != null) {
            for (int i = 0; i < additionalAttributes.size(); i++) {
                XsdAdditionalAttribute addAttr = additionalAttributes.get(i);
                XNamespace xNs = XDOMFactory.getXNamespace(addAttr.getNamespacePrefix(), addAttr
                        .getNamespaceUri());
                XName xName = XDOMFactory.getXName(addAttr.getLocalName(), xNs);
                XAttribute xAttr = new XAttribute(xName, addAttr.getValue());
                el.add(xAttr);
            }
        }
        if (annotation != null) {
            annotation.save(el);
        }
        if (xParent != null) {
        	// The annotation is placed through insertElement rather than appended, while every
        	// other child is appended at the end of the parent.
        	if (this instanceof XsdAnnotation){
				XDOMHelper.insertElement(xParent, el);        		
        	}
        	else{
        		xParent.add(el);
        	}
        }

        XsdSchema s = this.getSchema();
        // When the schema does not keep all declarations on its root, each global node carries its
        // own prefixed namespaces in its saved element.
        if (s != null && !s.isAllNamespaceDeclarationsToSchema()) {
            if (isGlobal()) {
                addCommonNamespaces(el);
            }
        }
        return el;
    }

    /* should not take in consideration annotation, attr ... */
    abstract XElement saveSpecificity() throws XsdException, XDOMException;

    void saveRef(XElement elem, String refKind, XName ref) {
        if (ref != null) {
            XAttribute attr = new XAttribute(XDOMFactory.getXName(refKind, ""), ref);
            elem.add(attr);
        }
    }

    /**
     * Declares the schema's prefixed namespaces (except "xsd") on the element
     * of a global type, group, attribute or element declaration.
     */
    private XElement addCommonNamespaces(XElement element) {
        // Only these six kinds of global declaration get namespace declarations; other global
        // nodes are returned unchanged.
        if (!(this instanceof XsdAttributeGroup)
                && !(this instanceof XsdGroup)
                && !(this instanceof XsdComplexType)
                && !(this instanceof XsdSimpleType)
                && !(this instanceof XsdAttribute)
                && !(this instanceof XsdElement)) {
            return element;
        }
        XsdSchema schema = this.getSchema();
        if (schema == null) {
            return element;
        }
        for (int i = 0; i < schema.getNamespaceDeclarations().size(); i++) {
            XNamespace ns = schema.getNamespaceDeclarations().get(i);
            String prefix = ns.getPrefix();
            if (prefix == null) {
                prefix = "";
            }
            // The empty default prefix and "xsd" are left out, because the xsd prefix is already
            // bound by the schema element.
            if (!prefix.equals("") && !prefix.equals("xsd")) {
                element.add(ns);
            }
        }
        return element;
    }

    final XName getQNameForRef(String typeName, XElement element, String attributeName)
            throws XsdException {
        // A null name or context gives an empty name in an empty namespace, not null, so setters
        // never receive null from here.
        if (typeName == null || element == null) {
            return XDOMFactory.getXName("", "");
        }
        // A prefixed name whose prefix has no URI in scope is reported. It is then reduced to its
        // local name in no namespace, so loading can go on in the collecting mode.
        if (XName.getPrefix(typeName) != null && !XName.getPrefix(typeName).equals("")) {
            if (XsdHelper.getNamespaceUri(typeName, element).equals("")) {
                // declared prefix is not in the scope
                addErrorMessage(new BabelMessage(XsdPackageConstants.RB + NOT_DECLARED_PREFIX,
                        typeName, attributeName, XsdHelper.getNodePath(this)));

                return XDOMFactory.getXName(XName.getName(typeName), "");
            }
        }
        XNamespace ns = XDOMFactory.getXNamespace(XName.getPrefix(typeName), XsdHelper
                .getNamespaceUri(typeName, element));
        ns = addNamespaceToSchema(ns);
        return XDOMFactory.getXName(XName.getName(typeName), ns);
    }

    /**
     * Add possible new namespaces to the Schema if necessary.
     * @param qName an XName, possibly null.
     */
    String getPrefixedTypeName(XName qName) {
        if (qName == null) {
            return "";
        }
        XName qnNew = addNamespaceToSchema(qName);
        if (qnNew != null) {
            qName = qnNew;
        }
        return qName.getQName();
    }

    /**
     * This method checks whether <code>attribute</code> belongs
     * to the XMLSchema namespace or not. If it belongs to, an error is
     * logged. If not and belongs to none namespace, <code>true</code>
     * is returned. If not and belongs to the http://www.w3.org/XML/1998/namespace
     * namespace, <code>true</code> is returned.
     */
    boolean isSchemaNamespace(XAttribute attribute) throws XsdException {
        String uri = attribute.getUri();
        if (uri == null) {
            uri = "";
        }
        if (uri.equals("http://www.w3.org/2000/10/XMLSchema") || uri.equals("http://www.w3.org/2001/XMLSchema")) {
            addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_XSD_NAMESPACE,
                    attribute.getName(), uri, XsdHelper.getNodePath(this)));
        }

        // Only attributes in no namespace count as schema attributes for the subclass, or a URI
        // ending with the XML namespace. Every other attribute, including the 2000 and 2001 schema
        // namespaces after the error, becomes an additional attribute.
        return uri.equals("") || uri.endsWith("http://www.w3.org/XML/1998/namespace");
    }

    /**
     * This method loads an XsdNode from an XML Schema element(XElement).
     */
    void load(XElement element, XsdNode parent) throws XsdException {
        // The parent is stored before it is checked, so the error can reach the schema. If it is
        // not allowed, the error is recorded,
        // and loading goes on only when the schema is set not to stop at the first error.
        this.parent = parent;
        if (!checkParent(parent)) {
            throwNotAllowedElementException(element);
        }
        // The parent must be set before attributes are read, so that addAdditionalAttribute and
        // getQNameForRef can reach the schema and register namespaces there.
        this.parent = parent;

        Iterator iter = element.getAttributes();

        while (iter.hasNext()) {
            XAttribute attribute = (XAttribute) iter.next();

            if (!isSchemaNamespace(attribute)) {
                addAdditionalAttribute(attribute);
            }
        }

        // Subclass attributes and content are loaded before the generic sub-element loop, so
        // content set here comes before any children the loop adds.
        loadSpecificity(element, parent);

        Iterator subElements = element.getSubElements();
        while (subElements.hasNext()) {
            XElement subElement = (XElement) subElements.next();
            // parser must not take in consideration elements that belong to
            // other namespaces (can be in Annotation)
            String uri = subElement.getXNamespace().getUri();
            // Only the 2001 namespace is treated as schema content. Other elements are reported,
            // except under appinfo and documentation, where foreign markup may appear.
            if (uri != null && uri.equals("http://www.w3.org/2001/XMLSchema")) {
                getXsdNodeFromXdomElement(subElement, this);
            } else {
                if (!(this instanceof XsdAppinfo) && !(this instanceof XsdDocumentation)) {
                    addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_NON_XSD_TAG, XsdHelper
                            .getResolvedName(subElement.getXName()), element.getPath()));
                }
            }
        }
    }

    abstract Set<Class> getAllowedParents();

    private boolean checkParent(XsdNode parent) {
        Set allowedParents = getAllowedParents();
        // A null parent always passes, which is what allows parsing a schema root and reloading a
        // clone.
        if (parent == null) {
            return true;
        }
        // Parents are matched by exact class, so a subclass of an allowed parent type is rejected.
        return allowedParents.contains(parent.getClass());
    }

    abstract void loadSpecificity(XElement element, XsdNode parent) throws XsdException;

    /**
     * Builds an XsdSchema from the given root element, which must be the "schema" tag
     * of the http://www.w3.org/2001/XMLSchema namespace.
     */
    static XsdSchema getXsdSchemaFromXdomRoot(XElement root, boolean doNotStopAtFirstErrorWhenParsing)
            throws XsdException {
        // Only a "schema" root in the namespace accepted by isNewXsdNamespace is accepted.
        // Everything else is logged and rejected with MSG_WRONG_FIRST_TAG, whatever the error
        // mode.
        if (root != null && "schema".equals(root.getName())
                && XsdHelper.isNewXsdNamespace(root.getXNamespace())) {
            Class cl = (Class) XsdHelper.getTagMap().get(root.getName());
            // When the tag map has no entry for "schema", an empty schema is returned without
            // parsing the root.
            if (cl == null) {
                return new XsdSchema();
            }
            XsdSchema schema = null;
            try {
                schema = (XsdSchema) cl.newInstance();
            } catch (InstantiationException e1) {
                logger.error("IBF.lib_cor.002417", "Unexpected error while instantiating XsdSchema", e1);
                throw new XsdException(e1);
            } catch (IllegalAccessException e2) {
                logger.error("IBF.lib_cor.002417", "Unexpected error while instantiating XsdSchema", e2);
                throw new XsdException(e2);
            }
            if (schema == null) {
                return new XsdSchema();
            }
            schema.setDoNotStopAtFirstErrorWhenParsing(doNotStopAtFirstErrorWhenParsing);
            schema.load(root, null);
            return schema;
        }
        logger.errorWithID("IBF.lib_cor.002416",
                "XML Schema must start with the tag 'schema' that belongs to the 'http://www.w3.org/2001/XMLSchema' namespace.");
        throw new XsdException(new BabelMessage(XsdPackageConstants.RB + MSG_WRONG_FIRST_TAG));
    }

    /**
     * Unknown tags and failed instantiation give null and an error message. The caller skips them
     * instead of failing in the collecting mode.
     */
    private XsdNode getXsdNodeFromXdomElement(XElement element, XsdNode parent)
            throws XsdException {
        String tag = element.getName();
        Class cl = (Class) XsdHelper.getTagMap().get(tag);
        if (cl == null) {
            if (!(this instanceof XsdAppinfo) && !(this instanceof XsdDocumentation)) {
                addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_NON_XSD_TAG, tag,
                        XsdHelper.getNodePath(parent)));
            }
            return null;
        }
        XsdNode xsdNode = null;
        try {
            xsdNode = (XsdNode) cl.newInstance();
        } catch (InstantiationException e1) {
            addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_NODE_PARSING_ERROR, cl
                    .getClass().getName(), tag), e1, Level.ERROR);
            xsdNode = null;
        } catch (IllegalAccessException e2) {
            addErrorMessage(new BabelMessage(XsdPackageConstants.RB + MSG_NODE_PARSING_ERROR, cl
                    .getClass().getName(), tag), e2, Level.ERROR);
            xsdNode = null;
        }
        if (xsdNode == null) {
            return null;
        }
        xsdNode.load(element, parent);
        return xsdNode;
    }

    void throwNotAllowedAttributeException(XAttribute attr, XElement attrParent)
            throws XsdException {
        throwException(attr, attrParent, NOT_ALLOWED);
    }

    private void throwException(XAttribute attr, XElement attrParent, int errorMode)
            throws XsdException {
        String location = XDOMHelper.getXElementPath(attrParent);

        BabelMessage babelMessage;
        // Error modes other than the three constants produce no message and are ignored without
        // any exception.
        switch (errorMode) {
            case NOT_YET_SUPPORTED:
                babelMessage = new BabelMessage(XsdPackageConstants.RB
                        + MSG_ATTRIBUTE_NOT_SUPPORTED, attr.getName(), attr.getValue(), location);
                break;
            case NOT_ALLOWED:
                babelMessage = StandardMessagesProvider.getAttributeNotAllowedMessage(
                        attr.getName(), attr.getValue(), location);
                break;
            case EXPECTED:
                babelMessage = new BabelMessage(XsdPackageConstants.RB + MSG_ATTRIBUTE_EXPECTED,
                        attr.getName(), location);
                break;
            default:
                babelMessage = null;
                break;
        }
        if (babelMessage != null) {
            addErrorMessage(babelMessage);
        }
    }

    void throwNotAllowedElementException(XElement el) throws XsdException {
        throwException(el.getName(), XDOMHelper.getXElementPath(el.getParent()),
                NOT_ALLOWED);
    }

    void throwNotAllowedElementException(XsdNode node) throws XsdException {
        throwException(XsdHelper.getTagForNode(node), XsdHelper.getNodePath(node.getParent()),
                NOT_ALLOWED);
    }

    private void throwException(String elementName, String location, int errorMode)
            throws XsdException {
        BabelMessage babelMessage;
        switch (errorMode) {
            case NOT_YET_SUPPORTED:
                babelMessage = new BabelMessage(XsdPackageConstants.RB + MSG_TAG_NOT_SUPPORTED,
                        elementName, location);
                break;
            case NOT_ALLOWED:
                babelMessage = StandardMessagesProvider.getTagNotAllowedMessage(elementName,
                        location);
                break;
            case EXPECTED:
                babelMessage = new BabelMessage(XsdPackageConstants.RB + MSG_TAG_EXPECTED,
                        elementName, location);
                break;
            default:
                babelMessage = null;
                break;
        }
        if (babelMessage != null) {
            addErrorMessage(babelMessage);
        }
    }

    void throwDoubleContentChildException(XsdNode node, String childs) throws XsdException {
        addErrorMessage(StandardMessagesProvider.getDoubleChildElementMessage(childs, XsdHelper
                .getNodePath(node)));
    }

    void throwDoubleContentChildException(XsdNode node, XsdNode child) throws XsdException {
        throwDoubleContentChildException(node, XsdHelper.getTagForNode(child));
    }

    void throwWrongContentOrderException(XsdNode node, String contentElements)
            throws XsdException {
        addErrorMessageWithLevel(StandardMessagesProvider.getWrongContentOrderMessage(
                contentElements, XsdHelper.getNodePath(node)), Level.WARNING);
    }

    void throwWrongAttributeValueException(String value, String attr, XsdNode node)
            throws XsdException {
        addErrorMessage(new BabelMessage(XsdPackageConstants.RB + WRONG_ATTR_VALUE, value, attr,
                XsdHelper.getNodePath(node)));
    }

    void addErrorMessageWithLevel(BabelMessage bm, Level level) throws XsdException {
        addErrorMessage(bm, null, level);
    }

    void addErrorMessageWithLevel(BabelMessage bm, Exception ex, Level level)
            throws XsdException {
        addErrorMessage(bm, ex, level);
    }

    void addErrorMessage(BabelMessage bm) throws XsdException {
        addErrorMessage(bm, null, Level.ERROR);
    }

    private void addErrorMessage(BabelMessage bm, Exception ex, Level level)
            throws XsdException {
        // getSchema walks the parent chain, so during load this only works after load() has set
        // this.parent.
        if (this.getSchema() != null) {
            this.getSchema().addParserError(bm, level);
        }
        // With no schema, or when the schema stops at the first error, every reported problem
        // becomes an XsdException. The messages are still recorded on the schema first whenever
        // one is reachable.
        if (!this.isDoNotStopAtFirstErrorWhenParsing()) {
            if (ex != null) {
                logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.002418",
                        "Problems found in XSD during model construction : {0}", ex, bm);
                throw new XsdException(bm, ex);
            }
            logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.002418",
                    "Problems found in XSD during model construction : {0}", (Throwable) null, bm);
            throw new XsdException(bm);
        }
    }

    /**
     * Default constructor for internal use only.
     */
    XsdNode() {
    }
    
    /**
     * This method adds an additional XSD attribute that belongs to a namespace other than
     * the http://www.w3.org/2001/XMLSchema namespace.
     * @param xAttribute an XAttribute belonging to a namespace other than the
     * http://www.w3.org/2001/XMLSchema namespace.
     */
    public final List<XsdAdditionalAttribute> addAdditionalAttribute(XAttribute xAttribute) {
        // The list is created even when the argument is null, so later getters return an empty
        // list instead of null.
        createAdditionalAttributesList();
        if (xAttribute == null) {
            return Collections.unmodifiableList(additionalAttributes);
        }
        String name = xAttribute.getName();
        XNamespace ns = XDOMFactory.getXNamespace(xAttribute.getPrefix(), xAttribute.getUri());
        // The attribute's namespace is registered on the schema, which may return a namespace with
        // another prefix, and the attribute stores that returned one.
        ns = addNamespaceToSchema(ns);
        XsdAdditionalAttribute attr = new XsdAdditionalAttribute(name, ns, xAttribute.getValue());
        additionalAttributes.add(attr);
        return Collections.unmodifiableList(additionalAttributes);
    }

    /**
     * This method adds an additional XSD attribute that belongs to a namespace other than
     * the http://www.w3.org/2001/XMLSchema namespace.
     * @param additionalAttribute an XsdAdditionalAttribute belonging to a namespace other
     * than the http://www.w3.org/2001/XMLSchema namespace.
     */
    public final List addAdditionalAttribute(XsdAdditionalAttribute additionalAttribute) {
        createAdditionalAttributesList();

        if (additionalAttribute == null) {
            return Collections.unmodifiableList(additionalAttributes);
        }
        additionalAttributes.add(additionalAttribute);
        return Collections.unmodifiableList(additionalAttributes);
    }

    /**
     * This method sets the additional attributes of this XsdNode.<br />
     * For internal use only (used for cloning).
     */
    final void setAdditionalAttributes(List<XsdAdditionalAttribute> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    /**
     * This method gets the additional attributes of this XsdNode.<br />
     * An additional attribute in an XML Schema can be something like :
     * 				...
     *          <xsd:element name="My-Element" 
     *          	xmlns:ndl1="My_Custom_Namespace" ndl1:Test="TestValue" ...
     * In this case "My_Custom_Namespace" is a custom namespace that belongs
     * to neither xsd nor xs schema namespaces.
     */
    public final List<XsdAdditionalAttribute> getAdditionalAttributes() {
        if (additionalAttributes == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(additionalAttributes);
    }

    /**
     * This method returns the additional attribute for the given name.
     * <pre>
     * Example: 
     *           myXsdElement.getAdditionalAttribute("Test");
     *           
     * in case of the following element declaration : 
     * 				...
     *          <xsd:element name="My-Element" 
     *          	xmlns:ndl1="My_Custom_Namespace" ndl1:Test="TestValue" ...
     * In this case "My_Custom_Namespace" is a custom namespace that belongs
     * to neither xsd nor xs schema namespaces.
     * </pre>
     * @param name attribute name
     * @return XsdAdditionalAttribute or null if an attribute with given name does not exists
     */
    public final XsdAdditionalAttribute getAdditionalAttribute(String name) {
        if (additionalAttributes == null) {
            return null;
        }
        if (name == null) {
            return null;
        }
        for (int i = 0; i < additionalAttributes.size(); i++) {
            XsdAdditionalAttribute aa = additionalAttributes.get(i);
            // Matching is by local name only, so the first attribute with that name is returned
            // whatever its namespace.
            if (name.equals(aa.getLocalName())) {
                return aa;
            }
        }
        return null;
    }

    private void createAdditionalAttributesList() {
        if (additionalAttributes == null) {
            additionalAttributes = new ArrayList<XsdAdditionalAttribute>(1);
        }
    }

    /**
     * This method removes the additional attribute which is equal to the given one.
     * @return the new additional attributes (after removing).
     */
    public List removeAdditionalAttribute(XsdAdditionalAttribute additionalAttribute) {
        if (additionalAttribute == null) {
            return getAdditionalAttributes();
        }
        if (additionalAttributes == null) {
            return Collections.EMPTY_LIST;
        }
        // Only the first equal entry is removed; any duplicates stay in the list.
        for (int i = 0; i < additionalAttributes.size(); i++) {
            if (additionalAttributes.get(i)
                    .equals(additionalAttribute)) {
                additionalAttributes.remove(i);
                break;
            }
        }
        return getAdditionalAttributes();
    }

    /**
     * This method remove an additional attribute which is named
     * <code>additionalAttributeName</code>.<br />
     * Example: XsdElement "myXsdElement" is defined as follows:<br />
     * 
     * 		...
     *      <xsd:element name="My-Element" 
     *          	xmlns:ndl1="My_Custom_Namespace" ndl1:Test="TestValue" ...<br />
     *          	
     * In this case "My_Custom_Namespace" is a custom namespace that belongs
     * to neither xsd nor xs schema namespaces.<br />
     * 
     * The following code deletes the additional attribute "Test" from
     * the XsdElement "myXsdElement":<code><br />
     *     <br />
     *          myXsdElement.removeAdditionalAttribute("Test"); 
     * <br /></code><br />
     * The corresponding XsdElement "myXsdElement" will be from now on:
     * <br /><br />
     * 		...
     * 			<xsd:element name="My-Element" ...<br />
     * <br /> 
     * @param additionalAttributeName additional attribute name
     * @return the new additional attributes (after removing).
     */
    public List removeAdditionalAttribute(String additionalAttributeName) {
        if (additionalAttributeName == null) {
            return getAdditionalAttributes();
        }
        if (additionalAttributes == null) {
            return Collections.EMPTY_LIST;
        }
        // Names are compared by local name only, and only the first match is removed.
        for (int i = 0; i < additionalAttributes.size(); i++) {
            if (additionalAttributes.get(i).getLocalName().equals(
                    additionalAttributeName)) {
                additionalAttributes.remove(i);
                break;
            }
        }
        return getAdditionalAttributes();
    }

    /**
     * This method reports whether this XsdNode is global or local?
     */
    public final boolean isGlobal() {
        // A node without a parent, such as the schema itself or a fresh clone, counts as local.
        if (parent == null) {
            return false;
        }
        return parent instanceof XsdSchema;
    }
    
    /**
     * This method gets parent of this XsdNode.
     */
    public final XsdNode getParent() {
        return parent;
    }

    /**
     * This method gets all children nodes without annotation if any.
     */
    abstract List<XsdNode> getChildrenWithoutAnnotation();
    
    /**
     * This method gets children of this node
     * (the list contains annotation node if any).
     */
    public List<XsdNode> getChildren() {
        List<XsdNode> children = new ArrayList<XsdNode>(getChildrenWithoutAnnotation());
        // A schema can hold several annotations, and they are placed first in their own order.
        // Other nodes place their single annotation at index 0.
        if (this instanceof XsdSchema) {
            children.addAll(0, ((XsdSchema) this).getAnnotations());
        } else if (this.getAnnotation() != null) {
            children.add(0, this.getAnnotation());
        }
        return Collections.unmodifiableList(children);
    }

    /**
     * This method gets this node and all its children (recursively).
     */
    public List<XsdNode> getAllChildren() {
        List<XsdNode> all = new ArrayList<XsdNode>();
        this.addAllChildrenToList(all);
        return Collections.unmodifiableList(all);
    }

    private void addAllChildrenToList(List<XsdNode> all) {
        all.add(this);
        List<XsdNode> children = this.getChildren();
        for (int i = 0; i < children.size(); i++) {
            XsdNode child = children.get(i);
            child.addAllChildrenToList(all);
        }
    }

    /**
     * This method returns this node and all its children (recursively) based on
     * a list of given types.
     * @param filterTypes a List<Class<? extends XsdNode>> of supported Types. 
     */
    public List<XsdNode> getAllChildrenBasedOnType(List<Class<? extends XsdNode>> filterTypes) {
        List<XsdNode> collectedNodes = new ArrayList<XsdNode>();
        this.addAllChildrenToListBasedOnType(collectedNodes, filterTypes);
        return Collections.unmodifiableList(collectedNodes);
    }

    private void addAllChildrenToListBasedOnType(List<XsdNode> collectedNodes,
            List<Class<? extends XsdNode>> filterTypes) {
        // Types are matched by exact class, so subclasses of a listed type are not collected.
        if (filterTypes.contains(getClass())) {
            collectedNodes.add(this);
        }
        List<XsdNode> children = this.getChildren();
        for (int i = 0; i < children.size(); i++) {
            XsdNode child = children.get(i);
            child.addAllChildrenToListBasedOnType(collectedNodes, filterTypes);
        }
    }

    /**
     * This methods gets the QName of this XsdNode.
     */
    public final XName getQName() {
        XNamespace tns = null;
        XsdSchema schema = this.getSchema();
        if (schema != null) {
            tns = schema.getTargetNamespace();
        }
        if (tns == null) {
            tns = XDOMFactory.getXNamespace("", "");
        }
        // This writes back to the field, so a null name turns into "" as a side effect.
        if (name == null) {
            name = "";
        }
        return XDOMFactory.getXName(name, tns);
    }

    /**
     * This methods gets the name of this XsdNode.
     */
    public final String getName() {
        if (name == null) {
            return "";
        }
        return name;
    }

    /**
     * This methods sets the name of this XsdNode.
     */
    public void setName(String localName) {
        name = localName;
    }

    public final XNamespace getNamespace() {
        if (this.getSchema() != null) {
            return this.getSchema().getTargetNamespace();
        }
        return XDOMFactory.getXNamespace("", "");
    }

    /**
     * This methods sets an XsdAnnotation for this XsdNode.<br />
     * Any XsdNode can contain 0 or 1 annotations. 
     * 
     */
    public void setAnnotation(XsdAnnotation annotation) {
        this.annotation = annotation;
        if (annotation != null) {
            annotation.addNotify(this);
        }
    }

    /**
     * an exception should be added if annotation is already not null.
     */
    void setAnnotation2(XsdAnnotation annotation) throws XsdException {
        // A schema may have many annotations. On other nodes, a second annotation, or an
        // annotation after other content, is reported: the first as an error, the second as a
        // warning.
        if (!(this instanceof XsdSchema)) {
            if (this.annotation != null) {
                this.throwDoubleContentChildException(this, annotation);
            }
            if (!this.getChildrenWithoutAnnotation().isEmpty()) {
                this.throwWrongContentOrderException(this, "..., annotation");
            }
        }
        this.setAnnotation(annotation);
    }

    /**
     * This method gets annotation of this XsdNode if any.
     */
    public XsdAnnotation getAnnotation() {
        return annotation;
    }

    /**
     * This methods sets id of this XsdNode.
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * This methods gets id of this XsdNode.
     */
    public String getId() {
        return id;
    }

    public String toString() {
        if (StringUtil.isStringEmpty(name)) {
            return super.toString();
        }
        return getClass().getName() + ":" + name;
    }

    void processType(XsdNode node, XAttribute attribute, XElement element)
            throws XsdException {
        XName qName = this.getQNameForRef(attribute.getValue(), element, "type");

        if (node instanceof XsdElement) {
            ((XsdElement) node).setGlobalTypeName(qName);
        }
        if (node instanceof XsdAttribute) {
            ((XsdAttribute) node).setGlobalTypeName(qName);
        }
        if (node instanceof XsdList) {
            ((XsdList) node).setItemType(qName);
        }
    }

    void processRef(XsdNode node, XAttribute attribute, XElement element)
            throws XsdException {
        XName qName = this.getQNameForRef(attribute.getValue(), element, "ref");

        if (node instanceof XsdElement) {
            ((XsdElement) node).setRef(qName);
        }
        if (node instanceof XsdAttribute) {
            ((XsdAttribute) node).setRef(qName);
        }
        if (node instanceof XsdGroup) {
            ((XsdGroup) node).setRef(qName);
        }
        if (node instanceof XsdAttributeGroup) {
            ((XsdAttributeGroup) node).setRef(qName);
        }
        if (node instanceof XsdKeyref) {
            ((XsdKeyref) node).setRefer(qName);
        }
    }

    void processBase(XsdNode node, XAttribute attribute, XElement element)
            throws XsdException {
        XName qName = this.getQNameForRef(attribute.getValue(), element, "base");

        if (node instanceof XsdExtension) {
            ((XsdExtension) node).setBaseType(qName);
        }
        if (node instanceof XsdRestriction) {
            ((XsdRestriction) node).setBaseType(qName);
        }
    }

    void processSubstitutionGroup(XsdNode node, XAttribute attribute, XElement element)
            throws XsdException {
        XName qName = this.getQNameForRef(attribute.getValue(), element, "substitutionGroup");

        if (node instanceof XsdElement) {
            ((XsdElement) node).setSubstitutionGroup(qName);
        }
    }

    private transient String nodePath = null;

    String getNodePath() {
        return nodePath;
    }

    void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    /**
     * The cached path is cleared because the node has moved. The node's own namespaces and those
     * of its additional attributes are then registered on the new schema, before the annotation
     * and children are notified.
     */
    void addNotify(XsdNode parent) {
        nodePath = null;
        this.setParent(parent);
        XsdSchema schema = this.getSchema();
        if (schema != null) {
            this.addNodeNamespaces();
            for (int i = 0; i < this.getAdditionalAttributes().size(); i++) {
                XsdAdditionalAttribute aa = (this
                        .getAdditionalAttributes()).get(i);
                XNamespace ns = aa.getNamespace();
                ns = schema.addNamespace(ns);
            }
        }
        if (annotation != null) {
            annotation.addNotify(this);
        }
        this.addNotifyChildren();
    }

    /**
     * Attaching to a null parent is treated as a programming error and always throws.
     */
    private final void setParent(XsdNode parent) {
        if (parent == null) {
            logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.002419",
                    "Unexpected error : Parent of a node \"{0}\" added must be not null", (Throwable) null,
                    this.getName());
            throw new NullPointerException("Parent of a node added must be not null. Development bug.");
        }
        this.parent = parent;
    }

    abstract void addNodeNamespaces();

    abstract void addNotifyChildren();

    /**
     * This method gets the schema to which this XsdNode belongs.
     */
    public XsdSchema getSchema() {
        // The schema is found by walking parents up to the root, so detached subtrees return null.
        if (this instanceof XsdSchema) {
            return (XsdSchema)this;
        }
        if (parent == null) {
            return null;
        }
        return parent.getSchema();
    }

    /**
     * This method returns a clone of this XsdNode.<br />
     * The cloning is achieved by saving this Xsd Node and reloading the saved
     * model.<br/>
     * The cloning creates a new instance that contains the exhaustive information of
     * the XML Schema section it represents
     * (All XSD tags which are represented by this XsdNode are created in the
     * resulting XML schema).
     */
    public XsdNode cloneNode() throws XsdException {
        // Saving and reloading needs the parent and the schema flags to be restored. A successful
        // save puts the schema's namespace flag back, and the cloning flag and this node's parent
        // are reset after the reload.
        XsdNode par = this.parent;
        XElement el = null;
        XsdSchema schema = this.getSchema();
        try {
            boolean p = false;
            if (schema != null) {
                p = schema.isAllNamespaceDeclarationsToSchema();
                // Namespace declarations must go on the saved element itself, because the reloaded
                // copy has no schema to take them from. With this flag false, save() adds the
                // common namespaces to global nodes.
                schema.setAllNamespaceDeclarationsToSchema(false);
                if (!schema.equals(this)) {
                    schema.setCloning(true);
                } else {
                    schema.setCloning(false);
                }
            }
            el = this.save(null);
            // The prefixes must be declared before reloading, so that getQNameForRef can resolve
            // type and ref prefixes against this element.
            el.declareNamespaces();
            if (schema != null) {
                schema.setAllNamespaceDeclarationsToSchema(p);
            }
        } catch (XDOMException ex) {
            logger.error("IBF.lib_cor.002420", "Unexpected error while cloning XsdNode", ex);
            throw new IllegalStateException(ex);
        }
        // The clone is loaded with a null parent, so checkParent accepts it whatever its kind. The
        // copy then has no schema, and any load error throws instead of being collected.
        XsdNode node = getXsdNodeFromXdomElement(el, null);
        this.parent = par;
        if (schema != null) {
            schema.setCloning(false);
        }
        return node;
    }

    private XNamespace addNamespaceToSchema(XNamespace ns) {
        if (ns == null) {
            return null;
        }
        XsdSchema schema = this.getSchema();
        if (schema == null) {
            return ns;
        }
        return schema.addNamespace(ns);
    }

    XName addNamespaceToSchema(XName qn) {
        if (qn == null) {
            return null;
        }
        XNamespace ns1 = qn.getXNamespace();
        XNamespace ns2 = addNamespaceToSchema(ns1);
        
        if (ns2 == null) {
            return null;
        }
        
        // A null result means the schema already held this exact prefix and URI, so the caller
        // keeps its original XName. getPrefixedTypeName depends on this and replaces the name only
        // on a non-null result.
        if (ns1.getPrefix().equals(ns2.getPrefix()) && ns1.getUri().equals(ns2.getUri())) {
            return null;
        }
        qn = XDOMFactory.getXName(qn.getName(), ns2);
        return qn;
    }

    boolean isDoNotStopAtFirstErrorWhenParsing() {
        XsdSchema schema = this.getSchema();
        if (schema == null) {
            return false;
        }
        return schema.isDoNotStopAtFirstErrorWhenParsing();
    }

    /**
     * Returns null both when the name is outside oldNS and when nothing is to change, so callers
     * must keep their old name on null. For example, a name in namespace "a" with oldNS "a" and
     * newNS "b" is rebuilt in "b", while a name in namespace "c" gives null.
     */
    XName changeXName(XName name, XNamespace oldNS, XNamespace newNS) {
        if (name == null) {
            return null;
        }
        XNamespace ns = name.getXNamespace();
        if (ns == null) {
            return null;
        }
        if (!ns.equals(oldNS)) {
            return null;
        }
        return XDOMFactory.getXName(name.getName(), newNS);
    }

    void changeReferences(XNamespace oldNS, XNamespace newNS) {
        this.changeOwnReferences(oldNS, newNS);
        this.changeChildrenReferences(oldNS, newNS);
    }

    /**
     * The namespace references used in this class are all held by subclasses, and this base
     * version does nothing.
     */
    void changeOwnReferences(XNamespace oldNS, XNamespace newNS) {
        if (oldNS == null) {
            return;
        }
        if (newNS == null) {
            return;
        }
    }

    private void changeChildrenReferences(XNamespace oldNS, XNamespace newNS) {
        // getChildren() builds a new list each time, so it is rebuilt on every pass of this loop.
        for (int i = 0; i < this.getChildren().size(); i++) {
            XsdNode child = this.getChildren().get(i);
            child.changeReferences(oldNS, newNS);
        }
    }
}
