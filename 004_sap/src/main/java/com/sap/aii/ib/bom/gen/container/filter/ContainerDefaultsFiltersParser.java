/*
 * Converts a single ContainerDefaultsFilters to and from a small XML form: a root element holding
 * one Filter element whose attributes store the filter's attribute name, value, value class and
 * hasFilter flag. Dependent filters are not written, so a round trip yields a plain filter without
 * them.
 */
package com.sap.aii.ib.bom.gen.container.filter;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class ContainerDefaultsFiltersParser {

    private final static Logger logger = Logger.getLogger(ContainerDefaultsFiltersParser.class.getName());

    private static final String TAG_ROOT = "ContainerDefaultsFilters";    
    private static final String TAG_FILTER = "Filter";
    private static final String TAG_ATTRIBUTE = "attribute";    
    private static final String TAG_VALUE = "value";    
	private static final String TAG_VALUECLASS = "valueclass";    
    private static final String TAG_HASFILTER = "hasFilter";    
	
	
	public static ContainerDefaultsFilters parseFilter(String filterXml) 
	throws UnsupportedEncodingException, XDOMException {
		
		// Null or whitespace-only input returns null instead of throwing.
		if( filterXml == null || "".equals(filterXml.trim()) )
		{
			logger.debug("filterXml is null or empty. ");
			return null;
		}

		logger.debug("filterXml=" + filterXml);
		
		InputStream stream = new ByteArrayInputStream(filterXml.getBytes("UTF-8"));
        XDOMInputter inputter = new XDOMInputter();

        XElement elemRoot = inputter.parse(stream);        
        // Only the first Filter child of the root is read; without one the method returns null.
        XElement elemFilter = XDOMHelper.findSubElement(elemRoot, TAG_FILTER);         
		
        if( elemFilter != null ){
			String attribute = elemFilter.getAttributeValue(TAG_ATTRIBUTE);
			String valueclass = elemFilter.getAttributeValue(TAG_VALUECLASS);

			Object value;

			// Only java.lang.Boolean is restored to its type, and it is true only for the text
			// "true", ignoring case. Any other value class comes back as a String; for example, a
			// Direction returns as its toString text.
			if("java.lang.Boolean".equals(valueclass)) {
				value = new Boolean( elemFilter.getAttributeValue(TAG_VALUE));
			} else {
				value = elemFilter.getAttributeValue(TAG_VALUE);
			}
			
			boolean hasFilter = new Boolean( elemFilter.getAttributeValue(TAG_HASFILTER)).booleanValue();
			return new ContainerDefaultsFilters(attribute, value, hasFilter);			
        }

        
        return null;
	}
	
	
	public static String serializeFilter (ContainerDefaultsFilters filter) throws XMLException {
		if(filter == null){
			return "";
		}

		XMLMemoryStream xmlStream = new XMLMemoryStream(0);
		xmlStream.openTag(TAG_ROOT);
			xmlStream.openTag(TAG_FILTER);

				xmlStream.addAttr(TAG_ATTRIBUTE, filter.getAttribute());

				// The value is written through toString with its class name stored beside it, so
				// an OSYMBOL filter with TRUE yields value "true" and valueclass
				// "java.lang.Boolean".
				xmlStream.addAttr(TAG_VALUE, filter.getDefaultValue().toString());

				xmlStream.addAttr(TAG_VALUECLASS, filter.getDefaultValue().getClass().getName());

				xmlStream.addAttr(TAG_HASFILTER, Boolean.toString(filter.hasFilter()));
			xmlStream.closeTag();
		xmlStream.closeTag();
		
		return xmlStream.toString();
	}
	
	public static void main(String[] args) {
		try {
			ContainerDefaultsFiltersParser.parseFilter("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
