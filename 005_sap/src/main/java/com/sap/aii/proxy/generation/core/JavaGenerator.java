/*
 * Turns a WSDL document into generated Java classes and gathers them into one shared set that
 * getSources returns. The package-name constructor switches on RFC mode. In that mode addProxies
 * first swaps input and output in the port type's operations and removes the time and date simple
 * types, then parses the WSDL and requires an SAP RFC binding. toJava runs one generator for each
 * port type, each message (RFC only), each global element (non-RFC only), each fault, and each
 * complex or enumeration simple type. Complex types are resolved last, against a map of every type
 * collected, so getSources is meant to be read after generation.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.GenerationType;
import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.JavaSource;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.api.ProxyGenerator;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMappingFactory;
import com.sap.aii.proxy.generation.core.nameMapping.LocalNameMapping;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xml.jdom.Attribute;
import com.sap.aii.util.xml.jdom.Document;
import com.sap.aii.util.xml.jdom.Element;
import com.sap.aii.util.xml.jdom.Namespace;
import com.sap.aii.util.xml.xdom.XDocument;
import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdComplexType;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdSimpleType;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class JavaGenerator implements ProxyGenerator, WsdlTags {

  private static final Logger LOG = Logger.getLogger(JavaGenerator.class.getName());
  /**
   * Name mapping passed to every generator; toJava registers each parsed WSDL with it before any
   * generator runs.
   */
  private GlobalNameMapping globalNames;
  private LocalNameMapping localNames;
  /**
   * Handed unchanged to every generator this class creates.
   */
  private Info.ClassMap oldFiles;
  /**
   * Every generated class collected so far; add keeps nulls out, and because this is a set an
   * equal class is held once.
   */
  private Set classes = new HashSet();
  /**
   * True only when the package-name constructor was used; it picks the RFC or plain branch in
   * addProxies and toJava.
   */
  private boolean isRfc;
  private GenerationType type;
  /**
   * wsdl and binding hold what the last toJava call received.
   */
  private Wsdl wsdl;
  private SapBinding binding;

  /**
   * Plain, non-RFC mode: isRfc stays false and the mapping comes from the factory without a
   * package.
   */
  public JavaGenerator(Info.ClassMap oldFiles, GenerationType type) {
    this.oldFiles = oldFiles;
    this.type = type;
    globalNames = GlobalNameMappingFactory.getMapping();
  }

  /**
   * RFC mode needs a package name with non-blank text; null, "" or "  " is logged and rejected
   * with NO_PACKAGE_NAME.
   */
  public JavaGenerator(Info.ClassMap oldFiles, String packageName, GenerationType type)
      throws ProxyGenerationException {
    if (packageName != null && !packageName.trim().equals("")) {
      isRfc = true;
      this.oldFiles = oldFiles;
      this.type = type;
      globalNames = GlobalNameMappingFactory.getMapping(packageName);
    } else {
      ProxyGenerationException proxGenExcep = new ProxyGenerationException(
          MessageId.NO_PACKAGE_NAME);
      LOG.log(Level.ERROR, "IBF.aiiprx.002410",
          "Unexpected error while instantiating \"{0}\".", proxGenExcep,
          getClass().toString());
      throw proxGenExcep;
    }
  }

  /**
   * The order matters: in RFC mode the document is rewritten before it is parsed, so the parser
   * sees the swapped directions.
   */
  public void addProxies(XDocument wsdlDoc) throws ProxyGenerationException {
    SapBinding binding = null;
    Document doc = Document.wrap(wsdlDoc);
    if (isRfc) {
      // Null when the root is not a WSDL definitions element or it has no portType.
      doc = getOutboundWsdl(doc);
      if (doc == null) {
        throw new ProxyGenerationException(MessageId.MISSING_BINDING);
      }
    }
    WsdlParser parser = new WsdlParser();
    Wsdl wsdl = parser.parseWsdl(doc.unwrap());
    if (isRfc) {
      // RFC mode needs a binding carrying the RFC extension; without one generation stops here.
      binding = getSapBinding(wsdl);
      if (binding == null) {
        LOG.errorWithID("IBF.aiiprx.002411", "Binding tag for RFC proxy missing in WSDL.");
        throw new ProxyGenerationException(MessageId.MISSING_BINDING);
      }
    }
    toJava(wsdl, binding);
  }

  /**
   * Stores the WSDL and binding, then runs the generators in a fixed order and adds each one's
   * classes to the shared set.
   */
  private void toJava(Wsdl wsdl, SapBinding binding) throws ProxyGenerationException {
    // Names must be known to the mapping before the generators below ask it for Java names.
    globalNames.addWsdl(wsdl);
    this.wsdl = wsdl;
    this.binding = binding;
    List portTypes = wsdl.getPortTypes();
    for (int i = 0; i < portTypes.size(); i++) {
      WsdlPortType portType = (WsdlPortType) portTypes.get(i);
      PortTypeGenerator portTypeGenerator = new PortTypeGenerator(portType, globalNames, oldFiles,
          wsdl, binding, isRfc, type);
      addClasses(portTypeGenerator);
    }

    List messages = wsdl.getMessages();
    // isRfc is part of the loop condition, so in plain mode no message classes are made at all.
    for (int i = 0; isRfc && i < messages.size(); i++) {
      WsdlMessage message = (WsdlMessage) messages.get(i);
      GlobalMessageGenerator messageGenerator = new GlobalMessageGenerator(message,
          globalNames, oldFiles, wsdl, binding, isRfc);
      addClasses(messageGenerator);
    }
    Hashtable elementList = wsdl.getElements();
    Collection elements = elementList.values();
    Iterator iter = elements.iterator();
    // The reverse of the message loop: global elements get classes only in plain mode.
    while (!isRfc && iter.hasNext()) {
      XsdElement element = (XsdElement) iter.next();
      ElementGenerator elementGenerator = new ElementGenerator(element, globalNames,
          oldFiles, wsdl, binding, isRfc);
      addClasses(elementGenerator);
    }
    // Fault classes are made in both modes.
    Set faults = wsdl.getFaults();
    Iterator faultIter = faults.iterator();
    while (faultIter.hasNext()) {
      WsdlParameter fault = (WsdlParameter) faultIter.next();
      ParameterGenerator parameterGenerator = new ParameterGenerator(fault, globalNames,
          oldFiles, wsdl, binding, isRfc);
      addClasses(parameterGenerator);
    }

    Hashtable cTypes = wsdl.getTypes();
    Collection types = cTypes.values();
    // Maps each complex type's QName to its outer proxy type class; it fills during the loop and
    // is resolved only after it.
    Map proxyTypeClasses = new HashMap();
    Iterator typeIter = types.iterator();
    while (typeIter.hasNext()) {
      Object type = typeIter.next();
      if (type instanceof XsdComplexType) {
        XsdComplexType cType = (XsdComplexType) type;
        LOG.info("generating complexType " + cType.getQName().toString());
        GlobalComplexTypeGenerator complexTypeGenerator = new GlobalComplexTypeGenerator(
            cType, globalNames, oldFiles, wsdl, binding, isRfc);
        addClasses(complexTypeGenerator, cType.getQName(), proxyTypeClasses);
      } else if (type instanceof XsdSimpleType) {
        XsdSimpleType sType = (XsdSimpleType) type;
        // Only enumeration simple types get a class; other simple types produce nothing here.
        if (Wsdl.isEnumType(sType)) {
          SimpleTypeGenerator tClass = new SimpleTypeGenerator(sType, globalNames, oldFiles,
              wsdl, binding, isRfc);
          addClasses(tClass);
        }
      }
    }
    // Run after the loop so that every complex type is in the map when each one is turned into a
    // class.
    resolveComplexProxyTypes(proxyTypeClasses);
  }

  /**
   * Checks the bindings in order and stops at the first one with the RFC extension; returns null
   * if none has it.
   */
  private static SapBinding getSapBinding(Wsdl wsdl) throws ProxyGenerationException {
    List bindings = wsdl.getBindings();
    SapBinding sap = null;
    for (int i = 0; i < bindings.size() && sap == null; i++) {
      sap = getSapBinding((WsdlBinding) bindings.get(i), wsdl);
    }
    return sap;
  }

  /**
   * A binding counts as SAP RFC when one of its extension elements is named binding in the RFC
   * functions namespace.
   */
  private static SapBinding getSapBinding(WsdlBinding binding, Wsdl wsdl)
      throws ProxyGenerationException {
    List extentions = binding.getExtentions();
    SapBinding sap = null;
    for (int i = 0; i < extentions.size() && sap == null; i++) {
      Element element = Element.wrap((XElement) extentions.get(i));
      if (element.getName().equals("binding")
          && element.getNamespace().getURI().equals("urn:sap-com:document:sap:rfc:functions")) {
        sap = new SapBinding(binding, wsdl);
      }
    }
    return sap;
  }

  /**
   * Null entries are skipped; every other entry must be a GenericClass, or the cast throws.
   */
  private void addClasses(Set classes) {
    Iterator iter = classes.iterator();
    while (iter.hasNext()) {
      Object cl = iter.next();
      if (cl != null) {
        add((GenericClass) cl);
      }
    }
  }

  /**
   * Adds the generator's extra classes, then its main class.
   */
  private void addClasses(GlobalSimpleGenerator generator) {
    addClasses(generator.getAdditionalClasses());
    add(generator.getGenericClass());
  }

  /**
   * Adds only the extra classes now; the outer proxy type class goes into the map under qName to
   * be resolved later.
   */
  private void addClasses(GlobalItemGenerator generator, XsdQName qName, Map proxyTypeClasses) {
    addClasses(generator.getAdditionalClasses());
    proxyTypeClasses.put(qName, generator.getOuterProxyTypeClass());
  }

  /**
   * Adds the main and extra classes; the proxy type class goes into the map only when the
   * generator has one.
   */
  private void addClasses(ElementGenerator generator, XsdQName qName, Map proxyTypeClasses) {
    add(generator.getGenericClass());
    addClasses(generator.getAdditionalClasses());
    ProxyTypeClass proxyType = generator.getProxyTypeClass();
    if (proxyType != null) {
      proxyTypeClasses.put(qName, generator.getProxyTypeClass());
    }
  }

  private void addClasses(GlobalMessageGenerator generator) {
    addClasses(generator.getAdditionalClasses());
    add(generator.getGenericOuterClass());
  }

  /**
   * Reverses the direction of each operation in the first portType: for example <input
   * message="A"/><output message="B"/> becomes <output message="A"/><input message="B"/>. Only the
   * first input and first output child of each operation are renamed.
   */
  private Document getOutboundWsdl(Document inWsdl) {
    Document wsdl = inWsdl;
    Namespace wsdlNamespace = getWsdlNameSpace(wsdl);
    Element def = wsdl.getRootElement();
    if (def.getName().equals("definitions") && def.getNamespace().equals(wsdlNamespace)) {
      Element portType = def.getChild("portType", wsdlNamespace);
      if (portType == null) {
        return null;
      }
      List elements = portType.getChildren("operation", wsdlNamespace);
      for (int i = 0; i < elements.size(); i++) {
        Element operation = (Element) elements.get(i);
        Element in = operation.getChild("input", wsdlNamespace);
        Element out = operation.getChild("output", wsdlNamespace);
        operation.getChildren("fault", wsdlNamespace);
        if (in != null) {
          in.setName("output");
        }
        if (out != null) {
          out.setName("input");
        }
      }
      // After the swap the time and date simple types are removed from the same document, which is
      // then returned.
      replaceTimeDate(wsdl);
      return wsdl;
    }
    return null;
  }

  /**
   * Builds an element whose name is the opposite of e's (anything not named input becomes input).
   * It moves e's attributes and its child elements and text over, and declares e's extra
   * namespaces on the new element.
   */
  private Element getElement(Element e) {
    Element element;
    if (e.getName().equals("input")) {
      element = new Element("output", e.getNamespace());
    } else {
      element = new Element("input", e.getNamespace());
    }
    List atts = e.getAttributes();
    for (int i = 0; i < atts.size(); i++) {
      Attribute att = (Attribute) atts.get(i);
      e.removeAttribute(att.getName());
      element.addAttribute(att);
    }
    List elems = e.getChildren();
    e.removeChildren();
    for (int i = 0; i < elems.size(); i++) {
      Object o = elems.get(i);
      if (o instanceof Element) {
        element.addContent((Element) o);
      } else if (o instanceof String) {
        element.addContent((String) o);
      }
    }
    List n = e.getAdditionalNamespaces();
    for (int i = 0; i < n.size(); i++) {
      element.addNamespaceDeclaration((Namespace) n.get(i));
    }
    return element;
  }

  private Namespace getWsdlNameSpace(Document doc) {
    // The root element's namespace is taken as the WSDL namespace for all lookups.
    return doc.getRootElement().getNamespace();
  }

  /*
   * Removes the simple types time, date, genericDate and genericTime from the schema.
   */
  private void replaceTimeDate(Document wsdl) {
    Namespace wsdlNamespace = getWsdlNameSpace(wsdl);
    Element def = wsdl.getRootElement();
    Element types = def.getChild("types", wsdlNamespace);
    Namespace xmlNamespace = Namespace.getNamespace("http://www.w3.org/2001/XMLSchema");
    Element date = new Element("restriction", xmlNamespace);
    date.addAttribute("base", "xsd:string");
    Element maxLength = new Element("maxLength", xmlNamespace);
    maxLength.addAttribute("value", "20");
    date.addContent(maxLength);
    Element time = (Element) date.clone();
    // Needs a types element holding a schema in the XML Schema namespace; matching is by each
    // simpleType's name attribute.
    Element schema = types.getChild("schema", xmlNamespace);
    List simpleTypes = schema.getChildren("simpleType", xmlNamespace);
    for (int i = 0; i < simpleTypes.size(); i++) {
      Element simpleType = (Element) simpleTypes.get(i);
      String name = simpleType.getAttribute("name").getValue();
      if (name.equals("time")) {
        schema.removeContent(simpleType);
      } else if (name.equals("date")) {
        schema.removeContent(simpleType);
      } else if (name.equals("genericDate")) {
        schema.removeContent(simpleType);
      } else if (name.equals("genericTime")) {
        schema.removeContent(simpleType);
      }
    }
  }

  public Info getGenInfo() {
    // Gives a new Info on each call, holding nothing gathered by this generator.
    return new Info();
  }

  /**
   * Copies every class collected so far into an array; the order is that of the HashSet, so it is
   * not fixed.
   */
  public JavaSource[] getSources() {
    return (JavaSource[]) classes.toArray(new JavaSource[classes.size()]);
  }

  public void generateProxy(XDocument wsdl) throws ProxyGenerationException {
    addProxies(wsdl);
  }

  /**
   * Generates the proxy from the WSDL definitions element, passed to addProxies as the root of a
   * document.
   */
  public void generateProxy(XElement wsdl) throws ProxyGenerationException {
    addProxies(new com.sap.aii.util.xml.xdom.XDOMFactory().newXDocument().setRoot(wsdl));
  }

  /**
   * This generator writes no templates.
   */
  public JavaSource[] getTemplates() {
    return new JavaSource[0];
  }

  /**
   * Nulls are ignored, since several generators may return no class.
   */
  private void add(GenericClass cl) {
    if (cl != null) {
      classes.add(cl);
    }
  }

  /**
   * Each proxy type class gets the whole map, so it can build its class while every other
   * collected type is in reach; null results are dropped by add.
   */
  private void resolveComplexProxyTypes(Map map) {
    Collection entries = map.values();
    Iterator i = entries.iterator();
    while (i.hasNext()) {
      Object o = i.next();
      ProxyTypeClass cl = (ProxyTypeClass) o;
      add(cl.getGenericClass(map));
    }
  }

  private void addGenericClasses(Set cl) {
    // Unlike add, this does not filter out null.
    classes.addAll(cl);
  }
}
