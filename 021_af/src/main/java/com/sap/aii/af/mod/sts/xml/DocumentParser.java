/*
 * Wraps a DOM document, parsed once in the constructor, and answers element lookups by local name
 * and an optional namespace URI. Each lookup goes through collect, which walks child elements in
 * document order, and then result, which wraps the matches in a NodeList or throws when a
 * mandatory lookup found none. findElement applies a slash path step by step, while the get
 * methods apply a single name. importXmlToElement parses a byte fragment with a second
 * DocumentParser and copies its nodes into this document.
 */
package com.sap.aii.af.mod.sts.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A parsed XML document with lookups by local name. A path such as "Header/RelatesTo" names
 * elements by local name; "find" methods match its first step at any depth below the start
 * element and each further step among the children, "get" methods match children only. A
 * mandatory lookup that finds nothing throws.
 */
public class DocumentParser
{
  private final Document document;

  public DocumentParser(InputStream is, boolean namespaceAware) throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(namespaceAware);
    // Any DOCTYPE in the input makes parse throw. A parser that does not know this feature name
    // throws from setFeature, so construction already fails there.
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    document = dbf.newDocumentBuilder().parse(is);
  }

  public Element getRootElement()
  {
    return document.getDocumentElement();
  }

  public byte[] getStringRepresentation(Element element) throws Exception
  {
    Transformer t = TransformerFactory.newInstance().newTransformer();
    // The element is serialised on its own, with no XML declaration, as UTF-8 bytes.
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    t.transform(new DOMSource(element), new StreamResult(os));
    return os.toByteArray();
  }

  public String getElementValue(Element element)
  {
    // Concatenates the text of all descendants, not only the direct text children.
    return element.getTextContent();
  }

  /** The attribute's value, or null when the element has no such attribute. */
  public String getAttribute(Element element, String name)
  {
    Attr attr = element.getAttributeNode(name);
    return attr == null ? null : attr.getValue();
  }

  public NodeList findElement(Element start, String path, boolean mandatory) throws Exception
  {
    // Example "Header/RelatesTo": first every Header at any depth below start is found (start
    // itself never counts), then the RelatesTo children of each, in document order.
    String[] steps = path.split("/");
    List<Element> current = new ArrayList<Element>();
    collect(start, steps[0], "*", true, current);
    for (int i = 1; i < steps.length; i++)
    {
      List<Element> next = new ArrayList<Element>();
      for (Element e : current)
        collect(e, steps[i], "*", false, next);
      current = next;
    }
    return result(current, path, mandatory);
  }

  public Element findFirstElement(Element start, String path, boolean mandatory) throws Exception
  {
    NodeList nl = findElement(start, path, mandatory);
    // With mandatory false and nothing found, this returns null instead of throwing.
    return nl.getLength() == 0 ? null : (Element) nl.item(0);
  }

  public Element findLastElement(Element start, String path, boolean mandatory) throws Exception
  {
    NodeList nl = findElement(start, path, mandatory);
    return nl.getLength() == 0 ? null : (Element) nl.item(nl.getLength() - 1);
  }

  /** First child element of that local name. */
  public Element getFirstElement(Element parent, String localName, boolean mandatory) throws Exception
  {
    return getFirstElement(parent, "*", localName, mandatory);
  }

  /** First child element of that namespace and local name; "*" matches any. */
  public Element getFirstElement(Element parent, String namespace, String localName, boolean mandatory) throws Exception
  {
    List<Element> found = new ArrayList<Element>();
    collect(parent, localName, namespace, false, found);
    NodeList nl = result(found, localName, mandatory);
    return nl.getLength() == 0 ? null : (Element) nl.item(0);
  }

  /** All elements of that local name below start, at any depth. */
  public NodeList getElement(Element start, String localName, boolean mandatory) throws Exception
  {
    List<Element> found = new ArrayList<Element>();
    collect(start, localName, "*", true, found);
    return result(found, localName, mandatory);
  }

  /** All elements of that namespace and local name in the document. */
  public NodeList getElement(String namespace, String localName, boolean mandatory) throws Exception
  {
    return getElement(document.getDocumentElement(), namespace, localName, mandatory);
  }

  private NodeList getElement(Element start, String namespace, String localName, boolean mandatory) throws Exception
  {
    List<Element> found = new ArrayList<Element>();
    // Unlike the public getElement(Element, ...), the start element itself can match here, so a
    // search started from the root includes the root element.
    if (matches(start, localName, namespace)) found.add(start);
    collect(start, localName, namespace, true, found);
    return result(found, localName, mandatory);
  }

  /**
   * Parses the fragment with the prefixes in scope at the element and appends its elements to it.
   */
  public void importXmlToElement(Element element, byte[] xml) throws Exception
  {
    StringBuilder wrapper = new StringBuilder("<w");
    // The walk goes from the element up to the root, and the first declaration seen for each name
    // wins. So the innermost binding of each prefix is the one copied onto the wrapper.
    java.util.Set<String> declared = new java.util.HashSet<String>();
    for (Node n = element; n instanceof Element; n = n.getParentNode())
    {
      NamedNodeMap attrs = n.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
      {
        Attr a = (Attr) attrs.item(i);
        if (a.getName().startsWith("xmlns") && declared.add(a.getName()))
          wrapper.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
      }
    }
    // Binds ds to the XML signature namespace unless the element or one of its ancestors already
    // declares xmlns:ds.
    if (declared.add("xmlns:ds"))
      wrapper.append(" xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"");
    byte[] head = wrapper.append('>').toString().getBytes("UTF-8");
    byte[] tail = "</w>".getBytes("UTF-8");
    // The fragment sits byte for byte between the wrapper's tags. It must therefore be UTF-8 and
    // must not carry its own XML declaration, which XML allows only at the very start of a
    // document.
    byte[] all = new byte[head.length + xml.length + tail.length];
    System.arraycopy(head, 0, all, 0, head.length);
    System.arraycopy(xml, 0, all, head.length, xml.length);
    System.arraycopy(tail, 0, all, head.length + xml.length, tail.length);
    // Always parsed namespace-aware, whatever this parser was built with, so prefixes in the
    // fragment resolve against the copied declarations.
    Element parsed = new DocumentParser(new ByteArrayInputStream(all), true).getRootElement();
    // Every child of the wrapper is copied, including text and comments. importNode is needed
    // because nodes of another document cannot be appended directly.
    for (Node n = parsed.getFirstChild(); n != null; n = n.getNextSibling())
      element.appendChild(document.importNode(n, true));
  }

  private static boolean matches(Element e, String localName, String namespace)
  {
    // Without namespace awareness the local name is null, so the full node name, prefix included,
    // is compared: "p:To" does not match "To". The namespace URI is then null too, so only "*"
    // matches the namespace.
    String name = e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    return ("*".equals(localName) || localName.equals(name))
        && ("*".equals(namespace) || namespace.equals(e.getNamespaceURI()));
  }

  private static void collect(Element parent, String localName, String namespace, boolean deep, List<Element> found)
  {
    // Pre-order: a matching element is added before its matching descendants.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (!(n instanceof Element)) continue;
      if (matches((Element) n, localName, namespace)) found.add((Element) n);
      if (deep) collect((Element) n, localName, namespace, true, found);
    }
  }

  private static NodeList result(final List<Element> found, String path, boolean mandatory) throws Exception
  {
    if (mandatory && found.isEmpty())
      throw new Exception("Mandatory element not found: " + path);
    // The NodeList reads the list directly, not a copy, and an index at or past the end gives
    // null.
    return new NodeList()
    {
      public Node item(int index)
      {
        return index < found.size() ? found.get(index) : null;
      }

      public int getLength()
      {
        return found.size();
      }
    };
  }
}
