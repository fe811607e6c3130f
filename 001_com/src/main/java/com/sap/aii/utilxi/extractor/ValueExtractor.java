package com.sap.aii.utilxi.extractor;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class offers methods to extract {@link Extractor}-Values from a XMLDocument.
 */
final public class ValueExtractor implements IfExtractorConstants {

	/* Numeric values of {@code EXTRACTOR}-types. */
	public final static short EXTR_XP =0;
	public final static short EXTR_CO =1;
	public final static short EXTR_KO =2;
	public final static short EXTR_CT =3;
	public final static short EXTR_HE =4;
	
	/** Map of {@code Extractor} types mapped to numerical values (short). */
	public final static Map extractorTypes = getExtractorTypes();
	
	/** Builds the map that initializes {@code extractorTypes} */
	final private static Map getExtractorTypes() {
		// Capacity 5 with load factor 1 holds all five entries without a rehash.
		Map map = new HashMap(5, 1);
		map.put("XP", Short.valueOf( EXTR_XP));
		map.put("CO", Short.valueOf( EXTR_CO));
		map.put("KO", Short.valueOf( EXTR_KO));
		map.put("CT", Short.valueOf( EXTR_CT));
		map.put("HE", Short.valueOf( EXTR_HE));
		return map;
	}
	
	/**
	 * Gets value from ValueExtractor for the given {@link Extractor} and XML-document
	 * (which is given as byte-array).
	 * 
	 * @param extr Extractor to be used
	 * @param nsMap Map that maps namespace-prefixes to namespaces, such that nsMap.get( <<prefix>>) gives corresponding namespace.
	 * @param xmlDoc doucment to be searched for the extractor value
	 * @return result/value of extractor
	 * @throws BaseException any inaccessible XML-document, unknown type, null-Extractor, invalid xpath 
	 */
	final public static String [] getValues(Extractor extr, 
											Map<String, String> nsMap, 
											final byte [] xmlDoc) throws BaseException {
		if (extr == null)
			throw new BaseException(Level.ERROR, 
							new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_MISSING"));
		
		Short extType = (Short)extractorTypes.get( extr.getType());
		
		if (extType==null)
			throw new BaseException(Level.ERROR, 
							new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_TYPE_UNKNOWN", 
											 "") );		
		switch (extType.shortValue()) {
			// Constant extractors return their own value and never read xmlDoc, so a null document
			// is accepted for this type.
			case EXTR_KO: return new String[]{extr.getValue()};
			case EXTR_CO: return valuesOfXPath( extr, nsMap, xmlDoc);
			case EXTR_XP: return valuesOfXPath( extr, nsMap, xmlDoc);	
		}
		// Types CT and HE are known to extractorTypes but need a message, so with a byte-array
		// document they fall through to this error.
		throw new BaseException(Level.ERROR, 
						new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_VALUE_ERROR"));
	}
	
	/** Private Method: Gets values for xPath as extractor from a xml-document in a byte-array */
	private static String [] valuesOfXPath(Extractor xPathExtr, 
							 					 	Map<String, String> nsMap, 
							 					 	final byte [] xmlDoc) throws BaseException {
		// Checked here because the stream overload cannot tell a missing document from an empty
		// one.
		if (xmlDoc==null)
			throw new BaseException(new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.XML_DOCUMENT_MISSING"));
		else
			return valuesOfXPath( xPathExtr, nsMap, new ByteArrayInputStream( xmlDoc));
	}
	
	/**
	 * Gets value from ValueExtractor for the given {@link Extractor} and xmlMessage
	 * 
	 * @param extr Extractor to be used
	 * @param nsMap Map that maps namespace-prefixes to namespaces, such that nsMap.get( <<prefix>>) gives corresponding namespace.
	 * @param message xml-message  (payload) to be searched for the extractor value
	 * @return result/value of extractor
	 * @throws BaseException any inaccessible XML-document, unknown type, null-Extractor, invalid xpath 
	 */
	final public static String [] getValues(IExtractor extr, 
											Map<String, String> nsMap, 
											IMessage message) throws BaseException {


		if (extr == null)
			throw new BaseException(Level.ERROR, 
							new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_MISSING"));
		
		Short extType = (Short)extractorTypes.get( extr.getType());
		
		if (extType==null)
			throw new BaseException(Level.ERROR, 
							new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_TYPE_UNKNOWN", 
											 "") );
		
		switch (extType.shortValue()) {
			// The constant value is returned without touching the message, so message may be null
			// for this type only.
			case EXTR_KO: return new String[]{extr.getValue()};
			case EXTR_CO: return valuesOfXPath( extr, nsMap, message.getPayloadAsStream());
			case EXTR_XP: return valuesOfXPath( extr, nsMap, message.getPayloadAsStream());	
			// The context-object namespace and name select a dynamic header; a missing header is
			// passed on as whatever the message returns, possibly null.
			case EXTR_CT: return new String[]{ message.getDynamicHeader(extr.getCntxtObjNs(), extr.getCntxtObjName())};
			case EXTR_HE: return new String[]{ message.getHeader(extr.getCntxtObjName()) };
		}
		throw new BaseException(Level.ERROR, 
						new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_VALUE_ERROR"));
	}
	
	/**
	 * Gets the values of several extractors on one message: entry i holds the values of
	 * {@code extrs[i]}, as {@link #getValues(IExtractor, Map, IMessage)} gives them.
	 */
	final public static String [][] getValues(IExtractor [] extrs,
											Map<String, String> nsMap,
											IMessage message) throws BaseException {
		String [][] results = new String[extrs.length][];
		for (int i = 0; i < extrs.length; i++)
			results[i] = getValues( extrs[i], nsMap, message);
		return results;
	}

	/** Namespace prefix whose mapping marks the namespace mappings of a simple xpath parser. */
	public final static String SIMPLE_XPATH_IDENTIFIER = "simpleXPath";

	/**
	 * Tells whether the namespace mappings mark the simple xpath parser, i.e. hold a mapping
	 * for {@link #SIMPLE_XPATH_IDENTIFIER}; null mappings mark none.
	 */
	final public static boolean containsSimpleXpathIdentifier(Map<String, String> nsMap) {
		return nsMap != null && nsMap.containsKey( SIMPLE_XPATH_IDENTIFIER);
	}
	
/**
 * Gets key-value-pairs for the given {@link Extractor} and XML-Document.
 * 
 * @param extr Extractor to be used
 * @param nsMap Map that maps namespace-prefixes to namespaces, such that nsMap.get( <<prefix>>) gives corresponding namespace.
 * @param message xml-message (payload) to be searched for the extractor value 
 * @return List of TestExtrKeyValue
 * @throws BaseException any inaccessible XML-document, unknown type, null-Extractor, invalid xpath
 */
	final public static List<TestExtrKeyValue> getKeyValues(IExtractor extr, 
											Map<String, String> nsMap, 
											IMessage message) throws BaseException {

		if (extr == null)
			throw new BaseException(Level.ERROR, 
						new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_MISSING"));
		
		Short extType = (Short)extractorTypes.get( extr.getType());
		
		if (extType==null)
			throw new BaseException(Level.ERROR, 
				new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_TYPE_UNKNOWN",
									 "") );
		/* list for return values */
		List<TestExtrKeyValue> extrKeyValueList = new ArrayList<TestExtrKeyValue>();
				
		switch (extType.shortValue()) {
			case EXTR_CO: return keyvaluesOfXPath( extr, nsMap, message.getPayloadAsStream());
			case EXTR_XP: return keyvaluesOfXPath( extr, nsMap, message.getPayloadAsStream());	
			case EXTR_KO: {
					// For a constant, key and value are both the configured value.
					extrKeyValueList.add( new TestExtrKeyValue(extr.getValue(), extr.getValue()));
					return extrKeyValueList;
			}
			// The key is the context-object name alone; its namespace is used only for the lookup.
			case EXTR_CT: {	extrKeyValueList.add( new TestExtrKeyValue(extr.getCntxtObjName(), 
					           													message.getDynamicHeader(extr.getCntxtObjNs(), extr.getCntxtObjName())));
					return extrKeyValueList;
			}
			case EXTR_HE: {	
					extrKeyValueList.add( new TestExtrKeyValue( extr.getCntxtObjName(), 
																message.getHeader( extr.getCntxtObjName())));
					return extrKeyValueList;
			}
		}
		throw new BaseException(Level.ERROR, 
						new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.EXTRACTOR_VALUE_ERROR"));
	}
	
	/* Parses the payload without resolving external DTDs or schemas. */
	private static Document parsePayload( InputStream payloadIS) throws XPathExpressionException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware( true);
		try {
			// An empty string for either property forbids every protocol for external DTDs and
			// schemas, so the parse cannot reach files or URLs named in the payload.
			dbf.setAttribute( XMLConstants.ACCESS_EXTERNAL_DTD, "");
			dbf.setAttribute( XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
		} catch (IllegalArgumentException e) {
			/* parser does not support the JAXP access restrictions */
		}
		try {
			return dbf.newDocumentBuilder().parse( new InputSource( payloadIS));
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Parse failures are wrapped as XPathExpressionException so the callers' single catch
			// block adds the check-xpath-and-payload hint to them as well.
			throw new XPathExpressionException( e);
		}
	}
	
 /* Private Method: Gets values for xPath as extractor from a xml-document in an input stream. */
	private static String [] valuesOfXPath( IExtractor xPathExtr, 
							 			 	Map<String, String> nsMap, 
							 			 	InputStream payloadIS) throws BaseException {
		XPathFactory xpf = XPathFactory.newDefaultInstance();
		XPath xpath = xpf.newXPath();
		xpath.setNamespaceContext( new MyNamespaceContext( nsMap));
		
		QName q;
		// The type is checked for "XB" here, but extractorTypes has no "XB" key, so callers coming
		// through getValues or getKeyValues reach this point only with "XP" or "CO", and the
		// result is always a NodeList.
		if ("XB".equals(xPathExtr.getType()))
			q =XPathConstants.BOOLEAN;
		else
			q =XPathConstants.NODESET;
		
		try {
			Object o = xpath.evaluate( xPathExtr.getValue(), parsePayload( payloadIS), q);
			
			// NODESET yields a NodeList and BOOLEAN yields a Boolean; a String result is handled
			// for completeness, and any other type, including Boolean, returns an empty array.
			if (o instanceof NodeList) {
				NodeList nodeList = (NodeList) o;
				// The array has one slot per node, and i advances only on element or attribute
				// nodes; any other node type throws, so on return every slot is filled.
				String [] values = new String[ nodeList.getLength()];
				int nodeType;
				int i=0;
				for( int j=0, l= nodeList.getLength(); j<l; j++) {
					Node currentNode = nodeList.item( j);
					nodeType = currentNode.getNodeType();
					
					switch ( nodeType) {
						// Only the first direct text child is used: for <a>x<b/>y</a> the value is
						// "x", text inside child elements is skipped, and an element with no text
						// child yields "".
						case Node.ELEMENT_NODE : {/* value is the first text child of the current node */
													/* case ELEMENT_NODE: */
													NodeList children = currentNode.getChildNodes();
													String currentValue="";
													for( int k = 0; k< children.getLength(); k++ ) {
														Node currentChild = children.item( k);
														// CDATA sections are CDATA_SECTION_NODE, not
														// TEXT_NODE, so an element whose content is only
														// CDATA yields "".
														if (currentChild.getNodeType()==Node.TEXT_NODE) {
															currentValue = currentChild.getNodeValue();
															break;
														}
													}
													values[i++] = currentValue;
													break;
												}	
						case Node.ATTRIBUTE_NODE: {/* case ATTRIBUTE_NODE */
													values[i++] = currentNode.getNodeValue();
													break;
												}
						default:	{
										// Text, comment and other non-element, non-attribute nodes
										// selected by the XPath fail the whole call rather than
										// being skipped.
										BaseException wrappedException = new BaseException(
														 new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.UNEXPECTED_NODE_TYPE",
																 currentNode.getNodeName()));
										wrappedException.setAssistanceMessage( 
												new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.CHECK_XPATH_AND_PAYLOAD",
																 xPathExtr.getValue()));
										throw wrappedException;
				 					}
					}
					
				}
				return values;
			}
			else if ( o instanceof java.lang.String) {
				return new String[]{ (String)o };
			}
			else {
				return new String[0];
			}
		} catch (XPathExpressionException e) {
			BaseException wrappedException = new BaseException( e);
			wrappedException.setAssistanceMessage( 
					new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.CHECK_XPATH_AND_PAYLOAD",
					 xPathExtr.getValue()));
			throw wrappedException;
		}
	}
		
	/* Private Method: Gets key-value-pairs for xPath as extractor from a xml-document in an input stream */
	private static List<TestExtrKeyValue> keyvaluesOfXPath( IExtractor xPathExtr, 
							 			 	Map<String, String> nsMap, 
							 			 	InputStream payloadIS) throws BaseException {
		XPathFactory xpf = XPathFactory.newDefaultInstance();
		XPath xpath = xpf.newXPath();
		xpath.setNamespaceContext( new MyNamespaceContext( nsMap));
		
		List<TestExtrKeyValue> ret = new ArrayList<TestExtrKeyValue>();
		
		QName q;
		if ("XB".equals(xPathExtr.getType()))
			q =XPathConstants.BOOLEAN;
		else
			q =XPathConstants.NODESET;
		
		try {
			Object o = xpath.evaluate( xPathExtr.getValue(), parsePayload( payloadIS), q);
			
			if (o instanceof NodeList) {
				NodeList nodeList = (NodeList) o;
				int nodeType;
				// Unlike valuesOfXPath, the list here grows per node, so i is never used.
				for( int i=0, j=0, l= nodeList.getLength(); j<l; j++) {
					Node currentNode = nodeList.item( j);
					// The key is the node name as written in the payload, including any prefix,
					// for example "ns0:Id" or "@"-less attribute names such as "id".
					String currentValue="", currentKey=currentNode.getNodeName();
					nodeType = currentNode.getNodeType();
					switch ( nodeType) {
						case Node.ELEMENT_NODE : {/* value is the first text child of the current node */
													/* case ELEMENT_NODE: */
													NodeList children = currentNode.getChildNodes();
													
													for( int k = 0; k< children.getLength(); k++ ) {
														Node currentChild = children.item( k);
														if (currentChild.getNodeType()==Node.TEXT_NODE) {
															currentValue = currentChild.getNodeValue();
															break;
														}
													}
													ret.add( new TestExtrKeyValue(currentKey, currentValue) );
													break;
												}	
						case Node.ATTRIBUTE_NODE: {/* case ATTRIBUTE_NODE */
													currentValue = currentNode.getNodeValue();
													ret.add( new TestExtrKeyValue(currentKey, currentValue) );
													break;
												}
						default:	{
										BaseException wrappedException = new BaseException(
														 new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.UNEXPECTED_NODE_TYPE",
																 currentNode.getNodeName()));
										wrappedException.setAssistanceMessage( 
												new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.CHECK_XPATH_AND_PAYLOAD",
																 xPathExtr.getValue()));
										throw wrappedException;
				 					}
					}
					
				}
				return ret;
			}
			else if ( o instanceof java.lang.String) {
				// A string result has no node name, so the value itself also serves as the key.
				ret.add( new TestExtrKeyValue((String)o, (String)o));
				return ret;				
			}
			else {
				return ret;
			}
		} catch (XPathExpressionException e) {
			BaseException wrappedException = new BaseException( e);
			wrappedException.setAssistanceMessage( 
					new BabelMessage("com.sap.aii.utilxi.extractor.rb_all.CHECK_XPATH_AND_PAYLOAD",
					 xPathExtr.getValue()));
			throw wrappedException;
		}
	}
	
	/*
	 * Private helper-class: A simple implementation for namespacesbindings (needed for locating nodes in a xml-document).
	 * <p>
	 * Provides prefix-<-->namebase mapping to xpath.
	 */
	private final static class MyNamespaceContext implements NamespaceContext {
		
		/* link-variable for the defined namespace-mappings  */
		private final Map<String, String> namespaceMap;
		
		/* Constructor, initializes the variable of this object. */
		MyNamespaceContext( Map<String, String> namespaceMap) {
			// A null map is replaced by an empty one, so every prefix lookup returns null instead
			// of throwing.
			if (namespaceMap!=null) 
				this.namespaceMap = namespaceMap;
			else
				this.namespaceMap = new HashMap<String, String>(0);
		}
		
		/**
		 * Get namespace of from specified prefix.
		 * @param prefix the prefix to look up
		 * @return the associated namespace URI.
		 */
		public String getNamespaceURI(String prefix) {
			// An unmapped prefix returns null rather than XMLConstants.NULL_NS_URI; XPath then
			// cannot resolve that prefix.
			return namespaceMap.get( prefix);
		}
		/**
		 * Get prefix of from specified namespace.
		 * @param namespaceURI the namespaceURI to search for
		 * @return the prefix, or null for an unknown namespaceURI.
		 */
		public String getPrefix(String namespaceURI){
			// With several prefixes bound to one URI, the one returned depends on HashMap
			// iteration order when the map is a HashMap.
			for( Iterator<Map.Entry<String, String>> iter = namespaceMap.entrySet().iterator() ; iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				// namespaceURI must not be null; a null argument throws NullPointerException here
				// and in getPrefixes.
				if (namespaceURI.equals(entry.getValue())) 
					return entry.getKey();
			}
			return null;
		}
		
		/**
		 * Get all prefixes which are associated with the namespace.
		 * @param namespaceURI the namespaceURI to search for
		 * @return iteration of string of prefixes associated with the namespaceURI.
		 */	
		public Iterator getPrefixes(String namespaceURI) {
			List<String> list = new ArrayList<String>();
			for( Iterator<Map.Entry<String, String>> iter = namespaceMap.entrySet().iterator() ; iter.hasNext(); ) {
				Map.Entry<String, String> entry = iter.next();
				if (namespaceURI.equals(entry.getValue())) 
					list.add( entry.getKey());
			}
					
			// The list is built fresh per call, so changes to the map afterwards do not affect the
			// returned iterator.
			return list.iterator();
		}
	}
}
