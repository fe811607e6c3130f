package com.sap.aii.af.security.impl.xml;

import com.sap.tc.logging.Location;

import java.io.IOException;
import java.io.Serializable;

/**
 * A base class for marshallable objects.
 */
public class XMLMarshallableObject implements Serializable {

    /** 
        Location object of opened permission
        
        @see Location
    */
    
	static final Location LOCATION = Location.getLocation(XMLMarshallableObject.class);
	
	protected XMLMarshallableObject() {
	}

	/**
	 * Marshal the object attributes. By default it does nothing. 
	 * Can be overriden in derived classes.
	 */
	protected void writeAttributes(XMLWriter output) throws IOException {
	}
	

	/**
	 * Write the content of the object (mostly child XML elements). By default it does nothing. 
	 * Can be overriden in derived classes.
	 */	
	protected void writeContent(XMLWriter output) throws IOException {
	}
	
	/**
	 * Write the start tag of XML serialized object. By default it does nothing. 
	 * Can be overriden in derived classes.
	 */	
	protected void writeStartElement(XMLWriter output) throws IOException {
	}

	/**
	 * Write the end tag of XML serialized object. By default it does nothing.
	 * Can be overriden in derived classes.
	 */	
	protected void writeEndElement(XMLWriter output) throws IOException {
	}
	
	/**
	 * Marshals the given object to the XML writer.
	 */
	public void marshal(XMLWriter output) throws IOException {
		
		// The order matters with StreamXMLWriter: attributes are legal only while the start tag is
		// still open, so writeAttributes must come before writeContent.
		writeStartElement(output);		
		
			writeAttributes(output);
			writeContent(output);

		writeEndElement(output);	
	}
}
