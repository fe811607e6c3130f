/*
 * Abstract base for transformers that take an XML document, as a parsed XElement tree or as a byte
 * stream, and produce an XElement result. A subclass implements transform(XElement) and stores its
 * output in resultdoc. The stream variant parses the input first and then delegates to it. Both
 * getters read resultdoc, so call transform first and the getters reflect only the latest run.
 */
package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XDOMOutputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public abstract class XDomTransformerImpl implements XDomTransformer {
	
	/**
	 * Stays null until a subclass transform assigns it.
	 */
	protected XElement resultdoc = null;

	private static final Logger log = Logger.getLogger(XDomTransformerImpl.class.getName());
	
	public XDomTransformerImpl() {
	}

	public abstract void transform(XElement doc) throws TransformationException;
	
	public void transform(InputStream in) throws TransformationException {
		try {
			// Parse errors are logged and rethrown as TransformationException with the cause kept.
			// Errors raised inside the subclass transform propagate as thrown.
			transform(new XDOMInputter().parse(in));
		} catch (XDOMException xe){
			log.error("IBF.corelib.005118", "Unable to read XML document", xe);
			throw new TransformationException(TransformationException.createMessage_MES_COULD_NOT_READ_DOC(), xe);
		}
	}

	public abstract void setProperties(Map props);
	
	public XElement getXElement(){
		return resultdoc;
	} 
	/**
	 * Serializes resultdoc into a new in-memory buffer on every call. The returned object is a
	 * ByteArrayOutputStream already holding the bytes.
	 */
	public OutputStream getOutputStream() throws TransformationException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			new XDOMOutputter().write(resultdoc, out);
		} catch(IOException ie){
		    log.error("IBF.corelib.005119", "Unable to write to XML document", ie);
			throw new TransformationException(TransformationException.createMessage_MES_COULD_NOT_WRITE_DOC(), ie);
		}
		return out;
	}
}
