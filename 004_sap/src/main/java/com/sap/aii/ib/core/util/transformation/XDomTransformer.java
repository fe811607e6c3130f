package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Transformation operating on objects rather than XSLT files.
 * 
 * <p>
 * The result will be exactly one OutputStream.
 * 
 *
 */
public interface XDomTransformer {
	
	
	/** 
	 * Transforms the given XDom element.
	 * 
	 * @param head xml source element
	 * @throws TransformationException if error occured in working with providers
	 */
	public  void transform( XElement head ) 
		throws TransformationException;

	
	/** 
	 * Retrieve an xml stream and provide an XDom for the xml stream and call the (original) transformation method
	 * 
	 * @param in xml source stream
	 * @throws TransformationException if error occured in working with providers
	 */
	public  void transform( InputStream in ) 
		throws TransformationException;
	
	/**
	 * Set the properties for the transformation
	 * @param properties additional parameters necessary for the transformation
	 */
	public void setProperties(Map properties);
	
	
	/**
	 * retrieve the (internal) XDom
	 * @return an internal structure 
	 */
	public XElement getXElement();



	/**
	 * After the transformation, the implementation has to provide an Outputstream
	 * 
	 * @return a memory stream containing the xml representation.
	 */
	public java.io.OutputStream getOutputStream() throws TransformationException;

}
