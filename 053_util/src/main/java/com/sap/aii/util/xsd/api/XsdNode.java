package com.sap.aii.util.xsd.api;

import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.xml.xdom.XAttribute;
import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDOMFactory;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xml.xdom.XName;
import com.sap.aii.util.xml.xdom.XNamespace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Representiert einen Knoten in einem XSD. Der Knoten kann geladen und gespeichert werden.
 */

public abstract class XsdNode implements IXsdConstants, Serializable
 {

  private static final long serialVersionUID = 42L;

  // XSD-Exception Messages
  private static final String MSG_NODE_PARSING_ERROR = "MSG_NODE_PARSING_ERROR";

  private static final String MSG_XSD_NAMESPACE = "MSG_XSD_NAMESPACE";

  private static final String MSG_EMPTY_URI = "MSG_EMPTY_URI";

  private static final String MSG_TAG_EXPECTED = "MSG_TAG_EXPECTED";

  private static final String MSG_TAG_NOT_ALLOWED = "MSG_TAG_NOT_ALLOWED";

  private static final String MSG_TAG_NOT_SUPPORTED = "MSG_TAG_NOT_SUPPORTED";

  private static final String MSG_ATTRIBUTE_EXPECTED = "MSG_ATTRIBUTE_EXPECTED";

  private static final String MSG_ATTRIBUTE_NOT_ALLOWED = "MSG_ATTRIBUTE_NOT_ALLOWED";

  private static final String MSG_ATTRIBUTE_NOT_SUPPORTED = "MSG_ATTRIBUTE_NOT_SUPPORTED";

  /** Referenz auf das Schema, welchem dieses Element zugeordnet ist. */
  private XsdSchema schema = null;

  /** Optionale Annotation für den Knoten:. */
  private XsdAnnotation annotation = null;

  /** Optionale ID für den Knoten. */
  private String id = null;

  /** Name des Elements. */
  private String name = "";

  /**
   * Liest alle Attribute aus dem DOM-Parser aus, die NICHT zu xml schema gehören, und speichert diese
   * Name/Wert-Paare in einer Liste.
   * 
   * <p>
   * Sie werden zu dem Element wieder hinzugefügt, wenn dieses als XSD ausgegeben wird. Dadurch
   * entgehen schemafremde Attribute nicht der Verarbeitung.
   * </p>
   * <p>
   * D.h. sie werden beim Parsen nicht behandelt, werden aber als Attribute der class XsdNode zur Verfügung
   * gestellt, so dass sie hierdurch wenigstens nicht verloren gehen.
   * </p>
   * 
   */
  private List additionalAttributes = new ArrayList();

  /** Parent-Knoten dieses Nodes. */
  private XsdNode parent = null;

  private static final String classPath = "com.sap.aii.util.xsd.api.";

  // Factory zum Aufruf von XDOM
  protected static XDOMFactory factory = new XDOMFactory("http://www.w3.org/2001/XMLSchema");

  protected static XDOMFactory attributeFactory = new XDOMFactory("");

  // XML-Namespace
  // sonstige xmlns Attribute
  protected static XNamespace xmlns = factory.newXNamespace("xsd",
      "http://www.w3.org/2001/XMLSchema");

  // PrefixMap

  private static Map namespaceMap = null;

  // /////////////////////////////////////////////////////////////////////////
  protected final XName getXNameOfXsdNode(final String tag) {
	// /////////////////////////////////////////////////////////////////////////

    return factory.newXName(tag, xmlns);
  }

  // /////////////////////////////////////////////////////////////////////////
  protected XElement save(final XElement parent) throws XsdException,
	  XDOMException {
	// /////////////////////////////////////////////////////////////////////////

    XElement el = saveSpecificity(parent);

    // 1. Schreibe die ID
    if (this.id != null) {
      XAttribute attrId = attributeFactory.newXAttribute("id", this.id);
      el.add(attrId);
    }//if id

    // 2. Schreibe den Namen
    if ((this.name != null) && (!this.name.equals(""))) {
      XAttribute attrName = attributeFactory.newXAttribute("name",
          this.name);
      // The name attribute is inserted at position 0, so it is written before every attribute the
      // subclass already added in saveSpecificity, while id was appended after them.
      el.getAttributes().add(0, attrName);
    }

    // 3. Schreibe alle nicht schema-Attribute raus
    for (int i = 0; i < this.additionalAttributes.size(); i++) {
      if (this.additionalAttributes.get(i) instanceof XsdAdditionalAttribute) {
        XsdAdditionalAttribute addAttr = (XsdAdditionalAttribute) this.additionalAttributes
		    .get(i);
        XNamespace xNs = factory.newXNamespace(addAttr.getNamespacePrefix(),
		    addAttr.getNamespaceUri());
        XName xName = factory.newXName(addAttr.getLocalName(), xNs);
        XAttribute xAttr = factory.newXAttribute(xName, addAttr.getValue());
        el.add(xAttr);
      }//if zusaetzliches Attr
    }//for alle nicht Schema-Attribute

    // 4. Nimm noch die Annotation mit
    if (this.annotation != null) {
      this.annotation.save(el);
    }

    // Saving with a null parent only builds the element; the caller must attach it.
    if (parent != null) {
      // Wenn der Node eine Annotation ist, hänge das Element ans
      // erste Plätzchen.
      if (this instanceof XsdAnnotation) {
        // Annotations are placed first in the parent's mixed content so that they come before any
        // siblings that were saved earlier.
        parent.getMixedContent().add(0, el);
      } else {
        parent.add(el);
      }
    }//if parent

    // Wenn es sich bei diesem Element um ein global definiertes handelt,
    // werden alle der Definition mitgegebenen Namespaces angeschrieben.
    XsdSchema s = getSchema();
    // Namespace declarations are copied onto global complex types, groups and attribute groups
    // only when the schema does not hold all declarations itself, so each such element can stand
    // alone.
    if ((s != null) && (!s.isAllNamespaceDeclarationsToSchema())
	    && (this.isGlobal()))
      addCommonMamespaces(el);

    return el;
  }//schreibe dieses Element

  // ////////////////////////////////////////////////////////////////////
  protected abstract XElement saveSpecificity(XElement parent)
	  throws XsdException, XDOMException;

  // ////////////////////////////////////////////////////////////////////
  private XElement addCommonMamespaces(final XElement element) {
	// ////////////////////////////////////////////////////////////////////

    // Nur für Complex Type, Group und Attribute Groups,
    // ansonsten übergangslos zurück
    if (!(this instanceof XsdAttributeGroup) && !(this instanceof XsdGroup)
        && !(this instanceof XsdComplexType))
      return element;

    if (this.schema == null)
      return element;

    // Checke alle Namespaces aus dem Schema und schreibe
    // Attribute raus für alles, was NICHT xsd heißt, und einen
    // Prefix hat.
    for (int i = 0; i < this.schema.getNamespaceDeclarations().size(); i++) {
      XsdNamespace ns = (XsdNamespace) this.schema.getNamespaceDeclarations().get(i);

      String prefix = ns.getPrefix();
      if (prefix == null)
        prefix = "";

      // The empty prefix and "xsd" are skipped because the default namespace cannot be declared
      // this way and "xsd" is already bound by the factory.
      if (prefix.equals("") || prefix.equals("xsd"))
        continue;
      else {
        XNamespace xNS = factory.newXNamespace(ns.getPrefix(), ns
		    .getURI());
        element.add(xNS);
      }
    }

    return element;
  }

  /**
   * Beim Laden eines Elements erhält man zwangsläufig einen Namen zurück, der sich auf eine Schema
   * Definition bezieht. Beispiel, man sucht sich ein Element im Schema, dann sind die zurückgegebenen Namen
   * meiner Meinung nach Namespace unabhängig.
   * 
   * @param typeName
   * @param element
   * @throws XsdException
   */
  // ///////////////////////////////////////////////////////////////////////
  protected final XsdQName getQNameForRef(final String typeName,
	  final XElement element) throws XsdException {
	// ///////////////////////////////////////////////////////////////////////

    if (typeName == null)
      return new XsdQName("", "");

    // The prefix in typeName is resolved against the namespaces in scope at element, so the
    // reference must be read from the element it appeared on.
    XsdQName qn = new XsdQName(typeName, element);

    // Hole sich die Schema-Internal Prefix
    String prefix = this.schema.addNamespace(qn);

    // Setze diesen jetzt.
    if ((prefix != null) && (!qn.getPrefix().equals(prefix)))
      qn.setPrefix(prefix);

    if (prefix != null) {

      // Daraus folgere: Namensraum wird in Schema benötigt
      // Nimm diesen Namensraum und hänge ihn ans QName-Objekt
      if (this.getSchema() != null) {
        XsdNamespace ns = this.getSchema().getNamespaceByPrefix(prefix);
        if (ns != null)
          qn.setNamespace(ns);
      }// Nimm Namensraum mit
    }// Wenn Schema Prefix angeschrieben wurde

    return qn;

  }//getQNameForRef

  /**
   * Liefert den Typnamen mit dem im Schema registrierten Prefix.
   * 
   * @param qName
   * @throws XsdException
   */
  // ////////////////////////////////////////////////////////////////////////
  protected String getPrefixedTypeName(final XsdQName qName)
	  throws XsdException {
	// ////////////////////////////////////////////////////////////////////////

    if (qName == null)
      return "";

    // A missing schema yields null, while a null qName yields ""; callers must tell these apart.
    if (this.schema == null)
      return null;

    String prefix = this.schema.addNamespace(qName);

    // Setze diesen jetzt.
    if (prefix == null)
      prefix = "";

    // A namespace without a registered prefix gets "", so getPrefixedName returns only the local
    // name.
    qName.setPrefix(prefix);

    return qName.getPrefixedName();
  }//getPrefixedTypeName

  // ////////////////////////////////////////////////////////////////////////
  protected boolean isSchemaNamespace(final XAttribute attribute)
	  throws XsdException {
	// ////////////////////////////////////////////////////////////////////////

    String uri = attribute.getName().getNamespace().getURI();

    if (uri == null)
      uri = "";

    // Exceptions nur für namespaces
    if (uri.equals("http://www.w3.org/2000/10/XMLSchema") || uri.equals("http://www.w3.org/2001/XMLSchema")) {
      throw new XsdException(new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_XSD_NAMESPACE,
		    attribute.getLocalName(), uri));
    }

    // Unqualified attributes and those in the XML namespace count as schema attributes and are not
    // kept as additional attributes; all others are stored for round-tripping by save.
    if (uri.equals("") || uri.endsWith("http://www.w3.org/XML/1998/namespace"))
      return true;

    return false;
  }

  // ////////////////////////////////////////////////////////////////////
  protected void load(final XElement element, XsdSchema schema,
	  final XsdNode parent) throws XsdException {
	// ////////////////////////////////////////////////////////////////////

    // Checke erlaubte Parent
    final boolean allowedParent = checkParent(parent);

    // With stacking enabled this only records a message and loading continues with the disallowed
    // parent.
    if (!allowedParent)
      this.throwException(element, 2);

    // Das Schema selbst hat ebenfalls ein Attribut Schema
    if (this instanceof XsdSchema)
      schema = (XsdSchema) this;

    this.schema = schema;

    // 1. PKT
    this.parent = parent;

    // 2. PKT
    // parse alle Attribute des Elements
    final List attributes = element.getAttributes();

    for (final Iterator iter = attributes.iterator(); iter.hasNext();) {
      final XAttribute attribute = (XAttribute) iter.next();

      if (this.isSchemaNamespace(attribute))
        continue; // Schema-Namespace nicht speichern
      this.addAdditionalAttribute(attribute);
    }//for alle Attribute

    // parse Element SPEZIFISCH.
    this.loadSpecificity(element, schema, parent);

    // Hole das Element als DOM, um weiter darin herumzuspringen.
    final XElement[] subElements = element.getSubElements();

    for (int i = 0; i < subElements.length; i++) {
      final String uri = subElements[i].getNamespace().getURI();

      // Only children in the 2001 schema namespace become nodes; children in the 2000 namespace or
      // any other namespace go to loadNonXsdElement.
      if ((uri != null) && uri.equals("http://www.w3.org/2001/XMLSchema")
	      && (!uri.equals("http://www.w3.org/2000/10/XMLSchema")))
        getXsdNodeFromXdomElement(subElements[i], schema, this);
      else
        this.loadNonXsdElement(subElements[i]);
    }

  }//load

  // ///////////////////////////////////////////////////////////////////////
  private void loadNonXsdElement(final XElement element) {
	// ///////////////////////////////////////////////////////////////////////

    // Sonderbehandlung nur für Appinfo und Documentation
    if (!(this instanceof XsdAppinfo) && !(this instanceof XsdDocumentation))
      return;
  }

  // ///////////////////////////////////////////////////////////////////////
  protected abstract Set getAllowedParents();

  // ///////////////////////////////////////////////////////////////////////
  private boolean checkParent(final XsdNode parent) {
	// ///////////////////////////////////////////////////////////////////////

    final Set allowedParents = this.getAllowedParents();

    // Sonderbehandlung für jedes Schema Element, weil dieses
    // keinen richtigen Eltern-Knoten hat
    if (this instanceof XsdSchema) {
      // A schema is accepted only as the root. Any other node needs a non-null parent whose exact
      // class, not a superclass, appears in getAllowedParents.
      if (parent == null)
        return true;
      else
        return false;
    }

    // nun kommt das Standard Prozedere
    return allowedParents.contains(parent.getClass());
  }

  /**
   * Ladet Element spezifisch, d.h. jeder Node muss die abstract loadSpecificity Methode
   * implementieren. Sie wird von der load Methode aufgerufen.
   * 
   * @param element
   *          das zu loadende Element
   * @param schema
   *          das zugehörige Schema des XSD Dokuments.
   * @param parent
   *          Parent Knoten des Knotens
   */
  //////////////////////////////////////////////////////////////////////
  protected abstract void loadSpecificity(XElement element,
	  XsdSchema schema, XsdNode parent) throws XsdException;

  // ##################################################################################
  // F A C T O R Y F U E R Z U W E I S U N G D E R K L A S S E N
  // ##################################################################################

  // ##################################################################################
  /**
   * Diese Methode loadet das Element in Abhängigkeit des Typs
   * 
   * @param element
   *          Dieses Element wird je nach Typ behandelt.
   * @throws XsdException
   * 
   */
  ////////////////////////////////////////////////////////////////////
  protected static XsdNode getXsdNodeFromXdomElement(
	  final XElement element, final XsdSchema schema, final XsdNode parent)
	  throws XsdException {
	////////////////////////////////////////////////////////////////////

    final String tag = element.getLocalName();
   
    // An unknown tag yields "null" from the map, giving classPath + "null", which passes the
    // equality check below and then fails in Class.forName with a parsing error. Tags mapped to ""
    // yield exactly classPath and are reported as not supported.
    final String nodeClassName = classPath + (String)XsdNode.tagMap.get(tag); 

    // The else binds to the inner if: with a parent the error is reported on the parent, without
    // one on a throwaway XsdElement. When exceptions are stacked, execution continues into
    // Class.forName, which fails for the bare package name.
    if (nodeClassName.equals(classPath))
      if (parent != null)
        parent.throwException(element, 1);
      else
        new XsdElement().throwException(element, 1);

    XsdNode xsdNode = null;

    try {
      // The class is loaded by name from this package and needs a public no-argument constructor;
      // any failure here, including a wrong class, becomes a single MSG_NODE_PARSING_ERROR.
      final Class clazz = Class.forName(nodeClassName);
      xsdNode = (XsdNode) clazz.newInstance();
    }//try
    catch (final Exception ex) {
      throw new XsdException(new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_NODE_PARSING_ERROR,
		    nodeClassName, tag));

    }//catch

    // load Unterschritte
    xsdNode.load(element, schema, parent);

    return xsdNode;
  }//getXsdNodeFromXdomElement

  // -------------------------------------------------------------------------
  // error reporting
  // ------------------------------------------------------------------------
  // Do we stack our Xsd parsing error messages or throw them right away
  // ( default )
  private boolean stackExceptions = false;

  // Private list holding all exception messages
  private List messageStack = new LinkedList();

  /**
   * Tell this XsdNode to stack parsing error messages for later review instead of throwing direct
   * exceptions.
   * 
   * @param stackThem
   *          if <code>true</code> exceptions won't be thrown immediately but will be stacked for later
   *          review. If <code>false</code> (default) exceptions will be thrown as soon as they occur.
   */
  public void setStackException(final boolean stackThem) {

    stackExceptions = stackThem;

  }

  /**
   * Return all captured exception messages and optionally print them out to standard output.
   * 
   * @param print -
   *          if <code>true</code> print all messages to standard output. if <code>false</code> just return
   *          the list
   * @return <code>String[]</code> array containing all exception messages
   */
  public String[] getExceptionMessages(final boolean print) {

    String[] ret = (String[]) messageStack.toArray(new String[0]);

    if (print)
      for (int i = 0; i < ret.length; i++)
        System.out.println(ret[i]);

    return ret;
  }

  /**
   * Dumps XSD attribute exception message into formatted String or stack based on stackExceptions
   * field; always reports the attribute as not allowed.
   * 
   * @param attr
   *          the attribute that caused the exception
   * @param errorMode
   *          the exception mode
   * @throws XsdException
   *           the exception
   */
  protected void throwNotAllowedAttributeException(final XAttribute attr,
	  final int errorMode) throws XsdException {

    // errorMode is ignored; the message is always "not allowed".
    throwException(attr, 2);

  }

  /**
   * Dumps XSD attribute exception message into formatted String or stack based on stackExceptions
   * field
   * 
   * @param attr
   *          the attribute that caused the exception
   * @param errorMode
   *          the exception mode
   * @throws XsdException
   *           the exception
   */
  protected void throwException(final XAttribute attr, final int errorMode)
	  throws XsdException {

    // Get a location string
    final String location = getLocation(attr);
    BabelMessage babelMessage = null;

    // Modes: 1 = not supported, 2 = not allowed, 3 = expected. Any other value leaves babelMessage
    // null.
    switch (errorMode) {

    case 1:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_ATTRIBUTE_NOT_SUPPORTED,
		    attr.getLocalName(), attr.getValue(),
		    location);
      break;
    case 2:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_ATTRIBUTE_NOT_ALLOWED,
		    attr.getLocalName(), attr.getValue(),
		    location);
      break;
    case 3:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_ATTRIBUTE_EXPECTED,
		    attr.getLocalName(), location);
      break;

    }//switch

    throwOrStackException(babelMessage);

  }

  /**
   * Stacks the message or throws it as XsdException, depending on stackExceptions.
   * 
   * @param babelMmessage
   * @throws XsdException
   */
  private void throwOrStackException(final BabelMessage babelMmessage)
	  throws XsdException {

    // Stack them or throw them
    if (stackExceptions)
      messageStack.add(babelMmessage.toString());
    else
      throw new XsdException(babelMmessage);
  }

  /**
   * Returns location of element in document
   * 
   * @param attr
   *          the attribute
   * @return the location
   */
  private String getLocation(final XAttribute attr) {

    return getLocation(attr.getParent());
  }

  private String getLocation(final XElement el) {

    if (el == null)
      return "";

    final XElement parent = el.getParent();
    // Element names are concatenated without a separator; for example schema then element gives
    // the two names run together.
    final String elTag = "" + el.getName() + "";

    if (parent == null)
      return elTag;
    else
      return getLocation(parent) + elTag;

  }

  /**
   * Dumps XSD exception message into formatted String or stack based on stackExceptions field
   * 
   * @param el
   *          the element that caused the exception
   * @throws XsdException
   *           the exception
   */
  protected void throwException(final XElement el, final int errorMode)
	  throws XsdException {

    // Get a location string
    final String location = getLocation(el);
    BabelMessage babelMessage = null;

    switch (errorMode) {

    case 1:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_TAG_NOT_SUPPORTED,
		    el.getLocalName(), location);
      break;
    case 2:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_TAG_NOT_ALLOWED,
		    el.getLocalName(), location);
      break;
    case 3:
      babelMessage = new BabelMessage(classPath + "rb_XsdParsing." + XsdNode.MSG_TAG_EXPECTED,
		    el.getLocalName(), location);
      break;

    }//switch

    throwOrStackException(babelMessage);

  }//throwException

  /**
   * Konstruktor nur für vererbte Klassen.
   */
  protected XsdNode() {
  }

  public XsdNode(final XsdSchema schema) {
    this.schema = schema;
  }

  /**
   * Nimmt ein schemafremdes Attribut in die Liste der zusätzlichen Attribute auf.
   * 
   * @param xAttribute
   * @return
   */
  // /////////////////////////////////////////////////////////////////////////
  public final List addAdditionalAttribute(final XAttribute xAttribute) {
	// /////////////////////////////////////////////////////////////////////////

    if (xAttribute == null)
      return this.additionalAttributes;

    final String name = xAttribute.getLocalName();

    final XsdAdditionalAttribute attr = new XsdAdditionalAttribute(name,
        xAttribute.getName().getNamespace().getPrefix(), xAttribute
		.getName().getNamespace().getURI(), xAttribute
		.getValue());

    this.additionalAttributes.add(attr);

    return this.additionalAttributes;
  }

  // ////////////////////////////////////////////////////////////////////////
  protected final void setAdditionalAttributes(final List additionalAttributes) {
	// ////////////////////////////////////////////////////////////////////////
    this.additionalAttributes = additionalAttributes;
  }

  /**
   * Gibt alle Attribute zurück, die nicht dem XML-Schema Spezifikationen genügen.
   */
  // //////////////////////////////////////////////////////////////////////////
  public final List getAdditionalAttributes() {
	// //////////////////////////////////////////////////////////////////////////
    return this.additionalAttributes;
  }

  /**
   * Global ist ein Knoten, dessen Parent das Schema-Element ist.
   */
  // //////////////////////////////////////////////////////////////////////////
  public final boolean isGlobal() {
	// //////////////////////////////////////////////////////////////////////////

    if (this.parent == null)
      return false;

    if (this.schema == null)
      return false;

    // equals is not overridden here, so this is an identity check against the schema instance.
    return (this.parent.equals(this.schema));

  }//isGlobal

  // //////////////////////////////////////////////////////////////////////////
  public final XsdNode getParent() {
	// //////////////////////////////////////////////////////////////////////////
    return this.parent;
  }//getParent

  // ///////////////////////////////////////////////////////////////////////
  public final void setParent(final XsdNode parent) {
	//////////////////////////////////////////////////////////////////////////
    this.parent = parent;
  }

  // //////////////////////////////////////////////////////////////////////////
  public final XsdQName getQName() {
	// //////////////////////////////////////////////////////////////////////////

    // Erst appending with local target namespace oder mit empty namespace
    // fall backs
    XsdNamespace tns = null;
    if (this.schema != null)
      tns = this.schema.getTargetNamespace();

    if (tns == null)
      tns = new XsdNamespace();

    // A null name is normalised to "" as a side effect, matching setName.
    if (this.name == null)
      this.name = "";

    return new XsdQName(this.name, tns);
  }//getQName

  /**
   * Bemerkungen hierzu: auch bei lokalen Knoten kann der Name leer sein.
   * 
   * @return
   */
  // //////////////////////////////////////////////////////////////////////////
  public final String getName() {
	// //////////////////////////////////////////////////////////////////////////
    return this.name;
  }

  // ////////////////////////////////////////////////////////////////////////
  public void setName(final String localName) {
	// ////////////////////////////////////////////////////////////////////////
    String name = localName;

    if (name == null)
      name = "";

    this.name = name;
  }//setName

  // ///////////////////////////////////////////////////////////////////////////
  public final XsdSchema getSchema() {
	// ///////////////////////////////////////////////////////////////////////////
    return this.schema;
  }//getSchema

  // ///////////////////////////////////////////////////////////////////////
  public final void setSchema(final XsdSchema schema) {
	// ///////////////////////////////////////////////////////////////////////
    this.schema = schema;
  }

  // ////////////////////////////////////////////////////////////////////////
  public final XsdNamespace getNamespace() {
	// ////////////////////////////////////////////////////////////////////////

    if (this.schema != null)
      return this.schema.getTargetNamespace();
    else
      return new XsdNamespace();

  }//getNamespace

  // ///////////////////////////////////////////////////////////////////
  public void setAnnotation(final XsdAnnotation annotation) {
	// ///////////////////////////////////////////////////////////////////

    if (annotation != null)
      annotation.setParent(this);

    this.annotation = annotation;
  }//setAnnotation

  // /////////////////////////////////////////////////////////////////////////////
  public XsdAnnotation getAnnotation() {
	// /////////////////////////////////////////////////////////////////////////////
    return this.annotation;
  }//getAnnotation

  // //////////////////////////////////////////////////////////////////////
  public void setId(final String id) {
	// //////////////////////////////////////////////////////////////////////
    this.id = id;
  }//setId

  // /////////////////////////////////////////////////////////////////////
  public String getId() {
	// /////////////////////////////////////////////////////////////////////
    return this.id;
  }//getId

  // //////////////////////////////////////////////////////////////////////////
  @Override
  public String toString() {
	//////////////////////////////////////////////////////////////////////////

    return this.getClass().getName() + ":" + this.getName();

  }//toString

  /**
   * Liefert globalen Parent des Knoten zurück. D.h. geht von der uebergebenen Node zurück bis zum Parent
   * dieser Node wenn dieser "isGlobal" ist.
   * 
   * @param node
   * @return
   */
  // /////////////////////////////////////////////////////////////////////////
  protected XsdNode getGlobalParent(final XsdNode node) {
	// /////////////////////////////////////////////////////////////////////////

    if (node == null)
      return null;
    if (node.isGlobal())
      return node;
    final XsdNode parent = node.getParent();

    if (parent == null)
      return null;
    // A child of a schema counts as global even when isGlobal is false because its schema field is
    // unset or differs.
    if (parent instanceof XsdSchema)
      return node;

    return this.getGlobalParent(parent);

  }//getGlobalParent

  /**
   * Verknüpft die Referenz eines Attributs mit einem ComplexType oder SimpleType.
   * 
   * @param node
   * @param attribute
   * @param element
   * @throws XsdException
   */
  // ///////////////////////////////////////////////////////////////////
  protected void processType(final XsdNode node, final XAttribute attribute,
	  final XElement element) throws XsdException {

    // node könnte kein Element sein, sondern ein Attribute
    // dann müssen Node und qName getrennt verarbeitet werden
    final XsdQName qName = this.getQNameForRef(attribute.getValue(), element);

    if (node instanceof XsdElement) {
      XsdElement xsdElement = (XsdElement) node;
      xsdElement.setGlobalTypeName(qName);
    }//if Element

    if (node instanceof XsdAttribute) {
      XsdAttribute xsdAttribute = (XsdAttribute) node;
      xsdAttribute.setGlobalTypeName(qName);
    }//if Attribute

  }//processType

  /**
   * Verknüpft eine Referenz-Verknüpfung zum tatsächlichen Typ des Objekts
   * 
   * @param node
   * @param attribute
   * @param element
   * @throws XsdException
   */
  // ///////////////////////////////////////////////////////////
  protected void processRef(final XsdNode node, final XAttribute attribute,
	  final XElement element) throws XsdException {

    XsdQName qName = this.getQNameForRef(attribute.getValue(), element);

    // Element oder Attribute
    if (node instanceof XsdElement) {
      XsdElement xsdElement = (XsdElement) node;
      xsdElement.setRef(qName);
    }//if Element

    if (node instanceof XsdAttribute) {
      XsdAttribute xsdAttribute = (XsdAttribute) node;
      xsdAttribute.setRef(qName);
    }//if Attribute

    // Group
    if (node instanceof XsdGroup) {
      XsdGroup group = (XsdGroup) node;
      group.setRef(qName);
    }//if Group

    // AttrGroup
    if (node instanceof XsdAttributeGroup) {
      XsdAttributeGroup attributeGroup = (XsdAttributeGroup) node;
      attributeGroup.setRef(qName);
    }//if AttributeGroup

  }//process Ref

  /**
   * Verknüpft die Referenz auf den Namen des Basistyps, von welchem etwas erben soll
   * 
   * @param node
   * @param attribute
   * @param element
   * @throws XsdException
   */
  // //////////////////////////////////////////////////////
  protected void processBase(final XsdNode node, final XAttribute attribute,
	  final XElement element) throws XsdException {

    // Hole den richtigen Typnamen
    final XsdQName qName = this.getQNameForRef(attribute.getValue(), element);

    if (node instanceof XsdExtension) {
      XsdExtension extension = (XsdExtension) node;
      extension.setBaseType(qName);
    }//if Extension

    if (node instanceof XsdRestriction) {
      XsdRestriction restriction = (XsdRestriction) node;
      restriction.setBaseType(qName);
    }//if Restriction

  }//process Base

  // ///////////////////////////////////////////////////////////////////////
  protected void processSubstitutionGroup(final XsdNode node,
	  final XAttribute attribute, final XElement element) throws XsdException {
	// ///////////////////////////////////////////////////////////////////////

    // Hole den richtigen Typnamen
    final XsdQName qName = this.getQNameForRef(attribute.getValue(), element);

    // Nur für Elemente
    if (node instanceof XsdElement) {
      XsdElement xsdElement = (XsdElement) node;
      xsdElement.setSubstitutionGroup(qName);
    }//if Element
  }//process SubstitutionGroup

  protected void processTypeReference(final XsdNode node,
	  final XAttribute attribute, final XElement element) {

  }//process TypeReference

  // #####################################################################
  // V E R S C H I E D E N E H A S H M A P S
  // #####################################################################

  private static Map tagMap = new TreeMap();

  static {
    // SCHLUESSEL: Tag, WERT: Klasse

    tagMap.put("schema", "XsdSchema");
    tagMap.put("include", "XsdInclude");
    tagMap.put("import", "XsdImport");
    tagMap.put("redefine", "");
    tagMap.put("simpleType", "XsdSimpleType");
    tagMap.put("complexType", "XsdComplexType");
    tagMap.put("group", "XsdGroup");
    tagMap.put("attributeGroup", "XsdAttributeGroup");
    tagMap.put("element", "XsdElement");
    tagMap.put("attribute", "XsdAttribute");
    tagMap.put("notation", "");
    tagMap.put("annotation", "XsdAnnotation");
    tagMap.put("sequence", "XsdSequence");
    tagMap.put("choice", "XsdChoice");
    tagMap.put("all", "XsdAll");
    tagMap.put("list", "");
    tagMap.put("union", "XsdUnion");
    tagMap.put("simpleContent", "XsdSimpleContent");
    tagMap.put("complexContent", "XsdComplexContent");
    tagMap.put("restriction", "XsdRestriction");
    tagMap.put("extension", "XsdExtension");
    tagMap.put("pattern", "XsdFacet");
    tagMap.put("maxExclusive", "XsdFacet");
    tagMap.put("minExclusive", "XsdFacet");
    tagMap.put("maxInclusive", "XsdFacet");
    tagMap.put("minInclusive", "XsdFacet");
    tagMap.put("length", "XsdFacet");
    tagMap.put("maxLength", "XsdFacet");
    tagMap.put("minLength", "XsdFacet");
    tagMap.put("precision", "XsdFacet");
    tagMap.put("scale", "XsdFacet");
    tagMap.put("enumeration", "XsdFacet");
    tagMap.put("totalDigits", "XsdFacet");
    tagMap.put("fractionDigits", "XsdFacet");
    tagMap.put("whiteSpace", "XsdFacet");
    tagMap.put("anyAttribute", "XsdAnyAttribute");
    tagMap.put("any", "XsdAny");
    tagMap.put("appinfo", "XsdAppinfo");
    tagMap.put("documentation", "XsdDocumentation");
    tagMap.put("unique", "");
    tagMap.put("key", "");
    tagMap.put("keyref", "");

  }//static

}//XsdNode
