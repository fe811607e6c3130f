package com.sap.aii.upload.core;

import com.sap.aii.upload.api.SimpleUploadKey;
import com.sap.aii.upload.api.UploadKey;
import com.sap.aii.util.xml.api.XMLException;
import com.sap.aii.util.xml.api.XMLStream;

/**
 * Common place for helper methods, which can be divided from Root- and
 * UploadServer functions
 */
public class UploadTools {

	static final String LINKROLE = "role";
	static final String LINKREF = "href";
	private static final String URIPREFIX = "/Content?";
	
	private static final String PARNAMESPACE = "NAMESPACE";
	private static final String PARTYPE = "TYPE";
	private static final String PARNAME = "NAME";
	private static final String PARVERSION = "VERSION";
	private static final String PARVARIANT = "VARIANT";
	private static final String PARLANGUAGE = "LANGUAGE";
	
	// deactivate constructor
	private UploadTools() {
	
	}
	
	
	/**
	 * Adds a linkbase for the upload key to the XML stream.
	 */
	public static void addLink( XMLStream xml, UploadKey key ) throws XMLException {

		String type = key.getType();
		String name = "";
		if ( key instanceof SimpleUploadKey ) {
			name = ((SimpleUploadKey)key).getName();
		}
		// Builds a content query from type and name; keys other than SimpleUploadKey get an empty
		// name. Values are not escaped, so a name containing & or = changes the query.
		String uri = URIPREFIX + PARTYPE + "=" + type + "&" + PARNAME + "=" + name;
		// The namespace is declared on the stream first, so the two attributes below can use it.
		xml.addNamespace( "http://www.w3.org/1999/xlink" );
		xml.addAttr( "http://www.w3.org/1999/xlink", LINKROLE, type );
		xml.addAttr( "http://www.w3.org/1999/xlink", LINKREF, uri );
	}

} // class UploadTools
