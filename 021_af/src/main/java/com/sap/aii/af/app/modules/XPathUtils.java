package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XPathUtils {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/XPathUtils.java#1 $";

	private final static Trace TRACE = new Trace(VERSION_ID);

	private static final String SIGNATURE_READ_VALUE = "readValue(String,  Map<String,String>, Document)";
	private static final String SIGNATURE_EVALUATE_XPATH = "evaluateXPath(String, Map<String,String>, Element)";
	private static final String SIGNATURE_APPLY_XPATH = "applyXPath(String, Element)";
	private static final String SIGNATURE_GET_ELEMENT = "getElement(String, Element)";
	private static final String SIGNATURE_NODE_TO_STRING = "nodeToString(Node)";
	private static final String SIGNATURE_CREATE_ELEMENT = "createElement(String, Element, Document)";
	private static final String SIGNATURE_APPEND_TEMPLATE_IF_EMPTY = "appendTemplateIfEmpty(String, Map<String,String>, Document)";
	private static final String SIGNATURE_APPEND_TEMPLATE_IF_EMPTY_REQ = "appendTemplateIfEmptyReq(String, Map<String,String>, Document)";
	private static final String SIGNATURE_NAMESPACE_MAPPING = "NamespaceContextImpl(Map<String,String>namespaceMapping)";
	private static final String SIGNATURE_REMOVE_VALUE = "removeValue(String, Map<String,String>, Document)";
	private static final String SIGNATURE_STORE_VALUE= "storeValue(String, String, Map<String,String>, Document)";
	private static final String SIGNATURE_PARSE_NAMESPACE_MAPPING = "parseNamespaceMapping(String)";
	private static final String SIGNATURE_XPATH_WRAPPER__GET_PARTS = "XPathWrapper.getParts()";
	

	/** 
	* Apply XPath on Element. 
	*
	* @param xpath_str XPath expression. 
	* @param rootNode Element on which the XPath will be applied. 
	*
	* @return	Result Node or null in case of exception.
	*/
	public static Node applyXPath(String xpath_str, Element rootNode) {
		Node resultNode = null;
		try {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPLY_XPATH, "xpath_str=" + xpath_str);
			}
			XPathFactory xpathFactory = XPathFactory.newInstance();
			XPath xpath = xpathFactory.newXPath();
			XPathExpression expr = xpath.compile(xpath_str);
			// evaluate expression result on XML document			
			Object result = expr.evaluate(rootNode, XPathConstants.NODESET);
			NodeList nodes = (NodeList) result;
			// Only the first node of the result set is returned. An empty match and a failed
			// compile or evaluation both give null, so callers cannot tell them apart.
			if (nodes != null && nodes.getLength() > 0) {
				resultNode = nodes.item(0);
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_APPLY_XPATH, "result is not empty");
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_APPLY_XPATH, "result is empty");
				}
			}
		} catch (Exception ex) {
			// The trace entries use the evaluateXPath signature even though they come from
			// applyXPath.
			TRACE.warningT(SIGNATURE_EVALUATE_XPATH, "problem with xpath");
			TRACE.catching(SIGNATURE_EVALUATE_XPATH, ex);
		}
		return resultNode;
	}

	/** 
	* Apply XPath on Element. 
	*
	* @param xpath_str XPath expression. 
	* @param namespaceMapping NamespaceMapping Map with the needed Namespaces. 
	* @param rootNode Element on which the XPath will be applied. 
	*
	* @return	Result Node or null in case of exception.
	*/
	public static Node evaluateXPath(String xpath_str, Map<String,String> namespaceMapping, Element rootNode) {
		Node resultNode = null;
		try {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_EVALUATE_XPATH, "xpath_str=" + xpath_str);
			}
			XPathFactory xpathFactory = XPathFactory.newInstance();
			XPath xpath = xpathFactory.newXPath();
			// set namespaces
			xpath.setNamespaceContext(new NamespaceContextImpl(namespaceMapping));			
			XPathExpression expr = xpath.compile(xpath_str);
			// evaluate expression result on XML document			
			Object result = expr.evaluate(rootNode, XPathConstants.NODESET);
			NodeList nodes = (NodeList) result;
			if (nodes != null && nodes.getLength() > 0) {
				resultNode = nodes.item(0);
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_EVALUATE_XPATH, "result is not empty");
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_EVALUATE_XPATH, "result is empty");
				}
			}
		} catch (Exception ex) {
			TRACE.warningT(SIGNATURE_EVALUATE_XPATH, "problem with xpath");
			TRACE.catching(SIGNATURE_EVALUATE_XPATH, ex);
		} 
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_EVALUATE_XPATH, "resultNode="+resultNode);
		}		
		return resultNode;
	}	
	
	/** 
	* Read value at xpath location. 
	*
	* @param xpath XPath expression. 
	* @param nsMapping NamespaceMapping Map with the needed Namespaces. 
	* @param document The document in which the value is searched. 
	*
	* @return	Result of the reading.
	*/
	public static String readValue(String xpath, Map<String,String> nsMapping, Document document) {
		String storedValue = null;
		// Throws NullPointerException if document is null. Returns null both when nothing matches
		// and when the lookup fails.
		Element rootElement = document.getDocumentElement();		
		Node node = evaluateXPath(xpath, nsMapping, rootElement);		
		if (node != null) {
			String value = getText(node);
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_READ_VALUE, "value ="+value);
			}
			storedValue = value;
		} else {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_READ_VALUE, "node is null");
			}
		}
		return storedValue;
	}	

	/** 	
	* Get the Element with the given path.
	*
	* @param path Path of the Element. 
	* @param rootNode Root Node of the path. 
	*
	* @return	Wanted Element.
	*/
	public static Element getElement(String path, Element rootNode) {
	    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_GET_ELEMENT, "path=" + path);
	    }
	    Element node = rootNode;
	    StringTokenizer st = new StringTokenizer(path, "/");
	    while (st.hasMoreTokens()) {
	      String token = st.nextToken();
	      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	        TRACE.debugT(SIGNATURE_GET_ELEMENT, "token=" + token);
	      }
	      // Searches all descendants, not just direct children. It takes the first match in
	      // document order, so "a/b" can return a "b" nested deeper than a direct child of "a". It
	      // stops at the first missing step and returns null.
	      node = (Element) node.getElementsByTagName(token).item(0);
	      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	        TRACE.debugT(SIGNATURE_GET_ELEMENT, "node is null=" + (node == null));
	      }
	      if (node == null) {
	        break;
	      }
	    }
	    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
	    	TRACE.debugT(SIGNATURE_GET_ELEMENT, "returning node: " + node);
	    }
	    return node;
	}
	
	/** 	
	* Get the text of a node.
	*
	* @param node Node of which the text is read. 
	*
	* @return	node text.
	*/
	public static String getText(Node node) {
	    // On an empty element item(0) is null and null is returned. Only the first child's value
	    // is returned, so for mixed content or a child element the result is partial or null.
	    Node child = node.getChildNodes().item(0);
	    if (child == null) {
	        return null;
	    }
	    return child.getNodeValue();
	}	
	
	/** 	
	* Parse a node to a String. 
	*
	* @param node the to be parsed node. 
	* 
	* @throws 	TransformerException while parsing the node to a String. 
	*
	* @return	node text.
	*/
	public static String nodeToString(Node node) throws TransformerException {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_NODE_TO_STRING, "node =" + node);
		}
		Source source = new DOMSource(node);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Result result = new StreamResult(out);
		Transformer transformer = null;
		try {
			transformer = XMLFactory.getSecuredTransformer();
			// The transformer is disposed in finally, so it is released even when the transform
			// throws.
			transformer.transform(source, result);
		} finally {
			XMLFactory.dispose(transformer);
		}
		// Decodes the bytes with the platform default charset, which can differ from the encoding
		// the transformer wrote.
		String text = out.toString();
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_NODE_TO_STRING, "text = "+text);
		}
		return text;
	}

	/** 	
	* Create element.
	*
	* @param path of the to be created element. 
	* @param rootNode root of the path
	* @param document of which the rootNode is the root. 
	*
	* @return	created Node
	*/
	public static Element createElement(String path, Element rootNode, Document document) {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_CREATE_ELEMENT, "path = "+path);
		}
		// create one nested element per path step
		Element node = rootNode;
		StringTokenizer st = new StringTokenizer(path, "/");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_CREATE_ELEMENT, "token = "+token);
			}			
			// Each step always creates a new element, even if one with that name already exists.
			// Elements are made without a namespace and the token is used as given.
			Element childElement = document.createElement(token);
			node.appendChild(childElement);
			node = childElement;
		}
		return node;
	}
	
	/** 	
	* Append template if empty. 
	*
	* @param xpath path in which a template is appended. 
	* @param namespaceMapping NamespaceMapping Map with the needed Namespaces. 
	* @param document to which the template is appended. 
	*/
	private static void appendTemplateIfEmptyReq(String xpath, Map<String,String> namespaceMapping, Document document) {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY_REQ, "xpath = "+xpath);
		}
		// append missing nodes step by step, from the root down to the last part
		XPathWrapper xph = new XPathWrapper(xpath);		
		List<String> parts = xph.getParts();
		List<String> tmp_parts = new ArrayList<String>();
		for (String part:parts) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY_REQ, "part = "+part);
			}			
			tmp_parts.add(part);
			// Rebuilds the path one prefix longer on each loop, always starting with "/". For
			// "a/b/c" the checks run on "/a", "/a/b", then "/a/b/c". Each ancestor therefore
			// exists before its child is added. A relative input is thus treated as rooted at the
			// document.
			XPathWrapper tmp_xph = new XPathWrapper(tmp_parts);
			appendTemplateIfEmpty(tmp_xph.getXPath(), namespaceMapping, document);
		}
	}
	
	/** 	
	* Append template if empty. 
	*
	* @param xpath path in which a template is appended. 
	* @param namespaceMapping NamespaceMapping Map with the needed Namespaces. 
	* @param document to which the template is appended. 
	*/
	private static void appendTemplateIfEmpty(String xpath, Map<String,String> namespaceMapping, Document document) {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "xpath = "+xpath);
		}
		Element rootElement = document.getDocumentElement();
		// try to search	
		Node test = evaluateXPath(xpath, namespaceMapping, rootElement);
		// if not found then create
		if (test == null) {
			//create new xpath by last element
			XPathWrapper xph = new XPathWrapper(xpath);
			String childPrefix = xph.getLastPartPrefix();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "childPrefix="+childPrefix);
			}
			String childElement = xph.getLastPartElement();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "childElement="+childElement);
			}			
			String childNs = null;
			if (childPrefix != null) {
				childNs = namespaceMapping.get(childPrefix);
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "childNs="+childNs);
			}
			Element child = null;
			// A step with no prefix, or one whose prefix is not in namespaceMapping, becomes an
			// element with no namespace. The local name is used without the prefix.
			if (childNs == null) {
				child = document.createElement(childElement);
			} else {
				child = document.createElementNS(childNs, childElement);
			}
			// create parent xpath
			List<String> parts = xph.getParts();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "parts.size="+parts.size());
			}
			// Drops the last step so the parent path can be looked up. For "/a/b/c" the parent
			// becomes "/a/b". Parts are split on "/" only, so a step holding "/" inside a
			// predicate is cut apart.
			parts.remove(parts.size()-1);
			XPathWrapper parent_xph = new XPathWrapper(parts);
			// Only the first node matching the parent path receives the new child.
			// appendTemplateIfEmptyReq checks each ancestor first, so by this point the parent is
			// expected to be found.
			Node template_parent = evaluateXPath(parent_xph.getXPath(), namespaceMapping, rootElement);
			// This can throw NullPointerException if the parent path still matches nothing. That
			// can happen when the path is not a plain child chain, or when its prefix is missing
			// from namespaceMapping so the lookup never matches.
			template_parent.appendChild(child);
		} else { 
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_APPEND_TEMPLATE_IF_EMPTY, "node already exist");
			}
		}
	}

	/** 	
	* Remove value.
	*
	* @param xpath of the element. 
	* @param namespaceMapping NamespaceMapping Map with the needed Namespaces. 
	* @param document. 
	*/
	public static void removeValue(String xpath, Map<String,String> namespaceMapping, Document document) {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_REMOVE_VALUE, "xpath="+xpath);
		}
		Element rootElement = document.getDocumentElement();
		Node test = evaluateXPath(xpath, namespaceMapping, rootElement);
		// remove if found
		if (test != null) {
			// Removes only the first matching node, together with its subtree. A match with no
			// parent, such as an attribute, throws NullPointerException here.
			test.getParentNode().removeChild(test);
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_REMOVE_VALUE, "node removed");
			}
		} else { 
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_REMOVE_VALUE, "node not found");
			}			
		}
	}
	
	/** 	
	* Store value.
	*
	* @param xpath of the element. 
	* @param storedValue value to be ser on the xpath. 
	* @param namespaceMapping NamespaceMapping Map with the needed Namespaces. 
	* @param document. 
	*/
	public static void storeValue(String xpath, String storedValue,  Map<String,String> namespaceMapping, Document document) {
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_STORE_VALUE, "xpath="+xpath);
		}
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE_STORE_VALUE, "storedValue="+storedValue);
		}		
		// A null value leaves the document untouched and adds no element. Use removeValue to
		// delete a node.
		if (storedValue == null) {
			return;
		}
		// The target and every missing ancestor must exist before the lookup below. Otherwise a
		// missing path would leave the value silently unstored.
		appendTemplateIfEmptyReq(xpath, namespaceMapping, document);
		Element rootElement = document.getDocumentElement();
		Node test = evaluateXPath(xpath, namespaceMapping, rootElement);
		if (test != null) {
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_STORE_VALUE, "xpath found");
			}
			// Only the first child is changed. If that child is an element rather than text,
			// setNodeValue does not change it, and any later text children are left alone.
			if (test.getFirstChild() != null) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_STORE_VALUE, "overriding the node value");
				}				
				test.getFirstChild().setNodeValue(storedValue);
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_STORE_VALUE, "appending the child");
				}				
				test.appendChild(document.createTextNode(storedValue));
			}
		}
	}
	
	/** 	
	* Parse Document.
	*
	* @param in InputStream of the document. 
	* 
	* @throws ParserConfigurationException while setting the parser. 
	* @throws SAXException while parsing. 
	* @throws IOException 
	* 
	* @return Document object of the inputstream.
	*/
	public static Document parseDocument(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = null;
		DocumentBuilder builder = null;
		try {
		// The two flags are passed straight to the hardened factory, and their meaning is defined
		// there. The builder is disposed even if parsing fails.
		DOMFeatures domFeatures = new DOMFeatures( false, true);
		builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
		Document resultDocument = builder.parse(in);
		return resultDocument;
		} finally {
			XMLFactory.dispose(builder);
		}
	}
	
	/** 	
	* Parse Namespace Mapping.
	*
	* @param xmlnsString the raw xmlns qualifier. 
	* 
	* @return Map<String,String>. 
	*/
	public static Map<String,String> parseNamespaceMapping(String xmlnsString) {
		Map<String,String> map = new HashMap<String, String>();
		// Tokens are split on single spaces only. A value written with a space around "=" or split
		// by tabs or newlines is not recognised. Tokens without "xmlns:" are skipped, so a default
		// namespace is never mapped.
		StringTokenizer st = new StringTokenizer(xmlnsString, " ");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_PARSE_NAMESPACE_MAPPING, "token="+token);
			}
			if (token.startsWith("xmlns:")) {
				String substring = token.substring("xmlns:".length());
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PARSE_NAMESPACE_MAPPING, "substring="+substring);
				}					
				int eq = substring.indexOf("=");
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PARSE_NAMESPACE_MAPPING, "eq="+eq);
				}
				// eq > 0 requires a non-empty prefix. A later duplicate prefix overwrites the
				// earlier one, because map.put keeps the last value. All double quotes are
				// stripped, so xmlns:p="urn:x" maps p to urn:x. Single quotes are kept.
				if (eq > 0) {
					String prefix = substring.substring(0, eq);
					String value = substring.substring(eq+1);
					value = value.replaceAll("\"", "");
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE_PARSE_NAMESPACE_MAPPING, "prefix="+prefix);
					}			
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE_PARSE_NAMESPACE_MAPPING, "value="+value);
					}
					map.put(prefix, value);
				}
			}
		}
		return map;
	}	
	
	/**
	 * CLass XPathUtils helpwrapper class to enable 2
	 * dimension XPaths
	 */
	public static class XPathWrapper {
		private String xpath;
		
		public XPathWrapper(String xpath) {
			this.xpath = xpath;
		}
		
		public XPathWrapper(List<String> parts) {
			StringBuffer sb = new StringBuffer();
			for (String part:parts) {
				sb.append("/");
				sb.append(part);
			}
			this.xpath = sb.toString();
		}		
		
		/**
		 * Method getLastPart return the last part (xpath/part) of the xpath
		 *
		 * @return String
		 */
		public String getLastPart() {
			List<String> items = getParts();
			// Throws IndexOutOfBoundsException when the path has no steps, for example "" or "/".
			return items.get(items.size()-1);
		}
		
		/**
		 * Method getLastPartPrefix return the prefix of the last part (prefix:last_part)
		 *
		 * @return String
		 */
		public String getLastPartPrefix() {
			String part = getLastPart();
			if (part.contains(":")) {
				return part.substring(0, part.indexOf(":"));
			} else {
				return null;
			}
		}		
		
		/**
		 * Method getLastPartElement return the last part (prefix:last_part) of the xpath
		 *
		 * @return String
		 */
		public String getLastPartElement() {
			String part = getLastPart();
			String prefix = getLastPartPrefix();
			if (prefix == null) {
				return part;
			} else {
				// Skips the prefix and its ":". For "ns:item" this returns "item".
				return part.substring(prefix.length()+1);
			}
		}
		
		/**
		 * Method getParts returns a first dimension view of the xpath
		 *
		 * @return List<String>
		 */
		public List<String> getParts() {
			List<String> elements = new ArrayList<String>();
			// Empty steps are dropped, so "/a//b" gives [a, b]. The "//" descendant meaning is
			// lost when the path is rebuilt.
			StringTokenizer st = new StringTokenizer(xpath, "/");
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_XPATH_WRAPPER__GET_PARTS, "token="+token);
				}					
				elements.add(token);
			}
			return elements;
		}
		
		

		public String getXPath() {
			return this.xpath;
		}
	}
	
	static class NamespaceContextImpl implements NamespaceContext {
		
	    private Map<String,String> namespaceMapping;		

        public NamespaceContextImpl(Map<String,String> namespaceMapping) {
        	// Keeps a reference to the map, not a copy, so later changes by the caller are seen. A
        	// null map fails here only when tracing is on, and otherwise fails at the first
        	// lookup.
        	this.namespaceMapping = namespaceMapping;
    		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
    			TRACE.debugT(SIGNATURE_NAMESPACE_MAPPING, "created:");
    			for (String key:namespaceMapping.keySet()) {
    				TRACE.debugT(SIGNATURE_NAMESPACE_MAPPING, key+"->"+namespaceMapping.get(key));
    			}
    		}        	
	    }
	    @Override
	    public Iterator getPrefixes(String prefix) {
	        // No prefix enumeration is provided. Callers must not iterate the result.
	        return null;
	    }
	    @Override
	    public String getPrefix(String prefix) {
	        // This returns the map value for the given key, treating the argument as a prefix
	        // rather than a namespace URI. The reverse lookup only works if the map also holds the
	        // URI as a key.
	        return namespaceMapping.get(prefix);
	    }
	    @Override
	    public String getNamespaceURI(String prefix) {
	        // A prefix not in the map gives null rather than XMLConstants.NULL_NS_URI.
	        return namespaceMapping.get(prefix);
	    }
		
	}
	
	
}
