package com.sap.aii.af.sdk.xi.adapter;

import com.sap.aii.af.sdk.xi.adapter.trans.Transform;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformConfig;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformException;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformRequest;
import com.sap.aii.af.sdk.xi.adapter.trans.TransformResponse;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Transform implementation that converts a message with an XSLT stylesheet.
 * <br>
 * <br>
 * The stylesheet file name is read from the parameter
 * "XSLTConversion.XSLTFileName".
 * 
 */
public class XSLTConversion extends Transform {
	private static final String version = "1.0.0610";

	Parameter parameter;

	// Shared factory; template creation is synchronized on it.
	private static TransformerFactory transformerFactory;

	Templates templates;

	/**
	 * Constructor
	 */
	public XSLTConversion() {
		// construct TransformerFactory and set security features
		if (transformerFactory == null) {
			// The null check and assignment are not synchronized, so two instances built at once
			// may each create a factory; the last one stored wins.
			transformerFactory = XMLFactory.getSecuredTransformerFactory();
		}
	}

	/**
	 * Initialize the Class<br>
	 * Compiles the configured XSLT file into templates
	 * 
	 * @param transformConfig
	 *            configuration
	 * @throws TransformException
	 */
	public void init(TransformConfig transformConfig) throws TransformException {
		super.init(transformConfig);

		this.parameter = (Parameter) transformConfig.getParameters(
				"Parameter");
		/**
		 * get the XSLT-FileName
		 */
		try {
			String xsltFileName = (String) parameter
					.get("XSLTConversion.XSLTFileName");
			// A null file name makes this constructor throw a NullPointerException, which the
			// generic handler below logs.
			File file = new File(xsltFileName);
			if (!file.exists()) {
				throw new TransformException("File " + xsltFileName
						+ " not found");
			}
			StreamSource xslSource = new StreamSource(new File(xsltFileName));

			// Compiling is serialized on the shared factory because instances share it across
			// threads.
			synchronized (transformerFactory) {
				templates = transformerFactory.newTemplates(xslSource);
			}
		} catch (TransformException e) {
			// Init failures are only logged, not rethrown, so templates stays null and every later
			// service call fails instead.
			transformConfig.getLog().log("Transformer Conversion" + version
					+ " Error initializing XSLT Mode: " + e.toString());
		} catch (Exception e) {
			transformConfig.getLog().log("Transformer Conversion" + version
					+ " Error initializing XSLT Mode:", e);
		}

	}

	/**
	 * Transforms the XML with the given templates.
	 * 
	 * @param xmlStream
	 *            xml as InputStream
	 * @param templates
	 *            compiled XSLT
	 * @param result
	 *            stream receiving the transformed xml
	 * @throws TransformerException
	 */
	public void convertXSLT(InputStream xmlStream, Templates templates,
			OutputStream result) throws TransformerException {

		Transformer transformer = null;
		StreamSource xmlSource = new StreamSource(xmlStream);
		StreamResult streamResult = new StreamResult(result);
		// This second StreamResult replaces the first identical one; only this one is used.
		streamResult = new StreamResult(result);
		/**
		 * create the transformer
		 */
		transformer = templates.newTransformer();
		// A new Transformer is made per call because Transformer objects are not thread-safe,
		// while Templates may be shared.
		transformer.transform(xmlSource, streamResult);
	}

	/**
	 * Method from implementation of the Transform Interface
	 */
	public void destroy() {
		super.destroy();
		// templates is kept after destroy; a new init replaces it.
		parameter = null;
	}

	/**
	 * Transforms the request message into the response stream
	 */
	public void service(TransformRequest request, TransformResponse response)
			throws TransformException {
		try {
			// The request message is cast to InputStream whatever getMessageType reports, so
			// another type ends in a ClassCastException wrapped below.
			InputStream in = (InputStream) request.getMessage();
			OutputStream out = (OutputStream) response.getMessage(MT_OutputStream);
			this.convertXSLT(in, templates, out);
		} catch (TransformerException e) {
			// getMessageAndLocation keeps the stylesheet line and column in the message, but the
			// original exception is not attached as cause.
			throw new TransformException("Error in XSLT Conversion: "
					+ e.getMessageAndLocation());
		} catch (Exception e) {
			throw new TransformException("Error converting Message", e);
		}
	}
}
