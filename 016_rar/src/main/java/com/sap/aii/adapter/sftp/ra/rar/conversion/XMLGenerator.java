/*
 * Builds an XML string from a Document: an optional root element named after the document, one
 * element per recordset, one child element per segment and, under each segment, one element per
 * field holding its value as text. generateXml creates the DOM tree and calls buildRecord for each
 * recordset's segments, and buildRecord in turn calls buildSegment for their fields. The finished
 * tree is then serialized with a default Transformer. When ignoreRecordsetName is set, the
 * segments of all recordsets go straight under the document root.
 */
package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Document;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Field;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Recordset;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Segment;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.XmlGenerationException;

import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

public class XMLGenerator {
	/**
	 * Element name used for a recordset whose name is null or empty; the two prefixes are set on
	 * namespaced document and recordset elements.
	 */
	private static String DEFAULT_RECORDSET_NAME = "Recordset";
	private static String DEFAULT_DOCUMENT_PREFIX = "ns0";
	private static String DEFAULT_RECORDSET_PREFIX = "ns1";

	/**
	 * Generates an XML document from the records in the given document.
	 * The records as created in the given document are used to
	 * populate the nodes in XML document.
	 *
	 * @param document
	 *            Document containing records required to populate the nodes in XML.
	 * @param ignoreRecordsetName
	 *            If true, ignore generation of the record set element in the XML.
	 * @return String The generated XML.
	 *
	 * @throws XmlGenerationException
	 */
	public static String generateXml(Document document, boolean ignoreRecordsetName) throws XmlGenerationException {

		// Every failure in this block, including the XmlGenerationException thrown below for a
		// missing document name, is caught and rethrown as a new XmlGenerationException whose
		// message carries the original text.
		try {
			// Create instance of DocumentBuilderFactory
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			// Get the DocumentBuilder
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			// Create a new Document
			org.w3c.dom.Document doc = docBuilder.newDocument();

			Element root = null;
			Element rootElement = null;
			// A null document name means no root element here; the first recordset element then
			// becomes the document root.
			if (document.getName() != null) {
				if (document.getNamespace() != null && !"".equals(document.getNamespace())) {
					rootElement = doc.createElementNS(document.getNamespace(), document.getName());
					rootElement.setPrefix(DEFAULT_DOCUMENT_PREFIX);
				} else {
					rootElement = doc.createElement(document.getName());
				}
				doc.appendChild(rootElement);
				root = rootElement;
			}

			List<Recordset> recordsets = document.getRecordsets();

			// With recordsets ignored, there must be a root element to hold the segments.
			if (root == null && ignoreRecordsetName) {
				throw new XmlGenerationException("Document name is mandatory if the option of ignoring recordset is selected.");
			}

			Element recordElement = null;
			if (recordsets != null && recordsets.size() > 0) {
				for (Recordset record : recordsets) {
					if (record.getName() != null && !"".equals(record.getName())) {
						if (record.getNamespace() != null && !"".equals(record.getNamespace())) {
							recordElement = doc.createElementNS(record.getNamespace(), record.getName());
							recordElement.setPrefix(DEFAULT_RECORDSET_PREFIX);
						} else {
							recordElement = doc.createElement(record.getName());
						}
					} else {
						recordElement = doc.createElement(DEFAULT_RECORDSET_NAME);
					}

					if (!ignoreRecordsetName) {
						// Without a document name, each recordset tries to become the document
						// element; DOM allows only one, so a second recordset makes appendChild
						// throw, which ends in XmlGenerationException.
						if (rootElement != null) {
							root.appendChild(recordElement);
						} else {
							root = recordElement;
							doc.appendChild(recordElement);
						}
					} else {
						// The recordset element just built is discarded and its segments go
						// directly into the root, so all recordsets merge there in order.
						recordElement = root;
					}

					buildRecord(doc, recordElement, record.getSegments());

				}
			}

			// serialize the document into a string
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StringWriter writer = new StringWriter();
			StreamResult result = new StreamResult(writer);
			transformer.transform(source, result);
			return writer.getBuffer().toString();
		} catch (Exception e) {
			throw new XmlGenerationException("XML creation failed due to: " + e);
		}
	}

	private static void buildRecord(org.w3c.dom.Document doc, Element record, List<Segment> segmentList) {
		String segName = null;
		// A null element or segment list adds nothing.
		if (record != null && segmentList != null) {
			for (Segment segment : segmentList) {
				segName = segment.getName();
				// Segment and field names become element names unchanged, so a name that is not a
				// valid XML name makes createElement throw a DOMException, which generateXml
				// reports as XmlGenerationException.
				Element segElement = doc.createElement(segName);
				buildSegment(doc, segElement, segment.getFields());
				record.appendChild(segElement);
			}
		}
	}

	private static void buildSegment(org.w3c.dom.Document doc, Element segment, List<Field> fieldList) {
		if (segment != null && fieldList != null) {
			String fieldName = null;
			String fieldValue = null;
			for (Field field : fieldList) {
				fieldName = field.getName();
				fieldValue = field.getValue();
				Element fieldElement = doc.createElement(fieldName);
				// Each field value becomes a single text node, which the serializer escapes as
				// needed.
				fieldElement.appendChild(doc.createTextNode(fieldValue));
				segment.appendChild(fieldElement);
			}
		}
	}
}
