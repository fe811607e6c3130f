/*
 * Writes an XML delivery report for one SFTPFile to a stream by sending SAX events through a
 * TransformerHandler. Attachment names are added with addAttachment before getXML runs, because
 * getXML reads the list only at the moment it is called. The root element uses the SFTP namespace
 * URI with an ns0 qualified name, while every child element has an empty namespace.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;
import org.xml.sax.ext.Attributes2;
import org.xml.sax.ext.Attributes2Impl;
import org.xml.sax.helpers.AttributesImpl;

public class DeliveryReportBuilder	
{

	private static final String NAMESPACE = "http://sap.com/xi/XI/SFTP";

	private static final Attributes2 EMPTY_ATTRIBS = new Attributes2Impl();

	private final SFTPFile deliveredFile;
	/**
	 * Kept in insertion order; duplicates are allowed and each one is written.
	 */
	private final ArrayList<String> attachments;


	public DeliveryReportBuilder(SFTPFile deliveredFile)
		{
		this.deliveredFile = deliveredFile;
		this.attachments = new ArrayList<String>();
		}

	/**
	 * Output is UTF-8 XML. Any failure during setup or event emission is rethrown as an unchecked
	 * UnsupportedOperationException, so callers do not handle SAXException or transformer
	 * exceptions.
	 */
	public void getXML(OutputStream xmlOutputStream)
		{
		try
			{
			StreamResult streamResult = new StreamResult(xmlOutputStream);

			SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();

			TransformerHandler hd = tf.newTransformerHandler();

			Transformer serializer = hd.getTransformer();
			serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			serializer.setOutputProperty(OutputKeys.METHOD, "xml");

			hd.setResult(streamResult);
			hd.startDocument();

			hd.startElement(NAMESPACE, "DeliveryReport", "ns0:DeliveryReport", EMPTY_ATTRIBS);

			AttributesImpl messageAttributes = new AttributesImpl();
			// The originalMessage element is written with an empty attribute list and wraps all
			// file properties and attachments.
			hd.startElement("", "originalMessage", "originalMessage", messageAttributes);


			// SFTPFile-Properties
			textElement(hd, "date", deliveredFile.getDate());
			// Each getter result passes through textElement, so a null property produces an empty
			// element rather than an omitted one.
			textElement(hd, "time", deliveredFile.getTime());
			textElement(hd, "filename", deliveredFile.getFilename());
			textElement(hd, "destination", deliveredFile.getDestination());
			textElement(hd, "size", deliveredFile.getSize());

			// Emits one Attachment element per registered name. For example, two calls to
			// addAttachment yield two elements in that same order.
			for (Iterator<String> iterator = this.attachments.iterator(); iterator.hasNext();)
				{
				String filename = iterator.next();
				textElement(hd, "Attachment", filename);
				}

			hd.endElement("", "originalMessage", "originalMessage");

			hd.endElement(NAMESPACE, "DeliveryReport", "ns0:DeliveryReport");

			hd.endDocument();
			}
		catch (Exception e)
			{
			throw new UnsupportedOperationException("Cannot build RFC-Error XML: " + e, e);
			}
		}

	public void addAttachment(String filename)
		{
		this.attachments.add(filename);
		}


	private void textElement(TransformerHandler hd, String name, Object value) throws SAXException
		{
		hd.startElement("", name, name, EMPTY_ATTRIBS);

		// This null check prevents String.valueOf from writing the literal text "null".
		if (value != null)
			{
			char[] valueChars = String.valueOf(value).toCharArray();
			hd.characters(valueChars, 0, valueChars.length);
			}

		hd.endElement("", name, name);
		}

}
