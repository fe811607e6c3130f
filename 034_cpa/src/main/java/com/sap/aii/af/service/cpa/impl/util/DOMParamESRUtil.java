/*
 * Parses an XML string with a hardened document builder and returns the name attributes of the
 * element children of each element with the given tag, in document order. When a parameter list is
 * supplied, each child's text is matched against that list, and the names come back in the list's
 * order instead. Parse and lookup failures are traced, not thrown, so callers get the names
 * collected before the failure.
 */
package com.sap.aii.af.service.cpa.impl.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class DOMParamESRUtil {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/util/DOMParamESRUtil.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private static Document loadXMLFromString(String xml) throws Exception {
		DocumentBuilder builder = null;
		try {
			builder = XMLFactory.getSecuredDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xml));
			return builder.parse(is);
		} finally {
			// Runs whether or not parsing succeeds, so the builder is disposed in both cases.
			XMLFactory.dispose(builder);
		}
	}

	/**
	 * Collects the "name" attributes of the element children of every rooTagName element.
	 * If opParamList is given, the names are reordered according to that list.
	 */
	public static List<String> parseXML(String rooTagName, String tagPropertyName, String xml,
			List<String> opParamList) {
		String SIGNATURE = "parseXML(String, String, String, List<String>)";
		TRACE.entering(SIGNATURE);
		List<String> tagList = new ArrayList<String>();
		List<String> mapList = new ArrayList<String>();

		try {

			Document doc = loadXMLFromString(xml);

			doc.getDocumentElement().normalize();

			NodeList nList = doc.getElementsByTagName(rooTagName);

			for (int temp = 0; temp < nList.getLength(); temp++) {

				Node nNode = nList.item(temp);

				for (int j = 0; j < nNode.getChildNodes().getLength(); j++) {
					// Only element children count; whitespace text and other node types between
					// them are skipped.
					if (nNode.getChildNodes().item(j).getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode.getChildNodes().item(j);

						Node namedItem = eElement.getAttributes().getNamedItem("name");

						// A child without a name attribute throws here. The exception is caught
						// below, and the names gathered so far are returned unmapped.
						String value = namedItem.getNodeValue();

						if (null != opParamList) {
							// mapList stays index-aligned with tagList: entry i holds the first
							// child's text of the element named by tagList entry i.
							String nodeValue = eElement.getFirstChild().getNodeValue();
							mapList.add(nodeValue);
						}
						tagList.add(value);
					}

				}
			}

			if (null != opParamList) {
				tagList = mapParams(tagList, opParamList, mapList);
			}
		}

		catch (Exception e) {
			TRACE.errorT(SIGNATURE, "Error while DOM parsing the decoded XML --> " + e.getMessage());
		}
		TRACE.exiting(SIGNATURE);
		return tagList;
	}

	private static List<String> mapParams(List<String> tagList, List<String> opParamList, List<String> mapList) {
		int i = 0;
		// Keys are positions in opParamList, so the sorted values follow opParamList's order and
		// positions without a matching tag are skipped.
		Map<Integer, String> tempMap = new TreeMap<>();
		for (String mapParam : mapList) {

			// Takes the second colon-separated part and strips braces; for example, x:{p1 gives
			// p1. Text without a colon throws, and parseXML catches it.
			String tempName = mapParam.split(":")[1].replaceAll("\\{", "");

			for (int j = 0; j < opParamList.size(); j++) {
				if (opParamList.get(j).equals(tempName)) {
					// Every matching position gets this name, and a later tag matching the same
					// position replaces an earlier one. Tags with no match are dropped. For
					// example, opParamList [p0, p1] with one tag for p1 gives a one-element list.
					tempMap.put(j, tagList.get(i));
				}

			}
			i++;

		}

		return new ArrayList<String>(tempMap.values());
	}

	private static String getAttributeValue(String sTag, org.w3c.dom.Element eElement) {
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		Node namedItem = ((Node) nlList).getAttributes().getNamedItem("name");
		return namedItem.getNodeValue();
	}

}
