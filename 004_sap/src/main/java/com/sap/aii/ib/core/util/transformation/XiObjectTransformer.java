package com.sap.aii.ib.core.util.transformation;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.OutputStream;
import java.util.Map;

/**
 * This interface is the basic interface for transforming XiObjects based on objects from the container 
 * into XML documents.
 */
public interface XiObjectTransformer {
	
	/**
	 * The input is a list of references, representing the object result.
	 * @param ref the list of references
	 * @throws TransformationException
	 */
	public void transform(XiReference ref[])  throws TransformationException;
	
	/**
	 * Sets the properties, which can be modified.
	 * Different transformation tasks can offer different properties, 
	 * please consult the javadoc of the xiObjectTransformer implementation that you want to use.
	 *  
	 * @param props represents the properties, which can be modified
	 */
	public void setProperties(Map props);
	
	/**
	 * Returns the result tree built by the last transform call.
	 */
	public XElement getXElement();
	
	/**
	 * Returns the result of the last transform serialized as XML into a new stream.
	 */
	public OutputStream getOutputStream() throws TransformationException;
}
