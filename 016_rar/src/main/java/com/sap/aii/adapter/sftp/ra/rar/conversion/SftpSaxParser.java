package com.sap.aii.adapter.sftp.ra.rar.conversion;

import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.Field;
import com.sap.aii.adapter.sftp.ra.rar.conversion.artifacts.ReceiverRecordset;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.FieldException;
import com.sap.aii.adapter.sftp.ra.rar.conversion.exception.RecordsetException;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class is a SAX parser that parses the input document.
 */
public class SftpSaxParser extends DefaultHandler {

	private boolean firstElement = true;

	private boolean insideRecordset = false;
	private boolean insideField = false;

	private String fieldName = null;
	private String fieldValue = "";

	private List<ReceiverRecordset> recordList = new ArrayList<>();
	private ReceiverRecordset currentRecord = null;

	/**
	 * SAX callback to signal the start of an XML element.
	 *
	 * @param uri
	 *            - the URI of the default namespace, or an empty string
	 * @param localName
	 *            - the local name of an element in the XML document
	 * @param qName
	 *            - the qualified name of an element in the XML document
	 * @param attributes
	 *            - the XML attributes of the element
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
	 *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			// The root element is skipped, so the second level opens a record and the third level
			// opens a field.
			if (!firstElement) {
				if (!insideRecordset) {
					// initializing the record start
					insideRecordset = true;
					currentRecord = new ReceiverRecordset(qName);
				} else if (insideField) {
					// Any element nested inside a field is rejected, limiting input to record and
					// field depth.
					throw new SAXException("XML upto 2 level is accepted for conversion.");
				} else {
					// initializing the field start
					insideField = true;
					fieldName = qName;
					fieldValue = "";
				}
			} else {
				firstElement = false;
			}
		} catch (RecordsetException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * SAX callback to set the value of an XML field.
	 *
	 * @param ch
	 *            - char array to allocate the value
	 * @param start
	 *            - the start position in the character array
	 * @param length
	 *            - the number of characters to use from the character array
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String value = new String(ch, start, length);
		// SAX may deliver one text node in several chunks, so they are concatenated. Whitespace
		// between records also lands here, but it is reset when the next field starts.
		fieldValue = (value == null) ? "" : fieldValue + value;
	}

	/**
	 * SAX callback to signal the end of an XML element.
	 *
	 * @param uri
	 *            - the URI of the default namespace, or an empty string
	 * @param localName
	 *            - the local name of an element in the XML document
	 * @param qName
	 *            - the qualified name of an element in the XML document
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 *      java.lang.String, java.lang.String)
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			// End of the current field.
			if (insideField) {
				insideField = false;
				currentRecord.addField(new Field(fieldName, fieldValue));
			} else if (insideRecordset) {
				// End of the current record.
				insideRecordset = false;
				recordList.add(currentRecord);
			}
		} catch (FieldException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Gets the records contained in the parsed document.
	 *
	 * @return List A list of records contained in the document
	 */
	public List<ReceiverRecordset> getRecords() {
		return recordList;
	}

}
