/*
 * Collects the property lines of a directory cache element whose XML arrives as a string. The
 * constructor hands the data to the base class with the tag "properties" and attribute "name",
 * stores propertyID, then calls the inherited parseInnerXML. Each node passed to
 * parseAndPutInStore that has a name and a child text node becomes one ParamMappingHelper appended
 * to propLines.
 */
package com.sap.aii.af.service.cpa.impl.cache.directory.helper;

import com.sap.aii.af.service.cpa.impl.util.ParamMappingHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SAICACHEProperties extends AbstractSAICACHEelement{

	private static final String CONSTANT_TYPE = "KO";
 
	private static final String DIRECTION = "direction";
	
	public ArrayList<ParamMappingHelper> propLines = new ArrayList<ParamMappingHelper>();

	private String propertyID;

	public SAICACHEProperties( String objectID
                                 , String propertyID
                                 , String innerBase64EncodedXML) throws SAXException {
		super(objectID, "properties", "name", innerBase64EncodedXML);
		this.propertyID = propertyID;
		parseInnerXML();
	}

        /**
         * @return the property id.
         */
        public String getPropertyID() {
	  return propertyID;
	}

	@Override
	protected void parseAndPutInStore(Node node) {
		
		// The name is read from the inherited attributeName attribute; a node without it is
		// ignored.
		HashMap<String, String> lineAttr = parseAttributes(node, attributeName, DIRECTION);
		String name = lineAttr.get(attributeName);
		String direction = lineAttr.get(DIRECTION);
				
		if (name != null) {
                        Node  fc = node.getFirstChild();
                                if (fc != null) {
                                        String nodeValue = fc.getNodeValue();

                                        // The text is split at its first ':' and at its last '{'
                                        // and '}'. For "KO:abc{p:q:t:u}" the prefix "KO" marks a
                                        // constant, cleanValue is "abc", paramInfo is "p:q:t:u"
                                        // and type becomes "t:u". Text lacking these characters
                                        // makes substring throw.
                                        int indexbr = nodeValue.lastIndexOf('{');
                                        String paramInfo = nodeValue.substring(indexbr+1, nodeValue.lastIndexOf('}'));
                                        int indexc = nodeValue.indexOf(':');

                                        String cleanValue = nodeValue.substring(indexc+1, indexbr);
                                        boolean isCons = nodeValue.substring(0, indexc).equalsIgnoreCase(CONSTANT_TYPE);

                                        // Non-constant lines keep an empty type, while constant
                                        // lines need at least four ':'-separated fields in
                                        // paramInfo.
                                        String type = "";
                                        if(isCons){
                                        	String[] infoStr = paramInfo.split(":");
                                        	type = infoStr[2].concat(":").concat(infoStr[3]);
                                        }

                                        propLines.add(new ParamMappingHelper(null, type, name, cleanValue, direction));
                                }
		
		}
	}
	
}
