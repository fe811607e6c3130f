/*
 * Parses XML supplied as a DOMSource, InputStream or String into a DOM Document, then evaluates
 * XPath expressions against it. Parsing is deferred until the first extract or extractMultiple
 * call. Before the DOM pass, a StAX pass over the same stream records element prefixes and the
 * root element's namespace. ParserNamespaceContext uses those records to resolve prefixes in XPath
 * expressions, with the root's default namespace reachable through the "dfl" prefix. extract
 * returns one string value, while extractMultiple serializes each matching node to its own UTF-8
 * string.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class implements XMLParser to parse the input XML.
 */
public class XMLParserImpl implements XMLParser {
	
	private static final MessageTrace TRACE = new MessageTrace(XMLParserImpl.class.getName());
	
	/**
	 * Lets an XPath such as /dfl:Order match a root <Order xmlns="urn:o"> that has no prefix of
	 * its own.
	 */
	private static final String DEFAULT_NS_PREFIX = "dfl";

	/**
	 * Holds a DOMSource given by client,
	 * otherwise it is null.
	 */
	private DOMSource srcDOM = null;

	/**
	 * Holds an InputStream given by client,
	 * otherwise it is null.
	 */
	private InputStream srcIS = null;

	/**
	 * Holds the source XML String given by client,
	 * otherwise it is null.
	 */
	private String srcXML = null;

	/**
	 * Holds the parsed XMLContent
	 */
	private Document xmlDocument = null;
	
	/**
	 * Instance of XPathFactory
	 */
	private XPathFactory xpathFactory = XPathFactory.newInstance();
	
	/**
	 * List of namespace in xml. 
	 * NOTE: use ArrayList to maintain arrival order
	 */
	private List<KnownNamespace> knownNamespaces = new ArrayList<KnownNamespace>();
	
	/**
	 * List of default namespaces of the root element, registered with the
	 * prefix {@value #DEFAULT_NS_PREFIX}.
	 */
	private List<KnownNamespace> defaultNamespaces = new ArrayList<KnownNamespace>();
	
	
	/**
	 * 
	 * @param XML as DOMSource
	 */
	public XMLParserImpl(DOMSource XML) {
		srcDOM = XML;
	}

	/**
	 * 
	 * @param XML as InputStream
	 */
	public XMLParserImpl(InputStream XML) {
		// parseXML never closes this stream, because isCloseStream stays false for it, and it
		// calls reset() after the namespace pass, so reset() must bring the stream back to its
		// start for the DOM pass to see the whole document.
		srcIS = XML;
	}

	/**
	 * 
	 * @param XML as String
	 */
	public XMLParserImpl(String XML) {
		srcXML = XML;
	}

	/**
	 * Parse the input XML to xmlDocument
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	private void parseXML() throws ParserConfigurationException, SAXException, IOException {
		final String SIG = "parseXML()";
		TRACE.entering(SIG);
		
		// Set only for the stream built here from srcXML, so a stream passed in by the caller is
		// left open.
		boolean isCloseStream = false;
		// set start value
		InputStream is = null;
		// A String source is encoded as UTF-8 bytes, and since no mark is set, reset() on the
		// ByteArrayInputStream rewinds it to byte 0.
		if (srcXML != null) {
			isCloseStream = true;
			// init InputStream with source XML
			is = new ByteArrayInputStream(srcXML.getBytes("UTF-8"));
		} else if (srcIS != null) {
			is = srcIS;
		}

		// With a DOMSource nothing is parsed and no namespaces are collected, so every XPath
		// prefix resolves to "". A non-Document node is replaced by its owner document, so XPath
		// runs over the whole document and not just that subtree.
		if (srcXML == null && srcIS == null) {
			// try to get xmlDocument from source DOM
			if (srcDOM != null)
				xmlDocument = srcDOM.getNode() instanceof Document ? (Document) srcDOM.getNode() : srcDOM.getNode().getOwnerDocument();
		} else {
			// parse input XML 
			TRACE.debugT(SIG, "Parsing input XML");
			
			DocumentBuilder builder = null;
			try {
				
				XMLInputFactory xmlInputFactory = null;
				XMLStreamReader xmlStreamReader = null;
				
				try {
					// first collect the namespaces with a StAX parser
					xmlInputFactory = XMLInputFactory.newInstance();
    				try {
    					// If the factory rejects this property, the failure is only traced and the
    					// StAX pass runs with its default DTD handling.
    					xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
    				} catch (Exception eif) {
    					TRACE.warningT(SIG, eif.getMessage());
    				}
					
					xmlStreamReader = xmlInputFactory.createXMLStreamReader(is);
					
					boolean isFirstElement = true;
					
					// Only START_ELEMENT events are used, so a namespace declared but never used
					// as an element prefix, or used only on attributes, is not recorded.
					while (xmlStreamReader.hasNext()) {
						int parsingEvt = xmlStreamReader.next();
						
						
						if (parsingEvt == XMLStreamConstants.START_ELEMENT) {
							QName qName = xmlStreamReader.getName();
							
							// Only the root element is checked, so defaultNamespaces holds at most
							// one entry, and none if the root has no namespace. A prefixed root
							// such as <p:Order xmlns:p="urn:a"> is registered under both "dfl" and
							// "p".
							if (isFirstElement) {
								// save default namespace of the root element
								if (qName != null && qName.getNamespaceURI() != null && !qName.getNamespaceURI().isEmpty()) {
									KnownNamespace namespace = new KnownNamespace(qName.getLocalPart(), DEFAULT_NS_PREFIX, qName.getNamespaceURI());
									defaultNamespaces.add(namespace);
								}	
							}
							
							isFirstElement = false;
							
							// Every prefixed element adds an entry, duplicates included, and
							// lookups take the first match. In <a:x xmlns:a="urn:1"><a:y
							// xmlns:a="urn:2"/></a:x>, "a" therefore resolves to urn:1.
							if (qName != null && qName.getPrefix() != null && !qName.getPrefix().isEmpty()) {
								KnownNamespace namespace = new KnownNamespace(qName.getLocalPart(), qName.getPrefix(), qName.getNamespaceURI());
								knownNamespaces.add(namespace);
							}

							
						} 
					}
					for (KnownNamespace namespace : knownNamespaces) {
						TRACE.debugT(SIG, namespace.toString());
					}
				} catch(XMLStreamException e) {
					TRACE.catching(SIG, e);
					TRACE.errorT(SIG, e.getMessage());
				} finally {
					if (xmlStreamReader != null) {
						try {
							xmlStreamReader.close();
						} catch (XMLStreamException e) {
							TRACE.catching(SIG, e);
							TRACE.errorT(SIG, e.getMessage());
						}
					}
					// Rewinds the stream so the DOM builder reads the document from its start
					// rather than from where the StAX reader stopped.
					if (is != null) {
						// reset InputStream
						is.reset();
					}
				}
				
				
				
				DOMFeatures domFeatures = new DOMFeatures(false, true);
				// Comment nodes are left out of the DOM, so XPath expressions cannot see them.
				domFeatures.setIgnoreComments(true);
				builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
				
				xmlDocument = builder.parse(is);
				
			} catch (SAXException e) {
				TRACE.catching(SIG, e);
				TRACE.errorT(SIG, e.getMessage());
				// Rethrown so extract and extractMultiple can turn it into InvalidXMLContent.
				throw e;
			} finally {
				// release the builder
				XMLFactory.dispose(builder);
				
				// close stream if was initialized in method
				if (isCloseStream && is != null) {
					try {
						is.close();
					} catch (IOException e) {
						TRACE.catching(SIG, e);
						TRACE.errorT(SIG, e.getMessage());
						throw e;
					}
				}
			}
		}
		TRACE.exiting(SIG);
	}

	/**
	 * Generic method to get multiple fields
	 * @param expression XPath expression
	 * @return List of Nodes (dom.Node)
	 * @throws ParseException
	 * @throws SyntaxException
	 */
	private List<Node> executeXPathMultiple(String expression) throws ParseException, SyntaxException {
		// Each call builds a new XPath with a fresh ParserNamespaceContext, which reads the
		// namespace lists filled by parseXML. An expression that does not yield a node set, such
		// as count(//a), fails to evaluate as NODESET and ends in InvalidXPathExpression.
		final String SIG = "exeuteXPathMultiple()";
		TRACE.entering(SIG, new Object[] { expression });

		XPath xpath = xpathFactory.newXPath();
		xpath.setNamespaceContext(new ParserNamespaceContext());
		try {
			XPathExpression expr = xpath.compile(expression);
			Object o = expr.evaluate(xmlDocument, XPathConstants.NODESET);
			NodeList nodes = (NodeList) o;

			ArrayList<Node> result = new ArrayList<Node>();
            
            // No match gives an empty list and returns before the exit trace.
            if (nodes.getLength() == 0) {
                result = new ArrayList<Node>();
                return result;
            }
            for (int i = 0; i < nodes.getLength(); i++) {
            	result.add(nodes.item(i));
            }
			TRACE.exiting(SIG, result);
			return result;
		} catch (XPathExpressionException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "XPath error", e);
			// The two messages are joined as message, " - ", cause. For example, "A" and "B" give
			// "A - B", and a null message with cause "B" gives "B".
			String msg   = e.getMessage();
			String cause = e.getCause().getMessage();

			String errorMessage = "";
			
			if (msg != null && !msg.isEmpty()) {
				errorMessage = msg; 
			}
			
			if (msg != null && !msg.isEmpty() && 
				cause != null && !cause.isEmpty()) {
				
				errorMessage += " - ";
			}
			
			errorMessage += cause;			
			throw new InvalidXPathExpression(expression, errorMessage);
		}

	}

	/**
	 * Generic method to get a single field 
	 * @param expression XPath expression
	 * @return String of Node
	 * @throws ParseException
	 * @throws SyntaxException
	 */
	private String executeXPath(String expression) throws ParseException, SyntaxException {
		final String SIG = "executeXPath(String)";
		TRACE.entering(SIG, new Object[] { expression });

		XPath xpath = xpathFactory.newXPath();
		xpath.setNamespaceContext(new ParserNamespaceContext());
		String result;
		try {
			XPathExpression expr = xpath.compile(expression);
			// Evaluates to the XPath string value: for a node set this is the text of the first
			// node in document order, and numbers and booleans are converted to text.
			Object o = expr.evaluate(xmlDocument);
			result = (String) o;
			if (result != null && result.length() != 0) {
				TRACE.exiting(SIG, result);
				return result;
			}
		} catch (XPathExpressionException e) {
			TRACE.catching(SIG, e);
			TRACE.errorT(SIG, "XPath error", e);
			String msg   = e.getMessage();
			String cause = e.getCause().getMessage();

			String errorMessage = "";
			
			if (msg != null && !msg.isEmpty()) {
				errorMessage = msg; 
			}
			
			if (msg != null && !msg.isEmpty() && 
				cause != null && !cause.isEmpty()) {
				
				errorMessage += " - ";
			}
			
			errorMessage += cause;			
			throw new InvalidXPathExpression(expression, errorMessage);
		}
		// No match and an empty string value both come out as "", so callers cannot tell them
		// apart.
		result = "";
		return result;
	}

	/**
	 * Extracts a value from the input XML with an XPath expression
	 * @param expression XPath expression
	 * @return String of Node collection
	 * @throws ParseException
	 * @throws SyntaxException
	 */
	public String extract(String expression) throws ParseException, SyntaxException {
		// The document is parsed on the first call only and reused afterwards. SAX errors become
		// InvalidXMLContent, and configuration or I/O errors become RuntimeException.
		if (xmlDocument == null) {
			try {
				parseXML();
			} catch (ParserConfigurationException e) {
				throw new RuntimeException(e.getMessage());
			} catch (SAXException e) {
				throw new InvalidXMLContent(e.getMessage());
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage());
			}
		}
		return executeXPath(expression);
	}

	/**
	 * Extracts all nodes matching an XPath expression, each serialized as an XML string
	 * without XML declaration.
	 */
	public List<String> extractMultiple(String expression) throws ParseException, SyntaxException {
		if (xmlDocument == null) {
			try {
				parseXML();
			} catch (ParserConfigurationException e) {
				throw new RuntimeException(e.getMessage());
			} catch (SAXException e) {
				throw new InvalidXMLContent(e.getMessage());
			} catch (IOException e) {
				throw new RuntimeException(e.getMessage());			
			}
		}
		List<Node> nodes = executeXPathMultiple(expression);
		// Each matching node gets its own builder and new Document. importNode makes a deep copy,
		// so the parsed document is not changed and the copy becomes the new root.
		DOMFeatures domFeatures = new DOMFeatures(false, true);
		ArrayList<String> result = new ArrayList<String>();		
		for (Node node : nodes) {
			DocumentBuilder builder = null;
			Transformer transformer = null;
			try {
				
				builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);

				Document newDoc = builder.newDocument();
				newDoc.appendChild(newDoc.importNode(node, true));

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				
				DOMSource domSource = new DOMSource(newDoc);
				Writer writer = new OutputStreamWriter(out, "UTF-8");
				StreamResult sr = new StreamResult(writer);
				
				transformer = XMLFactory.getNewSecuredTransformer();
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
				transformer.transform(domSource, sr);
				// OutputStreamWriter buffers characters, so without this flush the byte array
				// could still be missing the end of the serialized node.
				writer.flush();
				
				// Decoded with the same charset the writer used, so the result is the exact text
				// the transformer wrote.
				result.add(new String(out.toByteArray(), "UTF-8"));
			
			} catch (ParserConfigurationException e) {
				throw new RuntimeException(e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			} catch (TransformerConfigurationException e) {
				throw new RuntimeException(e);
			} catch (TransformerException e) {
				throw new RuntimeException(e);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				// release the builder and the transformer
				XMLFactory.dispose(builder);
				XMLFactory.dispose(transformer);
			}
		}
		return result;
	}

/**
 * One record per prefixed element occurrence, plus the root's "dfl" entry. localName is only shown
 * in trace output.
 */
private class KnownNamespace {
		
		/**
		 * Name of element context in which this xmln namespace is used
		 */
		String localName;
		
		/**
		 * Namespace prefix
		 */
		String prefix;
		
		/**
		 * Namespace
		 */
		String namespace;
		
		private KnownNamespace(String localName, String prefix, String namespace) {
			this.localName = localName;
			this.prefix = prefix;
			this.namespace = namespace;
		}

		private String getLocalName() {
			return this.localName;
		}

		private String getPrefix() {
			return this.prefix;
		}

		private String getNamespace() {
			return this.namespace;
		}
		
		public String toString() {
			return "LocalName=" + this.localName + "; Prefix=" + this.prefix + "; Namespace=" + this.namespace;
		}
		
	}
	
	/**
	 * Class used to resolve XPath namespaces
	 */
	private class ParserNamespaceContext implements NamespaceContext {
		
		@SuppressWarnings("rawtypes")
		public Iterator getPrefixes(String uri) {
				
			return null;
		}
	
		public String getPrefix(String uri) {
					
			return null;
		}
	
		/**
		 * Prefixed elements are searched before the root default, so an element that itself uses
		 * the prefix "dfl" overrides the root namespace. For <Order xmlns="urn:o"><p:Line
		 * xmlns:p="urn:p"/></Order>, "p" gives urn:p and "dfl" gives urn:o. An unknown prefix
		 * gives "".
		 */
		public String getNamespaceURI(String prefix) {
			String namespaceURI = "";
			KnownNamespace namespace = null;
			
			for (Iterator<KnownNamespace> iterator = knownNamespaces.iterator(); iterator.hasNext();) {
				namespace = iterator.next();
				if (prefix.equals(namespace.getPrefix())) {
					namespaceURI = namespace.getNamespace();
					break;
				}
			}
			// The root's default namespace is consulted only when no prefixed element supplied a
			// URI.
			if (namespaceURI.length() == 0 && defaultNamespaces.size() > 0) {
				
				for (Iterator<KnownNamespace> iterator = defaultNamespaces.iterator(); iterator.hasNext();) {
					namespace = iterator.next();
					if (prefix.equals(namespace.getPrefix())) {
						namespaceURI = namespace.getNamespace();
						break;
					}
				}
			}
			
			return namespaceURI;
		}
			
	}
}
