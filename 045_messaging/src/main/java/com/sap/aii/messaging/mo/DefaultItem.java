/*
 * Holds an item's XML content in one of two forms, a DOM element in rep or raw bytes in bin, and
 * converts between them on demand. setData stores bytes and only peeks at the root tag to learn
 * its names. getElement later turns those bytes into a DOM tree through unmarshal. marshal either
 * replays the bytes through SAX to an XMLWriter or writes the DOM form through the inherited path.
 * setData, setElement and unmarshal each clear the other form, and the two parser factories are
 * static, built once by whichever constructor runs first.
 */
package com.sap.aii.messaging.mo;

import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultItem extends ItemObject {

  // ==============> member variables

  protected Element rep;
  /**
   * Raw bytes set through setData. While non-null they take precedence over rep in getElement,
   * marshal and both getData methods.
   */
  protected Binary bin;

  protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

  /**
   * Owner document for rep when unmarshal builds it, and readContent creates every child node from
   * it. setElement nulls it, so readContent must not run on an element supplied that way.
   */
  protected transient Document nodefactory;

  /**
   * Volatile because the constructor publishes it through double-checked locking. spfactory is
   * assigned earlier in the same block, so a thread that reads dbfactory as non-null also sees
   * spfactory.
   */
  protected static volatile DocumentBuilderFactory dbfactory;
  protected static SAXParserFactory spfactory;

  // ==============> construction

  public DefaultItem() {

    this(null, null, null);

  }

  public DefaultItem(
    String nsuri,
    String lcname,
    String defaultPrefix) {

    super(nsuri, lcname, defaultPrefix);

    // The unsynchronized test skips the lock once setup is done. The repeated test inside the lock
    // stops two threads that both saw null from building the factories twice. The lock is this
    // type's Class object, looked up once into defaultItemClass.
    if (dbfactory == null) {

      synchronized (defaultItemClass == null ? (defaultItemClass = classForName("com.sap.aii.messaging.mo.DefaultItem")) : defaultItemClass) {

        if (dbfactory == null) {

          // create the factories with this class's loader as
          // context classloader, then restore the previous one

          ClassLoader cl_this = Thread.currentThread().getContextClassLoader();
          ClassLoader cl_new = this.getClass().getClassLoader();

          try {

            // The factory lookups use the thread's context class loader, so it is switched to the
            // loader of this item's class while they run. The finally block restores the caller's
            // loader even if creation fails.
            Thread.currentThread().setContextClassLoader(cl_new);

            spfactory = SAXParserFactory.newInstance();
            spfactory.setNamespaceAware(true);

            // Disabling external entities is attempted but optional. The first feature the parser
            // rejects ends the attempt, and construction continues with that parser's defaults.
            try {
              spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
              spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
              // parser does not support these features
            }

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            // Assigned last, after both factories are configured, because the outer null test
            // treats a non-null dbfactory as finished setup.
            dbfactory = dbf;

          } finally {

            Thread.currentThread().setContextClassLoader(cl_this);

          }

        }
      }

    }

  }

  // ==============> protected

  protected void readAttributes(
    XMLScanner scanner) throws XMLScanException {

    super.readAttributes(scanner);

    // Each namespace prefix the scanner reports is copied onto rep as a declaration so the DOM
    // element keeps its bindings. For example, "p" bound to "urn:x" gives xmlns:p="urn:x", and the
    // empty prefix gives xmlns="urn:x".
    Enumeration pe = scanner.getNamespacePrefixes();
    while (pe.hasMoreElements()) {

      String prfx = (String) pe.nextElement();

      rep.setAttributeNS(XMLNS_NSURI,
                         prfx.length() > 0 ? ("xmlns:" + prfx) : "xmlns",
                         scanner.mapNamespacePrefixToURI(prfx));

    }

    XMLScanner.AttributeSet attrs = scanner.getAttributes();
    String ansuri;
    String alcname;
    String avalue;

    // Every attribute, SOAP ones included, is then copied onto rep under its qualified name.
    for (int ai = 0; ai < attrs.size(); ai++) {

      ansuri = attrs.getNSURI(ai);
      alcname = attrs.getLCName(ai);
      avalue = attrs.getValue(ai);

      rep.setAttributeNS(ansuri, attrs.getQName(ai), avalue);

    }

  }

  protected void writeAttributes(
    XMLWriter writer) throws IOException {

    NamedNodeMap attrs = rep.getAttributes();

    for (int i = 0; i < attrs.getLength(); i++) {

      /* first check namespace declarations */

      Node attr = attrs.item(i);

      // A declaration is skipped when the writer already maps its URI to some prefix and that
      // prefix is the declared one, or it is the default declaration, or the writer maps the
      // declared prefix to the same URI. With urn:x bound to a, xmlns:a="urn:x" is dropped;
      // xmlns:b="urn:y" with urn:y unbound is written.
      if (XMLNS_NSURI.equals(attr.getNamespaceURI())) {
        String pfx = writer.mapNamespaceURIToPrefix(attr.getNodeValue());

        if (pfx != null &&
            (pfx.equals(attr.getLocalName()) ||
            "xmlns".equals(attr.getLocalName()) ||
            attr.getNodeValue().equals(writer.mapNamespacePrefixToURI(attr.
          getLocalName())))) {

          continue;
        }
      }

      writer.attribute(attr.getNodeName(), attr.getNodeValue());

    }

  }

  protected void readContent(
    XMLScanner scanner) throws XMLScanException {

    // Rebuilds the children into rep. depth counts open elements, starting at 1 for the item's own
    // element, and node is the element receiving children. For <a><b>x</b></a>: start b gives
    // depth 2 with node b, x goes under b, end b gives depth 1 with node a, and end a gives depth
    // 0, ending the loop.
    Element node = rep;
    Element chelem;
    Text chtext;
    XMLScanner.AttributeSet attrs;

    int state;
    int ai;
    int depth = 1;

    while (depth > 0) {

      switch (state = scanner.state()) {

        case 3: // text

          chtext = nodefactory.createTextNode(scanner.getValue());

          node.appendChild(chtext);

          scanner.next();

          break;

        case 1: // start element

          chelem = nodefactory.createElementNS(scanner.getNSURI(),
                                               scanner.getQName());

          node.appendChild(chelem);

          depth++;

          attrs = scanner.getAttributes();

          for (ai = 0; ai < attrs.size(); ai++) {

            chelem.setAttributeNS(attrs.getNSURI(ai),
                                  attrs.getQName(ai),
                                  attrs.getValue(ai));

          }

          scanner.next();

          node = chelem;

          break;

        case 2: // end element

          // The end tag that brings depth to 0 is the item's own. The scanner is not advanced past
          // it, so that tag is still current when this method returns.
          if (--depth > 0) {

            scanner.next();

            node = (Element) node.getParentNode();

          }

          break;

        // Any state other than these three aborts the read instead of being skipped.
        default:

          throw new XMLScanException("scanner in unexpected state: " + state);

      }

    }

  }

  protected void writeContent(
    XMLWriter writer) throws IOException {

    // Writes only rep's children, not rep's own tag, so rep must be non-null here.
    Node chnode = rep.getFirstChild();

    for (; chnode != null; chnode = chnode.getNextSibling()) {

      writeNode(chnode, writer);

    }

  }

  protected void writeNode(
    Node node,
    XMLWriter writer) throws IOException {

    if (node == null) {
      return;
    }

    // Recurses depth-first over elements and text only, so any other node type, such as a comment
    // or CDATA section, is skipped. Attributes, declarations included, are written as stored,
    // without the filtering writeAttributes applies to rep.
    switch (node.getNodeType()) {

      case Node.ELEMENT_NODE:

        String qname = node.getNodeName();

        writer.startElement(qname);

        NamedNodeMap attrs = node.getAttributes();

        for (int i = 0; i < attrs.getLength(); i++) {

          Node attr = attrs.item(i);

          writer.attribute(attr.getNodeName(), attr.getNodeValue());

        }

        Node chnode = node.getFirstChild();

        for (; chnode != null; chnode = chnode.getNextSibling()) {

          writeNode(chnode, writer);

        }

        writer.endElement(qname);

        break;

      case Node.TEXT_NODE:

        writer.characters(node.getNodeValue());

        break;

    }

  }

  // ==============> Unmarshallable

  public void unmarshal(
    XMLScanner scanner) throws XMLScanException {

    // Names come from the scanner's current start tag. The prefix is the text before the first
    // colon, so "ns1:Item" gives "ns1" and "Item" gives "".
    setNamespaceURI(scanner.getNSURI());
    setLocalName(scanner.getLCName());

    String qname = scanner.getQName();
    int cpos = qname.indexOf(':');

    if (cpos < 0) {
      setDefaultPrefix("");
    } else {
      setDefaultPrefix(qname.substring(0, cpos));
    }

    // Clearing bin here is why getElement saves the bytes before calling this method.
    bin = null;

    try {

      // DocumentBuilderFactory is not guaranteed thread-safe, so building a document is serialized
      // on the shared factory. Each call gets a fresh document that owns rep and its subtree.
      synchronized (dbfactory) {

        nodefactory = dbfactory.newDocumentBuilder().newDocument();

      }

      rep = nodefactory.createElementNS(nsuri, qname);

      nodefactory.appendChild(rep);

    } catch (Exception e) {

      throw new XMLScanException("failed to instantiate a dom node", e);

    }

    // readAttributes and readContent in this class write into rep and nodefactory, so both are set
    // up before the inherited unmarshal is called.
    super.unmarshal(scanner);

  }

  // ==============> Object

  public String getDataAsString() throws IOException {

    // Stored bytes are decoded as UTF-8 directly. Otherwise the item is marshalled into memory and
    // those bytes are decoded as UTF-8.
    if (bin != null) {

      return bin.toString("UTF-8");

    } else {

      StreamXMLWriter writer = StreamXMLWriter.createInstance();
      ByteArrayOutputStream ostream = new ByteArrayOutputStream();

      writer.open(ostream);

      marshal(writer);

      writer.flush();
      writer.close();

      return ostream.toString("UTF-8");

    }

  }

  public Binary getDataAsBinary() throws IOException {

    if (bin != null) {

      // Returns the stored Binary object itself.
      return bin;

    } else {

      StreamXMLWriter writer = StreamXMLWriter.createInstance();
      BinaryBufferOutputStream ostream = new BinaryBufferOutputStream();

      writer.open(ostream);

      marshal(writer);
      writer.flush();
      writer.close();

      return ostream.toBinary();

    }

  }

  public void setData(
    String value) throws XMLScanException {

    setData(new Binary(value));

  }

  public void setData(
    Binary value) throws XMLScanException {

    // rep is dropped at once. The parse below reads only the root start tag to refresh the
    // namespace URI, local name and prefix.
    this.bin = value;
    this.rep = null;

    try {

      SAXParser parser;

      synchronized (spfactory) {

        parser = spfactory.newSAXParser();

      }

      RootElementHandler handler = new RootElementHandler(this);
      BinaryBufferInputStream in = new BinaryBufferInputStream(bin);

      // RootElementHandler aborts by throwing at the first start tag, so reaching the catch is the
      // normal outcome. With malformed bytes the names keep their earlier values, and the error
      // surfaces when getElement or marshal parses the bytes in full.
      parser.parse(in, handler);

    } catch (Exception e) {
      // let unmarshal/write trigger exception
      // if necessary

    }

  }

  // ==============> DOM Interface specific methods

  public void setElement(
    Element elem) {

    // nodefactory is cleared because it owned the previous rep and not this element.
    rep = elem;
    bin = null;
    nodefactory = null;

  }

  public Element getElement() {

    // Bytes become a DOM tree lazily, on the first call after setData. On a scan failure the saved
    // bytes are restored and null is returned, leaving the bytes for marshal and the getData
    // methods.
    if (bin != null) {

      Binary data = bin;

      try {

        StreamXMLScanner scanner = StreamXMLScanner.createInstance();
        BinaryBufferInputStream istream = null;

        istream = new BinaryBufferInputStream(bin);

        scanner.open(istream);
        scanner.next();

        rep = null;

        unmarshal(scanner);
        scanner.close();

        this.bin = null;

      } catch (XMLScanException e) {

        /* keep using the buffered data */
        bin = data;
        rep = null;

      }

    }

    return rep;

  }

  public void marshal(
    XMLWriter writer) throws IOException {

    // With stored bytes, the item is written by re-parsing them with SAX and replaying each event
    // through XMLWriterHandler, without building a DOM. SAX callbacks cannot throw IOException, so
    // the handler keeps the first one and it is rethrown here. Other failures, such as malformed
    // XML, are wrapped in an IOException.
    if (bin != null) {

      try {

        SAXParser parser;

        synchronized (spfactory) {

          parser = spfactory.newSAXParser();

        }

        XMLWriterHandler handler = new XMLWriterHandler(writer);
        BinaryBufferInputStream in = new BinaryBufferInputStream(bin);

        parser.parse(in, handler);

        if (handler.error != null) {

          throw handler.error;

        }

      } catch (Exception e) {

        if (e instanceof IOException) {

          throw (IOException) e;

        }

        throw new IOException("Parsing Error: " + e);

      }

    } else {

      super.marshal(writer);

    }

  }

  static Class defaultItemClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the constructor's
   * lock expression needs no try block.
   */
  static Class classForName(
    String className) {

    try {

      return Class.forName(className);

    } catch (ClassNotFoundException e) {

      throw new NoClassDefFoundError(e.getMessage());

    }

  }

  /**
   * Copies the root tag's namespace URI, local name and prefix into the item, then throws to stop
   * the parse, since nothing after the root tag is needed. "a:Root" gives prefix "a", and "Root"
   * gives "".
   */
  static class RootElementHandler extends DefaultHandler {

    private final DefaultItem item;

    RootElementHandler(
      DefaultItem item) {

      this.item = item;

    }

    public void startElement(
      String namespaceURI,
      String localName,
      String qName,
      Attributes attrs) {

      item.nsuri = namespaceURI;
      item.lcname = localName;

      int d = qName.indexOf(':');

      if (d > 0) {

        item.defaultPrefix = qName.substring(0, d);

      } else {

        item.defaultPrefix = "";

      }

      /* stop now */
      throw new RuntimeException("terminate");

    }

  }

  /**
   * Character data is gathered and written as one chunk before the next start tag, end tag or
   * document end, because SAX may split a text run over several calls. startPrefixMapping fires
   * before its element's startElement, so declarations are queued as name/value pairs and written
   * first on that element.
   */
  static class XMLWriterHandler extends DefaultHandler {

    private XMLWriter writer;

    private StringBuffer cdatabuffer;
    private Vector nsdeclbuffer;
    /**
     * Holds the first IOException from the writer, and later ones are dropped. Callbacks keep
     * running after an error is recorded.
     */
    IOException error;

    public XMLWriterHandler(
      XMLWriter writer) {

      super();

      this.writer = writer;
      this.cdatabuffer = new StringBuffer();
      this.nsdeclbuffer = new Vector();

    }

    public void characters(
      char[] ch,
      int start,
      int length) {

      cdatabuffer.append(ch, start, length);

    }

    public void endDocument() {

      try {

        if (cdatabuffer.length() > 0) {

          writer.characters(cdatabuffer.toString());
          cdatabuffer.setLength(0);

        }

      } catch (IOException e) {

        if (error == null) error = e;

      }

    }

    public void endElement(
      String namespaceURI,
      String localName,
      String qName) {

      try {

        if (cdatabuffer.length() > 0) {

          writer.characters(cdatabuffer.toString());
          cdatabuffer.setLength(0);

        }

        writer.endElement(qName);

      } catch (IOException e) {

        if (error == null) error = e;

      }

    }

    public void ignorableWhitespace(
      char[] ch,
      int start,
      int length) {

      cdatabuffer.append(ch, start, length);

    }

    public void startDocument() {

      /* do nothing */

    }

    public void startElement(
      String namespaceURI,
      String localName,
      String qName,
      Attributes attrs) {

      try {

        if (cdatabuffer.length() > 0) {

          writer.characters(cdatabuffer.toString());
          cdatabuffer.setLength(0);

        }

        writer.startElement(qName);

        for (int i = 0; i < nsdeclbuffer.size(); i += 2) {

          writer.attribute((String) nsdeclbuffer.get(i),
                           (String) nsdeclbuffer.get(i + 1));

        }

        nsdeclbuffer.clear();

        for (int i = 0; i < attrs.getLength(); i++) {

          String aqname = attrs.getQName(i);

          // Attributes whose names start with xmlns are left out because the queued declarations
          // were already written.
          if (!(aqname.startsWith("xmlns"))) {

            writer.attribute(aqname, attrs.getValue(i));

          }

        }

      } catch (IOException e) {

        if (error == null) error = e;

      }

    }

    public void startPrefixMapping(
      String prefix,
      String uri) throws SAXException {

      // For example, prefix "p" with "urn:x" queues "xmlns:p" then "urn:x", and an empty prefix
      // queues plain "xmlns".
      if (prefix.length() > 0) {

        nsdeclbuffer.add("xmlns:" + prefix);

      } else {

        nsdeclbuffer.add("xmlns");

      }

      nsdeclbuffer.add(uri);

    }

  }

}
