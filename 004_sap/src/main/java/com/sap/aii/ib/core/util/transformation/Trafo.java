package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.api.XMLServices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * A utility class to transform xml input via XSLT or via an
 * XDom transformer.
 *
 */
public class Trafo {
	
	private final static Logger log = Logger.getLogger(Trafo.class.getName());
	public final static int TYPE_XSLT = 1;
	public final static int TYPE_XDOM = 2;
	
 	/**
 	 * Transforms the xml source stream with the given XSLT definition.
 	 * 
 	 * @param in InputStream - xml source stream
 	 * @param transformer StreamSource xsl transformation definition
 	 * @param properties Map - additional properties (not used by the XSLT transformation)
 	 * @return OutputStream - Memory stream containing the transformed information
 	 * @throws TransformationException
 	 */
 	public OutputStream transformXSLT( InputStream in, 
										StreamSource transformer, 
										Map properties) throws TransformationException {
 		// Both exception types are logged under the same message ID and then wrapped, so callers
 		// only see TransformationException.
 		try {
 			// use XSL transformer to transform
 			TransformerFactory tFactory = XMLServices.getTransformerFactory();
 			Transformer tf = tFactory.newTransformer(transformer);
 			// The whole result is buffered in memory and handed back as the stream itself, so
 			// callers can cast it to ByteArrayOutputStream to read the bytes.
 			ByteArrayOutputStream out = new ByteArrayOutputStream();
 			StreamResult res = new StreamResult(out);
 			tf.transform(new StreamSource(in), res);
 			return out;
 		}
 		catch (TransformerConfigurationException te) {
 			log.error("IBF.corelib.005115", "Error occured while transforming XSLT", te);
 			throw new TransformationException(te);
 		}
 		catch (TransformerException tf) {
 			log.error("IBF.corelib.005115", "Error occured while transforming XSLT", tf);
 			throw new TransformationException(tf);
 		}
 	}

 	/**
 	 * Transforms the xml source stream with the given XDom transformer.
 	 * 
 	 * @param in InputStream - xml source stream
 	 * @param transformer XDomTransformer - transformation class (implements the methods described by the interface)
 	 * @param properties Map - additional properties to be used in the transformation
 	 * @return OutputStream - Memory stream containing the transformed information
 	 * @throws TransformationException
 	 */
 	public OutputStream transformXDOM( InputStream in, 
 										XDomTransformer transformer, 
 										Map properties) throws TransformationException {
 		// Properties must be set before transform runs, and the output stream is only asked for
 		// afterwards, so this order has to stay.
 		transformer.setProperties(properties);
 		transformer.transform(in);
 		return transformer.getOutputStream();
 	}
 	
}
