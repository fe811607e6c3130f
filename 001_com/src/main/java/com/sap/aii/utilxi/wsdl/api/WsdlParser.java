/*
 * Builds a Wsdl object model from an already parsed XML tree whose root must be a WSDL definitions
 * element, and can also regroup the root's children in place into the standard top-level order.
 * parseWsdl checks the root, copies its namespace declarations and attributes, then hands each
 * root child to an add or transfer method. Each of those creates a node through the shared
 * WsdlFactory, links the node's namespace mapping to its parent's, checks attributes and children,
 * and stores the node in its parent. Most child loops remember the kind of the previous child and
 * report only the first order violation per parent. Every problem goes through parseError, which
 * records a CheckMessage on the Wsdl and, for errors, throws WsdlParseException unless the Wsdl
 * was created with the no-stop flag; once the root carries the "DoNotCheck" property, later
 * problems are neither recorded nor thrown.
 */
package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.InvalidCallException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.StandardMessagesProvider;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdHandler;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The following class contains the implementation of WSDL-File parser.
 */
class WsdlParser extends WsdlTags {

  /**
   * The following attribute is used to write errors, content order etc. into
   * the Log.
   */
  final private static Logger logger = 
    Logger.getLogger(WsdlParser.class.getName());

  /**
   * The following attribute is the type of some extension.
   * 
   */
  final private static String D_EXTENSION = "NON_WSDL";

  /**
   * Attribute names without a namespace; XName.equals compares namespace as well as local name, so
   * a prefixed attribute with the same local name does not match these.
   */
  final private static XName N_NAMESPACE =
    XDOMFactory.getXName("namespace", XDOMFactory.NO_NAMESPACE);
  final private static XName N_LOCATION =
    XDOMFactory.getXName("location", XDOMFactory.NO_NAMESPACE);
  final private static XName N_NAME =
    XDOMFactory.getXName("name", XDOMFactory.NO_NAMESPACE);
  final private static XName N_TYPE =
    XDOMFactory.getXName("type", XDOMFactory.NO_NAMESPACE);
  final private static XName N_TARGETNAMESPACE =
    XDOMFactory.getXName("targetNamespace", XDOMFactory.NO_NAMESPACE);
  final private static XName N_PARAMETER_ORDER =
    XDOMFactory.getXName("parameterOrder", XDOMFactory.NO_NAMESPACE);
  final private static XName N_MESSAGE =
    XDOMFactory.getXName("message", XDOMFactory.NO_NAMESPACE);
  final private static XName N_BINDING =
    XDOMFactory.getXName("binding", XDOMFactory.NO_NAMESPACE);
  /**
   * Schema-location hints in the XML Schema instance namespace; they are the only namespaced root
   * attributes accepted besides the check-switch attribute.
   */
  final private static XName XSI_SCHEMALOCATION =
    XDOMFactory.getXName("schemaLocation",
      "http://www.w3.org/2001/XMLSchema-instance");
  final private static XName XSI_NONAMESPACESCHEMALOCATION =
    XDOMFactory.getXName("noNamespaceSchemaLocation",
      "http://www.w3.org/2001/XMLSchema-instance");

  /**
   * One factory shared by every parser instance; every node built here comes from it.
   */
  final private static WsdlFactory wfac = WsdlFactory.getInstance(false);

  /**
   * Parsing of a WSDL-file from some XElement <i>element</i>.
   * 
   * @param element
   *          the original XML tree
   * @return parsed original document (Wsdl-object)
   * @throws InvalidArgumentException
   */
  Wsdl parseWsdl(final XElement element, boolean doNotStopAtTheFirstError)
    throws InvalidArgumentException {

    // The no-stop flag must be set before any check runs, because parseError reads it from this
    // object to decide whether to throw.
    Wsdl ret = wfac.createWsdl();
    ret.setDoNotStopAtFirstErrorWhenParsing(doNotStopAtTheFirstError);
    // A wrong root name always ends parsing, even with the no-stop flag, because checkRootName
    // throws after recording the error.
    checkRootName(ret, element);

    // The root has no parent node, so its namespace mapping gets no father mapping; all child
    // nodes chain up to it.
    transferNamespaces(element, ret, null);
    transferRootAttributes(element, ret);
    // Runs after the root attributes, so a "DoNotCheck" property set there already silences every
    // error found in the children.
    transferRootSubelements(element.getSubElements(), ret);

    return ret;
  }

  /**
   * Parsing a given WSDL-file from some XElement <i>element</i>.
   * 
   * @param element
   *          the original XML tree
   * @return parsed original document (Wsdl-object)
   * @throws InvalidArgumentException
   */
  Wsdl parseWsdl(final XElement element) throws InvalidArgumentException {

    // With false, the first fatal problem throws WsdlParseException instead of only being
    // recorded.
    return parseWsdl(element, false);
  }

  /**
   * Rearranges the elements of the corresponding WSDL root element according to
   * the WSDL specifications.
   * 
   * @param rootElement
   *          the root element of the WSDL file.
   */
  void orderRearrange(XElement rootElement) {
    // Only a first pass to find whether any pair of neighbours breaks checkRootOrder; nothing is
    // changed unless a violation is found.
    Iterator subElements = rootElement.getSubElements();
    String last = null;
    boolean wrongOrder = false;

    while (subElements.hasNext()) {
      String next = ((XElement) subElements.next()).getName();

      // Once a violation is seen the flag stays true; the loop keeps running only to walk the
      // iterator to its end.
      if (!wrongOrder)
        wrongOrder = !checkRootOrder(last, next);

      last = next;
    }

    // Example: children message, types, service fail at types after message, so the tree is
    // regrouped into types, message, service. Elements whose names are in none of the seven
    // groups, such as documentation or extensions, are neither removed nor re-added and keep their
    // relative order.
    if (wrongOrder) {
      // all first level elements should be grouped in list
      List allElements = new ArrayList();
      // the first level top elements are added to the list
      getFirstLevelElements(rootElement, allElements);
      // the first level top elements are removed from the root
      removeAllElements(rootElement, allElements);
      // the first level elements are added from the list into the root
      addAllElements(rootElement, allElements);
    }
  }

  /**
   * The following method adds all WSDL first level elements to the specified
   * list.
   * 
   * @param rootElement
   *          the root element of the WSDL file.
   * @param allElements
   *          the list which collects all first level elements of the WSDL file.
   */
  private void getFirstLevelElements(XElement rootElement, List allElements) {
    // The order of these seven calls is the order in which the groups are re-added; each list
    // entry is the XElement[] of one group, as cast in addAllElements and removeAllElements. Note
    // that Policy goes between import and types.
    allElements.add(XDOMHelper.selectSubElements(rootElement, "import"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "Policy"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "types"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "message"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "portType"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "binding"));
    allElements.add(XDOMHelper.selectSubElements(rootElement, "service"));
  }

  /**
   * The Elements added into the WSDL root element.
   * 
   * @param rootElement
   *          the root element of the WSDL file.
   * @param allElements
   *          the list which collects all first level elements of the WSDL file.
   */
  private void addAllElements(XElement rootElement, List allElements) {
    // Called only after every group was removed, so each selected element is added back exactly
    // once and in group order.
    for (Iterator it = allElements.iterator(); it.hasNext();) {
      XElement[] elements = (XElement[])it.next();
      addElements(elements, rootElement);
    }
  }

  /**
   * The method removes all elements from the specified root element.
   * 
   * @param rootElement
   *          the root element which contains all WSDL first level elements
   * @param allElements
   *          the list which collects all first level elements of the WSDL file.
   */
  private void removeAllElements(XElement rootElement, List allElements) {
    // Removes the groups in the same list order; it must finish before addAllElements starts.
    for (Iterator it = allElements.iterator(); it.hasNext();) {
      XElement[] elements = (XElement[])it.next();
      removeElements(elements, rootElement);
    }
  }

  /**
   * The method removes all elements in the array from the specified root
   * element.
   * 
   * @param elements
   *          the array to be removed from the root element.
   * @param root
   *          the root WSDL element.
   */
  private void removeElements(XElement[] elements, XElement root) {
    for (int i = 0; i < elements.length; i++) {
      root.remove(elements[i]);
    }
  }

  /**
   * The method adds all elements from the array to the specified root element.
   * 
   * @param elements
   *          the array of elements added to the root element
   * @param root
   *          the root element of the WSDL tree structure
   */
  private void addElements(XElement[] elements, XElement root) {
    for (int i = 0; i < elements.length; i++) {
      root.add(elements[i]);
    }
  }

  /**
   * Transfers all first-level namespaces into some WsdlNodes. Sets also the
   * father-NamespaceMapping of WsdlNode (except for the root one) (used also
   * for others).
   * 
   */
  private void transferNamespaces(XElement element, WsdlNode node,
    WsdlNode parent) {

    // Uses the node's own mapping object and fills it in place; nothing is returned.
    NamespaceMapping nsm = node.getNamespaceMapping();

    // The root passes a null parent, every other node passes the node it will be stored in, so
    // prefixes declared higher up stay reachable through the father chain.
    if (parent != null)
      nsm.setFatherMapping(parent.getNamespaceMapping());

    // Only namespaces declared on this element itself are copied; inherited ones are reached
    // through the father mapping instead.
    Iterator xnsps = element.getDeclaredNamespaces();

    while (xnsps.hasNext()) {
      XNamespace nsp = (XNamespace)xnsps.next();
      String prefix = nsp.getPrefix();
      String uri = nsp.getUri();
      nsm.setGenNamespace(prefix, uri);
    }
  }

  /**
   * Checks if root element is wsdl and its namespace is WSDL-specific.
   * 
   */
  private void checkRootName(Wsdl wsdl, XElement element)
    throws WsdlParseException {

    String name = element.getName();

    // Only the local name is compared here; the namespace is checked afterwards in
    // checkRootNamespace.
    if (!"definitions".equals(name)) {
      // The message is recorded through parseError first and then thrown here, so a wrong root
      // name ends parsing even in no-stop mode.
      BabelMessage bm =
        parseError(wsdl, true, "com.sap.aii.utilxi.wsdl.api.rb_all.NOT_ALLOWED_ROOT", name,
          "definitions");
      throw new WsdlParseException(bm);
    }

    checkRootNamespace(wsdl, element);
  }

  /**
   * Checks that the root namespace is proper.
   * 
   */
  private void checkRootNamespace(Wsdl wsdl, XElement element)
    throws WsdlParseException {

    // Both the URI with and without a trailing slash count as WSDL; see isWsdl.
    final XName name = element.getXName();

    if (isWsdl(name))
      return;

    // Unlike a wrong root name, a wrong root namespace only throws through parseError, so in
    // no-stop mode parsing goes on with the remaining checks.
    parseError(wsdl, true, "com.sap.aii.utilxi.wsdl.api.rb_all.NOT_ALLOWED_NAMESPACE", name.getName(),
      name.getXNamespace().getUri());
  }

  /**
   * Transfers attributes of root-element into Wsdl-object.
   * <p>
   * qualifying prefixes are already evaluated.
   * 
   */
  private void transferRootAttributes(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // Attributes are handled in document order, so a "DoNotCheck" attribute silences only problems
    // found after it; an earlier disallowed root attribute is still reported.
    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName name = attribute.getXName();
      String value = attribute.getValue();

      // The first two names must have no namespace and the two schema-location names must be in
      // the XSI namespace; any other combination falls through to the later branches.
      if (N_NAME.equals(name))
        wsdl.setName(value);
      else if (N_TARGETNAMESPACE.equals(name))
        wsdl.setTargetNamespace(value);
      else if (XSI_SCHEMALOCATION.equals(name))
        wsdl.setSchemalocation(value);
      else if (XSI_NONAMESPACESCHEMALOCATION.equals(name))
        wsdl.setNoNamespaceSchemaLocation(value);
      else if ("DoYouReallyWantToCheckWSDL".equals(name.getName())) {
        // Lowercasing with the English locale keeps e.g. "NO" working whatever the default locale
        // is.
        if ("no".equals(value.toLowerCase(Locale.ENGLISH))
          && "http://sap.com/xi".equals(attribute.getUri()))
          wsdl.setProperty("DoNotCheck");
      } else
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * Transfers all other (except root) supported elements into the Wsdl-object.
   * 
   */
  private void transferRootSubelements(Iterator subelements, Wsdl wsdl)
    throws WsdlParseException {

    // last holds the kind of the previous root child: a local name, D_EXTENSION, or null after a
    // child without namespace.
    String last = null;
    boolean wrongOrder = false;

    while (subelements.hasNext()) {
      XElement element = (XElement)subelements.next();
      String next;

      // Recognised by local name only, so a documentation element in any namespace is treated as
      // the root's documentation here.
      if ("documentation".equals(element.getName())) {
        next = "documentation";

        // A second root documentation is reported as an error; in no-stop mode the first one is
        // kept and the second is not stored.
        if (wsdl.getDocumentation() != null)
          parseError(wsdl, true, StandardMessagesProvider.getDoubleChildElementMessage(
            "documentation", XDOMHelper.getXElementPath(element.getParent())));
        else
          try {
            // The checked InvalidCallException is logged without its cause and rethrown wrapped in
            // UnexpectedException, so it escapes the WsdlParseException reporting entirely.
            wsdl.setDocumentation(wsdl, element);
          } catch (InvalidCallException e) {
            logger.error("IBF.lib_cor.001555",
              "Exception in transferRootSubElements in WsdlParser: ", (Throwable) null);
            throw new UnexpectedException(e);
          }
      } else
        next = transferRootSubelement(element, wsdl);

      // Only the first root order violation is reported; the message lists all root child names
      // and the path of the Wsdl node.
      if (!wrongOrder) {
        wrongOrder = !checkRootOrder(last, next);

        if (wrongOrder)
          wrongContentOrder(wsdl, true, element.getParent(), wsdl);
      }

      // A null next resets last to null, and checkRootOrder accepts anything after null, so the
      // order check starts afresh after a child without namespace.
      last = next;
    }
  }

  /**
   * Transfers all other (except root) supported element into the Wsdl-object.
   * 
   * @throws WsdlParseException
   */
  private String transferRootSubelement(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // Splits children three ways by namespace: WSDL, no namespace, or any other namespace, which
    // becomes an extension.
    XName name = element.getXName();

    if (isWsdl(name))
      return transferWsdlRootSubelement(element, wsdl);
    else if (isEmptyNSp(name)) {
      // notAllowedTag is always fatal, so it either throws, or records the error and returns when
      // the no-stop flag or "DoNotCheck" is set; in that case null is returned, and a null name is
      // always accepted by checkRootOrder.
      notAllowedTag(wsdl, true, element, wsdl);
      return null;
    } else
      return addExtension(element, wsdl);
  }

  /**
   * Adds extension to the given node.
   * 
   * @param element
   *          - XElement, representing extension
   * @param node
   *          - the extension will be added to this node
   * @return the extension type {@link #D_EXTENSION}
   */
  private String addExtension(final XElement element, final WsdlNodeExtensible node) {
    // Returns D_EXTENSION so the callers' order checks see every extension as one kind, whatever
    // its element name.
    try {
      node.addExtension(element);
    } catch (InvalidArgumentException e) {
      logger.error("IBF.lib_cor.001556",
        "Adding Extentions failed in WsdlParser: ", (Throwable) null);
      throw new UnexpectedException(e);
    }

    return D_EXTENSION;
  }

  /**
   * Transfers all other (except root) supported WSDL element into the
   * Wsdl-object.
   * 
   */
  private String transferWsdlRootSubelement(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // The local name is returned even for a disallowed WSDL element, so in no-stop mode e.g. "foo"
    // reaches checkRootOrder, which accepts unknown names.
    String ret = element.getName();

    // Root documentation never reaches this method; transferRootSubelements has already taken it
    // by local name.
    if ("import".equals(ret))
      addImport(element, wsdl);
    else if ("types".equals(ret))
      transferTypes(element, wsdl);
    else if ("message".equals(ret))
      addMessage(element, wsdl);
    else if ("portType".equals(ret))
      addPortType(element, wsdl);
    else if ("binding".equals(ret))
      addBinding(element, wsdl);
    else if ("service".equals(ret))
      addService(element, wsdl);
    else
      notAllowedTag(wsdl, true, element, wsdl);

    return ret;
  }

  /**
   * Checks whether the element types of WSDL are preserved; <tt>next</tt>
   * should be inserted after <tt>last</tt>.
   */
  private boolean checkRootOrder(String last, String next)
    throws WsdlParseException {

    // Each branch lists the kinds allowed immediately before next; extensions and a null last,
    // meaning the first child or one after a child without namespace, are accepted before every
    // kind. Example: last "types", next "import" gives false because import must come before
    // types. A second types section also gives false, as types does not accept types before it.
    // Unknown names and a null next always give true. Policy appears only as a predecessor, which
    // lets orderRearrange accept it after import.
    if ("import".equals(next)) {
      if (last == null || D_EXTENSION.equals(last)
        || "documentation".equals(last) || "import".equals(last))
        return true;
      else
        return false;
    } else if ("documentation".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last))
        return true;
      else
        return false;
    } else if ("types".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last)
        || "documentation".equals(last) || "Policy".equals(last))
        return true;
      else
        return false;
    } else if ("message".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last)
        || "documentation".equals(last) || "types".equals(last)
        || "Policy".equals(last) || "message".equals(last))
        return true;
      else
        return false;
    } else if ("portType".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last)
        || "documentation".equals(last) || "types".equals(last)
        || "Policy".equals(last) || "message".equals(last)
        || "portType".equals(last))
        return true;
      else
        return false;
    } else if ("binding".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last)
        || "documentation".equals(last) || "types".equals(last)
        || "Policy".equals(last) || "message".equals(last)
        || "portType".equals(last) || "binding".equals(last))
        return true;
      else
        return false;
    } else if ("service".equals(next)) {
      if (last == null || D_EXTENSION.equals(last) || "import".equals(last)
        || "documentation".equals(last) || "types".equals(last)
        || "Policy".equals(last) || "message".equals(last)
        || "portType".equals(last) || "binding".equals(last)
        || "service".equals(last))
        return true;
      else
        return false;
    } else if (D_EXTENSION.equals(next)) {
      // An extension may follow any listed kind, including itself, so extensions can appear
      // anywhere among the known top-level kinds.
      if (last == null || "import".equals(last) || "documentation".equals(last)
        || "types".equals(last) || "Policy".equals(last)
        || "message".equals(last) || "portType".equals(last)
        || "binding".equals(last) || "service".equals(last)
        || D_EXTENSION.equals(last))
        return true;
      else
        return false;
    } else
      return true;
  }

  /**
   * Builds the comma-separated list of the element's child local names for order messages, e.g.
   * "types, message, import"; an element without children gives an empty string.
   */
  private String getChildrenDescription(XElement element) {
    List tags = new ArrayList();
    Iterator iter = element.getSubElements();

    while (iter.hasNext()) {
      XElement child = (XElement)iter.next();
      String tag = child.getName();
      tags.add(tag);
    }

    StringBuffer result = new StringBuffer();

    for (int i = 0; i < tags.size(); i++) {
      result.append((String)tags.get(i));

      if (i < tags.size() - 1)
        result.append(", ");
    }

    return result.toString();
  }

  /**
   * Transfers supported kind of documentation <tt>element</tt> to
   * <tt>node</tt>. The elements position corresponds to <tt>i</tt>, the element
   * is checked for <tt>node</tt>.
   * <p>
   * A wrong order may be detected here.
   * 
   * @return true if element is recognized as a documentation, false otherwise
   */
  private boolean transferDocumentation(Wsdl wsdl, int i, XElement element,
    WsdlNode node) throws WsdlParseException {

    // Shorthand that always reports a misplaced documentation as a wrong order.
    return transferDocumentation(wsdl, i, element, node, true);
  }

  /**
   * Transfers supported kind of documentation <tt>element</tt> to
   * <tt>node</tt>. The elements position corresponds to <tt>i</tt>, the element
   * is checked for <tt>node</tt>.
   * <p>
   * A wrong order may be detected here, the parameter <tt>showWrongOrderMessage</tt>
   * points out whether an error should be fastened to the returned Wsdl-object.
   * 
   */
  private boolean transferDocumentation(Wsdl wsdl, int i, XElement element,
    WsdlNode node, boolean showWrongOrderMessage) throws WsdlParseException {
    // Only documentation in the WSDL namespace is taken; for anything else the method returns
    // false and the caller handles the child itself.
    if (isWsdl(element.getXName()) && "documentation".equals(element.getName())) {
      // The position rule is skipped for the Wsdl root and for the first child (i is 0). Example:
      // a message with children part, documentation gives i of 1 and no documentation yet, so a
      // wrong order is reported; had it already one, a double-child error is reported instead.
      if (!wsdl.equals(node) && i > 0)
        if (node.getDocumentation() == null) {
          if (showWrongOrderMessage)
            wrongContentOrder(wsdl, true, element.getParent(), element
              .getParent());
        } else
          parseError(wsdl, true, StandardMessagesProvider.getDoubleChildElementMessage(
            "documentation", XDOMHelper.getXElementPath(element.getParent())));

      try {
        // Called even after an error was recorded in no-stop mode, so a misplaced or repeated
        // documentation is still passed to the node.
        node.setDocumentation(wsdl, element);
        return true;
      } catch (InvalidCallException e) {
        logger.error("IBF.lib_cor.001557",
          "Exception in transferDocumentation in WsdlParser: ", (Throwable) null);
        throw new UnexpectedException(e);
      }
    }

    return false;
  }

  /**
   * Adds the import element to the Wsdl-file.
   */
  private void addImport(XElement element, final Wsdl wsdl)
    throws WsdlParseException {

    // Both attributes are required; in no-stop mode a missing one is recorded and null is passed
    // to the factory.
    WsdlImport imp =
      wfac.createImport(getRequiredAttribute(wsdl, element, N_NAMESPACE),
        getRequiredAttribute(wsdl, element, N_LOCATION));
    // Must run before the import is stored, so its namespace mapping already chains to the root's.
    transferNamespaces(element, imp, wsdl);
    transferImportAttributes(wsdl, element, imp);

    Iterator subelements = element.getSubElements();

    // An import may have no children at all, not even documentation; each child is a fatal error.
    while (subelements.hasNext()) {
      XElement item = (XElement)subelements.next();
      notAllowedTag(wsdl, true, item, element);
    }

    wsdl.putImport(wsdl, imp);
  }

  /**
   * Transfers attributes of (imported) <i>imp</i> XElement.
   * 
   */
  private void transferImportAttributes(Wsdl wsdl, XElement element,
    WsdlImport imp) throws WsdlParseException {

    // Counts attributes first to skip the loop in the common case; with both required attributes
    // present, a count of two leaves nothing else to check.
    int attrsNum = XDOMHelper.countElements(element.getAttributes());

    if (attrsNum == 2)
      return;

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // The two required attributes are skipped; any other attribute is stored when it is in a
      // foreign namespace and reported as an error otherwise.
      if ((!N_NAMESPACE.equals(aname)) && (!N_LOCATION.equals(aname))) {
        if (isOther(aname))
          imp.putAttribute(wsdl, element, attribute);
        else
          notAllowedAttribute(wsdl, element, attribute);
      }
    }
  }

  /**
   * Transfers some <i>element</i> XElement into a WsdlTypes-object and sets it
   * on the Wsdl-object.
   */
  private void transferTypes(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // The types object is stored in the Wsdl only after all its schemas were parsed, so a schema
    // failure, which always throws, leaves the Wsdl without it.
    WsdlTypes types = wfac.createTypes();
    transferNamespaces(element, types, wsdl);
    transferTypesAttributes(wsdl, element);
    transferTypesSubelements(wsdl, element, types);
    wsdl.setTypes2(types);
  }

  /**
   * Reports every attribute of the given <i>element</i> XElement as not
   * allowed.
   */
  private void transferTypesAttributes(final Wsdl wsdl, final XElement element)
    throws WsdlParseException {

    // The types element takes no attributes; each one is reported, as an error or, for foreign
    // namespaces, as a warning.
    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * If some types-sub-XElement is recognized as a documentation fills it to the
   * types-object (WsdlTypes-object), otherwise transfers supported type
   * definition systems or extensions into the <i>types</i> object.
   * 
   * @throws WsdlParseException
   */
  private void transferTypesSubelements(Wsdl wsdl, XElement element,
    WsdlTypes types) throws WsdlParseException {
    Iterator subelements = element.getSubElements();
    String last = null;
    // i counts every child, including documentation, so transferDocumentation can tell whether a
    // documentation is the first child.
    int i = -1;
    boolean wrongOrder = false;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();

      // Documentation is consumed here and never enters last, so it takes no part in the schema
      // and extension order check.
      if (!transferDocumentation(wsdl, i, item, types)) {
        // addSchema gives "schema" for any child in either XML Schema namespace and null
        // otherwise; every other child, whatever its namespace, is then stored as an extension.
        String next = addSchema(wsdl, item, types);

        if (next == null)
          next = addExtension(item, types);

        // Only the first violation within types is reported, with the types element's path.
        if (!wrongOrder) {
          wrongOrder = !checkTypesOrder(last, next);

          if (wrongOrder)
            wrongContentOrder(wsdl, true, element, element);
        }

        last = next;
      }
    }
  }

  /**
   * Checks whether the element types are preserved.
   */
  private boolean checkTypesOrder(String last, String next)
    throws WsdlParseException {

    // Schemas and extensions may follow one another in any order; documentation is allowed only as
    // the very first child.
    if ("documentation".equals(next)) {
      if (last == null)
        return true;
      else
        return false;
    } else if ("schema".equals(next)) {
      if (last == null || D_EXTENSION.equals(last)
        || "documentation".equals(last) || "schema".equals(last))
        return true;
      else
        return false;
    } else if (D_EXTENSION.equals(next)) {
      if (last == null || "documentation".equals(last) || "schema".equals(last)
        || D_EXTENSION.equals(last))
        return true;
      else
        return false;
    } else
      return true;
  }

  /**
   * Adds message-element to the global WSDL-file.
   */
  private void addMessage(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // Messages are stored only after their parts were added; setOnlyName makes name required and
    // reports every other attribute.
    WsdlMessage mess = wfac.createMessage();
    transferNamespaces(element, mess, wsdl);
    setOnlyName(wsdl, element, mess);
    transferMessageSubelements(wsdl, element, mess);
    wsdl.putMessage(mess);
  }

  /**
   * Checks errors in the message-XElement.
   */
  private void transferMessageSubelements(Wsdl wsdl, XElement element,
    WsdlMessage message) throws WsdlParseException {
    Iterator subelements = element.getSubElements();
    String last = null;
    boolean wrongOrder = false;
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();
      String next = null;
      XName subname = item.getXName();

      // WSDL children use their local name as kind; children without namespace leave next null,
      // and foreign ones become D_EXTENSION.
      if (isWsdl(subname)) {
        next = subname.getName();

        // The wrong-order message for a misplaced documentation is shown only while no other order
        // violation was reported, so a parent never gets two order messages.
        if (transferDocumentation(wsdl, i, item, message, !wrongOrder)) {
          // A documentation that is not the first child counts as an order violation whether or
          // not a message was shown, which silences later order checks for this message.
          if (i > 0)
            wrongOrder = true;
          // Skips the order bookkeeping, so last still holds the child before the documentation.
          continue;
        } else if ("part".equals(next))
          addPart(wsdl, item, message);
        else
          notAllowedTag(wsdl, true, item, element);
      } else if (isEmptyNSp(subname)) {
        // next stays null, so last becomes null and the order check restarts with the next child.
        notAllowedTag(wsdl, true, item, element);
      } else {
        next = addExtension(item, message);
      }

      if (!wrongOrder) {
        wrongOrder = !checkMessageOrder(last, next);

        if (wrongOrder)
          wrongContentOrder(wsdl, true, element, element);
      }

      last = next;
    }
  }

  /**
   * Checks whether the element types of messages are preserved.
   */
  private boolean checkMessageOrder(String last, String next)
    throws WsdlParseException {
    // Parts and extensions may follow one another freely; documentation only as the first child.
    if ("documentation".equals(next)) {
      if (last == null)
        return true;
      else
        return false;
    } else if ("part".equals(next)) {
      if (last == null || D_EXTENSION.equals(last)
        || "documentation".equals(last) || "part".equals(last))
        return true;
      else
        return false;
    } else if (D_EXTENSION.equals(next)) {
      if (last == null || "documentation".equals(last) || "part".equals(last)
        || D_EXTENSION.equals(last))
        return true;
      else
        return false;
    } else
      return true;
  }

  /**
   * Adds port-type-element to wsdl-definitions.
   */
  private void addPortType(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // Unlike messages, bindings and services, the port type is stored in the Wsdl before its
    // operations are added, so the stored object is filled in afterwards.
    WsdlPortType port = wfac.createPortType();
    transferNamespaces(element, port, wsdl);
    transferPortTypeAttributes(wsdl, element, port);
    wsdl.putPortType(element, port);
    transferPortTypeSubelements(wsdl, element, port);
  }

  /**
   * Transfers the attributes of the port-type-element into the port-type-object.
   */
  private void transferPortTypeAttributes(Wsdl wsdl, XElement element,
    WsdlPortType port) throws WsdlParseException {

    // name is required; a missing name is recorded and null is set in no-stop mode.
    setName(wsdl, element, port);

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // Besides name, only attributes from foreign namespaces are kept; attributes without
      // namespace or in the WSDL namespace are errors.
      if (N_NAME.equals(aname))
        continue;
      else if (isOther(aname))
        port.putAttribute(wsdl, element, attribute);
      else
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * Transfers subelements of the port-type-element.
   */
  private void transferPortTypeSubelements(Wsdl wsdl, XElement element,
    WsdlPortType port) throws WsdlParseException {

    // No order tracking here; i only serves the documentation position rule.
    Iterator subelements = element.getSubElements();
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();

      if (!transferDocumentation(wsdl, i, item, port)) {
        // Only WSDL operation children are allowed; any other child, including a foreign-namespace
        // one, is a fatal error rather than an extension.
        if (isWsdl(item.getXName()) && "operation".equals(item.getName()))
          addOperation(wsdl, item, port);
        else
          notAllowedTag(wsdl, true, item, element);
      }
    }
  }

  /**
   * Adds binding-element and checks whether it can be added.
   */
  private void addBinding(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // Namespaces, attributes and children are all handled before the binding is stored.
    WsdlBinding binding = wfac.createBinding();
    transferNamespaces(element, binding, wsdl);
    transferBindingAttributes(wsdl, element, binding);
    transferBindingSubelements(wsdl, element, binding);

    // In no-stop mode a binding without name is checked but then dropped instead of being stored.
    if (binding.getName() != null)
      wsdl.putBinding(binding);
  }

  /**
   * Transfers the attributes of XElement binding into some Binding-object.
   */
  private void transferBindingAttributes(Wsdl wsdl, XElement element,
    WsdlBinding binding) throws WsdlParseException {

    setName(wsdl, element, binding);
    // type is required and its value is resolved as a qualified name against this element's
    // prefixes.
    binding.setType(getQName(element, getRequiredAttribute(wsdl, element,
      N_TYPE)));

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // All other attributes are reported and none is stored; foreign-namespace ones only as
      // warnings.
      if ((!N_NAME.equals(aname)) && (!N_TYPE.equals(aname)))
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * Transfers some binding-element to some Binding-object.
   */
  private void transferBindingSubelements(Wsdl wsdl, XElement element,
    WsdlBinding binding) throws WsdlParseException {

    Iterator subelements = element.getSubElements();

    String last = null;
    boolean wrongOrder = false;
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      String next = null;
      XElement item = (XElement)subelements.next();
      XName subname = item.getXName();

      if (isWsdl(subname)) {
        next = subname.getName();

        // Same documentation handling as in transferMessageSubelements: a misplaced one silences
        // later order messages for this binding.
        if (transferDocumentation(wsdl, i, item, binding, !wrongOrder)) {
          if (i > 0)
            wrongOrder = true;
          continue;
        } else if ("operation".equals(next))
          addBindingOperation(wsdl, item, binding);
        else
          notAllowedTag(wsdl, true, item, element);
      } else if (isEmptyNSp(subname))
        notAllowedTag(wsdl, true, item, element);
      else
        next = addExtension(item, binding);

      if (!wrongOrder) {
        wrongOrder = !checkBindingOrder(last, next);

        if (wrongOrder)
          wrongContentOrder(wsdl, true, element, element);
      }

      last = next;
    }
  }

  /**
   * Checks whether the element types of binding are preserved.
   */
  private boolean checkBindingOrder(String last, String next)
    throws WsdlParseException {
    // Operations and extensions may follow one another in any order; documentation only as the
    // first child.
    if ("documentation".equals(next)) {
      if (last == null)
        return true;
      else
        return false;
    } else if (D_EXTENSION.equals(next)) {
      if (last == null || "documentation".equals(last)
        || "operation".equals(last) || D_EXTENSION.equals(last))
        return true;
      else
        return false;
    } else if ("operation".equals(next)) {
      if (last == null || "documentation".equals(last)
        || D_EXTENSION.equals(last) || "operation".equals(last))
        return true;
      else
        return false;
    } else
      return true;
  }

  /**
   * Adds service-element to Wsdl-file.
   */
  private void addService(XElement element, Wsdl wsdl)
    throws WsdlParseException {

    // setOnlyName makes name required and reports every other attribute; the service is stored
    // after its ports.
    WsdlService service = wfac.createService();
    transferNamespaces(element, service, wsdl);
    setOnlyName(wsdl, element, service);
    transferServiceSubelements(wsdl, element, service);
    wsdl.putService(service);
  }

  /**
   * Transfers some service-element to some Service-object.
   */
  private void transferServiceSubelements(Wsdl wsdl, XElement element,
    WsdlService service) throws WsdlParseException {

    Iterator subelements = element.getSubElements();
    String last = null;
    boolean wrongOrder = false;
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();
      String next = null;

      XName subname = item.getXName();

      if (isWsdl(subname)) {
        next = subname.getName();

        // Same documentation handling as for messages and bindings: a misplaced one ends order
        // reporting for this service.
        if (transferDocumentation(wsdl, i, item, service, !wrongOrder)) {
          if (i > 0)
            wrongOrder = true;
          continue;
        } else if ("port".equals(next))
          addPort(wsdl, item, service);
        else
          notAllowedTag(wsdl, true, item, element);
      } else if (isEmptyNSp(subname))
        notAllowedTag(wsdl, true, item, element);
      else
        next = addExtension(item, service);

      if (!wrongOrder) {
        wrongOrder = !checkServiceOrder(last, next);

        if (wrongOrder)
          wrongContentOrder(wsdl, true, element, element);
      }

      last = next;
    }
  }

  /**
   * Checks whether the element types of service are preserved.
   */
  private boolean checkServiceOrder(String last, String next)
    throws WsdlParseException {
    // Ports and extensions may follow one another freely; documentation only as the first child.
    if ("documentation".equals(next)) {
      if (last == null)
        return true;
      else
        return false;
    } else if ("port".equals(next)) {
      if (last == null || D_EXTENSION.equals(last)
        || "documentation".equals(last) || "port".equals(last))
        return true;
      else
        return false;
    } else if (D_EXTENSION.equals(next)) {
      if (last == null || "documentation".equals(last) || "port".equals(last)
        || D_EXTENSION.equals(last))
        return true;
      else
        return false;
    } else
      return true;
  }

  /**
   * Checks whether types-section contains right schemas and if <tt>element</tt>
   * is a schema adds it to <tt>types</tt>.
   * 
   * @return "schema" or null
   */
  private String addSchema(Wsdl wsdl, XElement element, WsdlTypes types)
    throws WsdlParseException {

    XName name = element.getXName();
    String namespace = name.getXNamespace().getUri();

    // Two XML Schema namespace URIs are accepted; children from other namespaces yield null and
    // are handled as extensions by the caller.
    if ("http://www.w3.org/2000/10/XMLSchema".equals(namespace)
      || "http://www.w3.org/2001/XMLSchema".equals(namespace)) {

      if ("schema".equals(name.getName())) {
        // A fresh handler is created for each schema element.
        XsdHandler handler = new XsdHandler();
        XsdSchema schema;

        try {
          schema = handler.parseSchema(element);
          types.addSchema(schema);
        } catch (XsdException e) {
          logger.error("IBF.lib_cor.001558",
            "Adding Schema failed in WsdlParser: ", e);
          // A schema failure always throws, whatever the no-stop flag or "DoNotCheck" property,
          // and is not recorded with addParserError.
          throw new WsdlParseException(e.getBabelMessage(), e);
        }
      } else
        parseError(wsdl, true, "com.sap.aii.utilxi.wsdl.api.rb_all.ONLY_SCHEMA");

      return "schema";
    }

    return null;
  }

  /**
   * Adds part-element to some message.
   */
  private void addPart(Wsdl wsdl, XElement element, WsdlMessage mess)
    throws WsdlParseException {

    WsdlPart part = wfac.createPart();
    // The part's namespace mapping chains to the message's, not directly to the root's.
    transferNamespaces(element, part, mess);
    transferPartAttributes(wsdl, element, part);

    Iterator subelements = element.getSubElements();
    int i = -1;

    // A part may only contain WSDL documentation; every other child is a fatal error.
    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();

      if (!transferDocumentation(wsdl, i, item, part))
        notAllowedTag(wsdl, true, item, element);
    }

    // The message receives the part together with the Wsdl and element, which it can use to report
    // problems while storing.
    mess.putPart(wsdl, element, part);
  }

  /**
   * Transfers the attributes of the part-element into some part-object.
   */
  private void transferPartAttributes(Wsdl wsdl, XElement element,
    WsdlPart part) throws WsdlParseException {

    setName(wsdl, element, part);

    Iterator attributes = element.getAttributes();

    // Cleared by any attribute without namespace other than name, including a disallowed one, so
    // the warning below only fires when no such attribute exists.
    boolean notTyped = true;

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName name = attribute.getXName();

      if (N_NAME.equals(name))
        continue;
      else if (isEmptyNSp(name)) {
        String lname = name.getName();
        // The value is resolved as a qualified name before its meaning is known, so even a
        // disallowed attribute's value is resolved.
        XName qname = getQName(element, attribute.getValue());

        if ("type".equals(lname))
          part.setType(qname);
        else if ("element".equals(lname))
          part.setElement(qname);
        else
          notAllowedAttribute(wsdl, element, attribute);

        notTyped = false;
      } else {
        // A WSDL-namespace attribute is reported and, in no-stop mode, still stored below; foreign
        // attributes are stored without a report.
        if (isWsdl(name))
          notAllowedAttribute(wsdl, element, attribute);

        try {
          part.putAttribute(wsdl, element, attribute);
        } catch (InvalidArgumentException e) {
          logger.error("IBF.lib_cor.001559",
            "Exception in transferPartAttributes in WsdlParser: ", e);
          throw new UnexpectedException(e);
        }
      }
    }

    // Only logged; an untyped part adds no parser error to the Wsdl.
    if (notTyped)
      logger.warning("Part " + part.getName() + " has no type");
  }

  /**
   * Adds some operation-element (WSDL Operation component) to the port type.
   */
  private void addOperation(Wsdl wsdl, XElement element, WsdlPortType port)
    throws WsdlParseException {

    WsdlOperation operation = wfac.createOperation();
    // The operation's namespace mapping chains to the port type's; it is stored after its
    // parameters are added.
    transferNamespaces(element, operation, port);
    transferOperationAttributes(wsdl, element, operation);
    transferOperationSubelements(wsdl, element, operation);
    port.putOperation(wsdl, element, operation);
  }

  /**
   * Transfers some operation-element and its attributes into some
   * operation-object.
   */
  private void transferOperationAttributes(Wsdl wsdl, XElement element,
    WsdlOperation operation) throws WsdlParseException {

    setName(wsdl, element, operation);
    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      if (N_NAME.equals(aname))
        continue;
      else if (N_PARAMETER_ORDER.equals(aname))
        operation.setParameterOrder(attribute.getValue());
      else
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * Checks whether parameters of some operation-element are correct and stores
   * them in the operation-object.
   */
  private void transferOperationSubelements(Wsdl wsdl, XElement element,
    WsdlOperation operation) throws WsdlParseException {

    Iterator subelements = element.getSubElements();

    // hasIn and hasOut detect duplicates and the direction; hasFault makes any later input or
    // output an order error.
    boolean hasIn = false;
    boolean hasOut = false;
    boolean hasFault = false;
    boolean wrongOrder = false;

    String last = null;

    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();
      String next = null;
      XName subname = item.getXName();

      if (isWsdl(subname)) {
        // Documentation is handled before the kind is taken and does not enter last.
        if (transferDocumentation(wsdl, i, item, operation))
          continue;

        next = subname.getName();

        if ("input".equals(next)) {
          // A second input is reported as a double child; in no-stop mode it is still added.
          if (hasIn)
            doubleTag(wsdl, element, item);
          hasIn = true;

          // Whichever of input and output comes first decides the direction. Example: output then
          // input sets inbound to false at the output, and the input leaves it, because hasOut is
          // already true.
          if (!hasOut)
            operation.setInbound(true);

          // Faults must come after input and output; only the first such violation in an operation
          // is reported.
          if (!wrongOrder && hasFault) {
            wrongOrder = true;
            wrongContentOrder(wsdl, true, element, element);
          }

          addParam(wsdl, next, item, operation);
        } else if ("output".equals(next)) {
          if (hasOut)
            doubleTag(wsdl, element, item);
          hasOut = true;

          if (!hasIn)
            operation.setInbound(false);

          if (!wrongOrder && hasFault) {
            wrongOrder = true;
            wrongContentOrder(wsdl, true, element, element);
          }

          addParam(wsdl, next, item, operation);
        } else if ("fault".equals(next)) {
          // Any number of faults is allowed, so there is no duplicate check.
          hasFault = true;
          addParam(wsdl, next, item, operation);
        } else
          notAllowedTag(wsdl, true, item, element);
      } else if (isEmptyNSp(subname))
        notAllowedTag(wsdl, true, item, element);
      else
        next = addExtension(item, operation);

      // The order hook has an empty body; last and next are kept only to call it.
      checkOperationOrder(last, next);
      last = next;
    }
  }

  /**
   * Order check for the children of an operation; currently does nothing.
   */
  private void checkOperationOrder(String last, String next)
    throws WsdlParseException {}

  /**
   * Adds a port-element to some service-object.
   */
  private void addPort(Wsdl wsdl, XElement element, WsdlService service)
    throws WsdlParseException {

    WsdlPort port = wfac.createPort();
    // The port's namespace mapping chains to the service's; the port is stored after its children.
    transferNamespaces(element, port, service);
    transferPortAttributes(wsdl, element, port);
    transferExtensibleSubelements(wsdl, element, port);
    service.putPort(wsdl, element, port);
  }

  /**
   * Reads port-attributes and adds them to some port-object.
   */
  private void transferPortAttributes(Wsdl wsdl, XElement element,
    WsdlPort port) throws WsdlParseException {

    setName(wsdl, element, port);
    // binding is required and resolved as a qualified name against this element's prefixes.
    port.setBinding(getQName(element, getRequiredAttribute(wsdl, element,
      N_BINDING)));

    int attrsSize = XDOMHelper.countElements(element.getAttributes());

    // Same shortcut as for imports: with name and binding present, two attributes means no other
    // one to check.
    if (attrsSize == 2)
      return;

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // Every other attribute is reported and none is stored; foreign-namespace ones count only as
      // warnings.
      if ((!N_NAME.equals(aname)) && (!N_BINDING.equals(aname)))
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  /**
   * Adds all subelements of some <i>element</i> to some extensible-element (node)
   * 
   * @throws WsdlParseException
   */
  private void transferExtensibleSubelements(Wsdl wsdl, XElement element,
    WsdlNodeExtensible node) throws WsdlParseException {

    Iterator subelements = element.getSubElements();
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();

      XName subname = item.getXName();

      // WSDL children may only be documentation, children without namespace are errors, and all
      // other children become extensions.
      if (isWsdl(subname)) {
        if (!transferDocumentation(wsdl, i, item, node))
          notAllowedTag(wsdl, true, item, element);
      } else if (isEmptyNSp(subname))
        notAllowedTag(wsdl, true, item, element);
      else
        addExtension(item, node);
    }
  }

  /**
   * Adds to some binding-operation-element some binding-operation-object.
   * 
   * @throws WsdlParseException
   */
  private void addBindingOperation(Wsdl wsdl, XElement element,
    WsdlBinding binding) throws WsdlParseException {

    WsdlBindingOperation bop = wfac.createBindingOperation();
    transferNamespaces(element, bop, binding);
    // setOnlyName makes name required and reports every other attribute of the binding operation.
    setOnlyName(wsdl, element, bop);
    transferBindingOperationSubelements(wsdl, element, bop);
    binding.putOperation(wsdl, element, bop);
  }

  /**
   * Adds parameter(s) input,output or fault to some operation-element in
   * WSDL-file.
   * 
   * @throws WsdlParseException
   */
  private void transferBindingOperationSubelements(Wsdl wsdl, XElement element,
    WsdlBindingOperation bop) throws WsdlParseException {

    Iterator subelements = element.getSubElements();

    boolean hasIn = false;
    boolean hasOut = false;
    boolean hasFault = false;
    boolean wrongOrder = false;

    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();
      XName subname = item.getXName();

      if (isWsdl(subname)) {
        // Documentation is taken first, so it never reaches the input, output or fault branches.
        if (transferDocumentation(wsdl, i, item, bop))
          continue;

        String name = subname.getName();

        if ("input".equals(name)) {
          if (hasIn)
            doubleTag(wsdl, element, item);
          hasIn = true;

          // Input must precede both output and faults. Example: output then input reports a wrong
          // order at the input, and no further order message is given for this operation.
          if (!wrongOrder && (hasOut || hasFault)) {
            wrongOrder = true;
            wrongContentOrder(wsdl, true, element, element);
          }

          addBindingParam(wsdl, name, item, bop);
          continue;
        } else if ("output".equals(name)) {
          if (hasOut)
            doubleTag(wsdl, element, item);
          hasOut = true;
          addBindingParam(wsdl, name, item, bop);

          // Output must precede faults; the parameter is added before the order check, so it is
          // kept even when the order is reported.
          if (!wrongOrder && hasFault) {
            wrongOrder = true;
            wrongContentOrder(wsdl, true, element, element);
          }
          continue;
        } else if ("fault".equals(name)) {
          // Faults are added without a duplicate check.
          addBindingParam(wsdl, name, item, bop);
          continue;
        }
      }

      // Reached by WSDL children other than documentation, input, output or fault and by all
      // non-WSDL children; only foreign-namespace ones become extensions.
      if (isOther(subname)) {
        try {
          bop.addExtension(item);
        } catch (InvalidArgumentException e) {
          logger.error("IBF.lib_cor.001560",
            "Exception in transferBindingOperations... in WsdlParser: ", e);
          throw new UnexpectedException(e);
        }
      } else
        notAllowedTag(wsdl, true, item, element);

      // The order hook has an empty body and receives nulls.
      checkBindingOperationOrder(null, null);
    }
  }

  /**
   * Order check for the children of a binding operation; currently does
   * nothing.
   */
  private void checkBindingOperationOrder(String last, String next)
    throws WsdlParseException {}

  /**
   * Adds some parameter (operation-parameter in WSDL-file) to the operation.
   * 
   * @throws WsdlParseException
   */
  private void addParam(Wsdl wsdl, String name, XElement element,
    WsdlOperation operation) throws WsdlParseException {

    WsdlParameter param;

    // Any name other than input or output builds a fault parameter; callers only pass "input",
    // "output" or "fault".
    if ("input".equals(name))
      param = wfac.createInputParameter();
    else if ("output".equals(name))
      param = wfac.createOutputParameter();
    else
      param = wfac.createFaultParameter();

    transferNamespaces(element, param, operation);
    transferParamAttributes(wsdl, name, element, param);

    Iterator subelements = element.getSubElements();
    int i = -1;

    while (subelements.hasNext()) {
      i++;
      XElement item = (XElement)subelements.next();

      // Children are chosen by local name, but transferDocumentation ignores non-WSDL ones, so a
      // documentation from another namespace is neither reported nor stored.
      if (!"documentation".equals(item.getName()))
        notAllowedTag(wsdl, true, item, element);
      else
        transferDocumentation(wsdl, i, item, param);
    }

    // Input and output are set directly, while faults are put with the Wsdl and element, which can
    // report problems while storing.
    if ("input".equals(name))
      operation.setInput(param);
    else if ("output".equals(name))
      operation.setOutput(param);
    else
      operation.putFault(wsdl, element, param);
  }

  /**
   * Transfers some <i>element</i> XElement and its attributes into some
   * WSDL-operation-parameter-object (input, output or fault)
   */
  private void transferParamAttributes(Wsdl wsdl, String name,
    XElement element, WsdlParameter param) throws WsdlParseException {

    String att = element.getAttributeValue(N_NAME);

    // name is optional for input and output but required for faults.
    if (att == null) {
      if ("fault".equals(name))
        missingAttribute(wsdl, element, N_NAME);
    } else
      param.setName(att);

    // message is required for every parameter kind and resolved as a qualified name.
    param.setMessage(getQName(element, getRequiredAttribute(wsdl, element,
      N_MESSAGE)));

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // Besides name and message, foreign-namespace attributes are stored and all others are
      // errors.
      if ((!N_NAME.equals(aname)) && (!N_MESSAGE.equals(aname))) {
        if (isOther(aname))
          param.putAttribute(wsdl, element, attribute);
        else
          notAllowedAttribute(wsdl, element, attribute);
      }
    }
  }

  /**
   * Adds input or output- or faultbindingparameter-elements to the
   * bindingoperation-object.
   * 
   * @throws WsdlParseException
   */
  private void addBindingParam(Wsdl wsdl, String name, XElement element,
    WsdlBindingOperation boperation) throws WsdlParseException {

    WsdlBindingParameter bparam;

    if ("input".equals(name))
      bparam = wfac.createBindingInputParameter();
    else if ("output".equals(name))
      bparam = wfac.createBindingOutputParameter();
    else
      // fault
      bparam = wfac.createBindingFaultParameter();

    // The binding parameter's namespace mapping chains to the binding operation's.
    transferNamespaces(element, bparam, boperation);
    transferBindingParamAttributes(wsdl, name, element, bparam);
    // Children follow the extensible rule: documentation or foreign-namespace extensions only.
    transferExtensibleSubelements(wsdl, element, bparam);

    // Input and output are set without the operation's own check; faults go through putFault with
    // the Wsdl and element.
    if ("input".equals(name))
      boperation.setInputWithoutCheck(bparam);
    else if ("output".equals(name))
      boperation.setOutputWithoutCheck(bparam);
    else
      // fault
      boperation.putFault(wsdl, element, bparam);
  }

  /**
   * Transfers some <i>element</i> XElement and it's attributes to some
   * bindingparameter-object.
   */
  private void transferBindingParamAttributes(Wsdl wsdl, String name,
    XElement element, WsdlBindingParameter bparam) throws WsdlParseException {

    boolean hasName = false;

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName aname = attribute.getXName();

      // name is the only attribute a binding parameter may have; every other one is reported.
      if (N_NAME.equals(aname)) {
        bparam.setName(attribute.getValue());
        hasName = true;
      } else
        notAllowedAttribute(wsdl, element, attribute);
    }

    // name is required only for faults; a missing name on input or output is accepted.
    if ("fault".equals(name) && !hasName) {
      missingAttribute(wsdl, element, N_NAME);
    }
  }

  /**
   * Checks if given XName contains URI of wsdls namespace.
   * 
   * @param name
   *          - XName of XElement
   * @return if <i>namespace</i>'s string element equals to default namespace of
   *         Wsdl (http://schemas.xmlsoap.org/wsdl/ or
   *         "http://schemas.xmlsoap.org/wsdl"
   */
  static boolean isWsdl(final XName name) {

    // Only the namespace URI is compared; the local name plays no part.
    String namespace = name.getXNamespace().getUri();

    return ("http://schemas.xmlsoap.org/wsdl/".equals(namespace)
      || "http://schemas.xmlsoap.org/wsdl".equals(namespace));
  }

  static boolean isOther(final XName name) {
    // True only for a non-empty namespace other than WSDL; such attributes are stored or only
    // warned about, and such elements become extensions.
    return !isWsdl(name) && !isEmptyNSp(name);
  }

  private static boolean isEmptyNSp(final XName name) {
    final XNamespace namespace = name.getXNamespace();
    // An empty namespace URI counts as no namespace.
    return StringUtil.isStringEmpty(namespace.getUri());
  }

  private XName getQName(XElement element, String qname)
    throws WsdlParseException {

    // Delegates to XsdHelper with the element as the context for resolving the value's prefix.
    return XsdHelper.getQNameFromXElement(qname, element);
  }

  private void setName(Wsdl wsdl, XElement element, WsdlNodeNameable nameable)
    throws WsdlParseException {

    // In no-stop mode or with "DoNotCheck" a missing name is set as null.
    nameable.setName(getRequiredAttribute(wsdl, element, N_NAME));
  }

  private void setOnlyName(Wsdl wsdl, XElement element,
    WsdlNodeNameable nameable) throws WsdlParseException {
    // Besides a required name, every other attribute is reported, including foreign-namespace
    // ones, which count only as warnings.
    setName(wsdl, element, nameable);

    Iterator attributes = element.getAttributes();

    while (attributes.hasNext()) {
      XAttribute attribute = (XAttribute)attributes.next();
      XName name = attribute.getXName();

      if (!N_NAME.equals(name))
        notAllowedAttribute(wsdl, element, attribute);
    }
  }

  private String getRequiredAttribute(Wsdl wsdl, XElement element, XName name)
    throws WsdlParseException {

    // Returns null after the missing attribute was recorded, when parseError did not throw;
    // callers pass that null on.
    String ret = element.getAttributeValue(name);
    if (ret == null)
      missingAttribute(wsdl, element, name);

    return ret;
  }

  private void missingAttribute(Wsdl wsdl, XElement element, XName name)
    throws WsdlParseException {

    parseError(wsdl, true, StandardMessagesProvider.getObligatoryAttributeMessage(
      name.getName(), XDOMHelper.getXElementPath(element)));
  }

  private void parseError(Wsdl wsdl, boolean fatal, String id)
    throws WsdlParseException {

    // Message without arguments, built from the id alone.
    BabelMessage mess = new BabelMessage(id);
    parseError(wsdl, fatal, mess);
  }

  private BabelMessage parseError(Wsdl wsdl, boolean fatal, String id,
    String arg1, String arg2) throws WsdlParseException {

    // Returns the message so that checkRootName can throw it itself after it was recorded.
    BabelMessage mess = new BabelMessage(id, arg1, arg2);
    parseError(wsdl, fatal, mess);

    return mess;
  }

  private void wrongContentOrder(Wsdl wsdl, boolean fatal, XElement element,
    WsdlNode node) throws WsdlParseException {

    // The message lists the element's child names and the node path of the WSDL node.
    parseError(wsdl, fatal, StandardMessagesProvider.getWrongContentOrderMessage(
      getChildrenDescription(element), WsdlHelper.getNodePath(node)));
  }

  private void wrongContentOrder(Wsdl wsdl, boolean fatal, XElement element,
    XElement parent) throws WsdlParseException {

    // Same message, but with the XML path of the parent element instead of a node path.
    parseError(wsdl, fatal, StandardMessagesProvider.getWrongContentOrderMessage(
      getChildrenDescription(element), XDOMHelper.getXElementPath(parent)));
  }

  private void notAllowedTag(Wsdl wsdl, boolean fatal, XElement subelement,
    WsdlNode node) throws WsdlParseException {
    // Reports the tag under the WSDL node's path; the overload below uses the XML element's path.
    parseError(wsdl, fatal, StandardMessagesProvider.getTagNotAllowedMessage(subelement
      .getName(), WsdlHelper.getNodePath(node)));
  }

  private void notAllowedTag(Wsdl wsdl, boolean fatal, XElement subelement,
    XElement element) throws WsdlParseException {

    parseError(wsdl, fatal, StandardMessagesProvider.getTagNotAllowedMessage(subelement
      .getName(), XDOMHelper.getXElementPath(element)));
  }

  static void notAllowedAttribute(Wsdl wsdl, XElement element,
    XAttribute attribute) throws WsdlParseException {

    // Fatal unless the attribute is in a foreign namespace. Example: a "foo" attribute without
    // namespace is an error, while one in a foreign namespace is only recorded as a warning and
    // never throws.
    parseError(wsdl, !isOther(attribute.getXName()), StandardMessagesProvider
      .getAttributeNotAllowedMessage(attribute.getXName().getQName(), attribute
        .getValue(), XDOMHelper.getXElementPath(element)));
  }

  static void doubleTag(final Wsdl wsdl, XElement element, XElement subelement)
    throws WsdlParseException {
    // Always fatal; used for a repeated input or output.
    parseError(wsdl, true, StandardMessagesProvider.getDoubleChildElementMessage(subelement
      .getName(), XDOMHelper.getXElementPath(element)));
  }

  static void doubleTag(final Wsdl wsdl, WsdlNode node, WsdlNode child)
    throws WsdlParseException {
    // Same double-child message, built from nodes instead of XML elements.
    parseError(wsdl, true, StandardMessagesProvider.getDoubleChildElementMessage(child
      .getElementName(), WsdlHelper.getNodePath(node)));
  }

  static void doubleNode(Wsdl wsdl, String node, String child,
    String attributeValue, String attributeName) throws WsdlParseException {
    // Always fatal; arguments are passed to the message in the order child, node, value, attribute
    // name.
    parseError(wsdl, true, StandardMessagesProvider.getDoubleChildNodeMessage(child, node,
      attributeValue, attributeName));
  }

  /**
   * Central reporting: with a null Wsdl or the "DoNotCheck" property nothing is recorded or
   * thrown. Otherwise the message is recorded with its severity, and an error also throws unless
   * the no-stop flag is set; warnings never throw.
   */
  static void parseError(Wsdl wsdl, boolean fatal, BabelMessage bm)
    throws WsdlParseException {

    // a not allowed attribute from a foreign namespace is reported with fatal == false
    boolean error = fatal;

    Level severity;

    if (error)
      severity = Level.ERROR;
    else
      severity = Level.WARNING;

    if (wsdl != null && !"DoNotCheck".equals(wsdl.getProperty())) {
      CheckMessage cm = new CheckMessage(bm, severity);
      wsdl.addParserError(cm);

      // In no-stop mode errors are only collected on the Wsdl and parsing goes on.
      if (error && !wsdl.isDoNotStopAtFirstErrorWhenParsing()) {
        logger.log(Level.ERROR, (Category) null, "IBF.lib_cor.001561",
          "Parse error - {0}", (Throwable) null, bm.toString());
        throw new WsdlParseException(bm);
      }
    }
  }

}
