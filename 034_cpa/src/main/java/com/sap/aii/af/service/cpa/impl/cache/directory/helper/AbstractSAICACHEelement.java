/*
 * Decodes a Base64 string into UTF-8 XML, parses it into a DOM with a secured document builder,
 * and gives subclasses a walk over that DOM. The constructor decodes and parses. A subclass then
 * calls parseInnerXML, which finds every element with the configured root tag name and hands each
 * of its direct children to parseAndPutInStore. Subclasses read values from those children with
 * parseAttributes. Failures while converting or parsing surface as a SAXException that names the
 * object id.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public abstract class AbstractSAICACHEelement {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/cache/directory/helper/AbstractSAICACHEelement.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	protected Document doc;
	private String objectID;
	private String innerXML;
	private String rooTagName;
	protected String attributeName;

	public AbstractSAICACHEelement(String objectID, String rooTagName, String attributeName, String innerBase64EncodedXML) throws SAXException {
		this.objectID = objectID;
		this.rooTagName = rooTagName;
		this.attributeName = attributeName;
		// Decoding runs before the try, so only the UTF-8 conversion and parsing below are wrapped
		// into the SAXException.
		byte[] decode = Base64.decode(innerBase64EncodedXML);
		try {
			this.innerXML = new String(decode, "UTF-8");
			this.doc = loadInnerXML();
			// Normalizing merges adjacent text nodes, so child node lists seen later are in DOM
			// normal form.
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			throw new SAXException("Error creating AbstractSAICACHEelement with id=[" + objectID + "]", e);
		}
	}

	/**
	 * @return the objectID
	 */
	public String getObjectID() {
		return objectID;
	}

	/**
	 * Reads the given attributes of a node.
	 * 
	 * @param n the node
	 * @param attribute the attribute names
	 * @return map of the attribute names found to their values
	 */
	protected HashMap<String, String> parseAttributes(Node n, String... attribute) {
		final String SIGNATURE = "getAttribute(Node, String)";
		TRACE.entering(SIGNATURE, new Object[] {n, attribute});
		HashMap<String, String> result = new HashMap<String, String>();
		// A null node, or a node without attributes such as a text node, yields an empty map.
		// Requested names that are absent are left out, so for <x name="a"/> and names "name","id"
		// the result is {name=a}.
		if (n != null) {
			NamedNodeMap attrMap = n.getAttributes();
			if (attrMap != null) {
				for (String attr : attribute) {
					Node attrNode = attrMap.getNamedItem(attr);
					if (attrNode != null) {
						result.put(attr, attrNode.getNodeValue());
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE, result);
		return result;
	}

	/**
	 * parse the loaded XML.
	 */
	protected void parseInnerXML() {
		final String SIGNATURE = "parseXML()";
		TRACE.entering(SIGNATURE);
		
		// Matches root-tag elements at any depth, nested ones included.
		NodeList nList = doc.getElementsByTagName(this.rooTagName);
		
		for (int temp = 0; temp < nList.getLength(); temp++) {
			
			Node nNode = nList.item(temp);
			NodeList nChildren = nNode.getChildNodes();

			for (int j = 0; j < nChildren.getLength(); j++) {
				Node tmpNode = nChildren.item(j);
				// Every child node goes to the subclass, including whitespace text and comments,
				// so implementations must cope with non-element nodes.
				parseAndPutInStore(tmpNode);
			}
		}
		
		TRACE.exiting(SIGNATURE);
	}
	

	
	/**
	 * Handles a child node of a root element.
	 * 
	 * @param n the child node
	 */
	protected abstract void parseAndPutInStore(Node n);
	
	/**
	 * @return the parsed inner XML document
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws IOException
	 */
	private Document loadInnerXML() throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder builder = null;
		try {
			InputSource is = new InputSource(new StringReader(this.innerXML));
			builder = XMLFactory.getSecuredDocumentBuilder();
			return builder.parse(is);
		} finally {
			// Runs whether parsing succeeds or throws, so the builder is handed back in both
			// cases.
			XMLFactory.dispose(builder);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AbstractSAICACHEelement [");
		builder.append(", objectID=");
		builder.append(objectID);
		builder.append(", innerXML=");
		final int max_len = 1024;
		// With a 3000-character innerXML, the first 1024 characters are printed followed by
		// "......".
		if(innerXML.length() > max_len){
			builder.append(innerXML.substring(0, max_len));
			builder.append("......");
		}else{
			builder.append(innerXML);
		}
		builder.append("]");
		return builder.toString();
	}
	
}
