/*
 * Converts between XElement trees and UTF-8 XML strings using the XDOM stream and parser; both
 * methods log failures through a shared logger instead of throwing them.
 */
package com.sap.esr.core.metamodel.util;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class XmlUtil
{
    private static final Logger logger = Logger.getLogger(XmlUtil.class.getName());
    
    /**
     * Writes the element into an in-memory UTF-8 XML stream and returns the stream's text through
     * toString.
     */
    public static String convertToString(XElement element)
    {
        XMLMemoryStream xmlStream = null;
        try
        {
            xmlStream = new XMLMemoryStream(0, "UTF-8");
            xmlStream.addXML(element);
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("failed to convert xelement to string", e);
        }
        catch (XMLException e)
        {
            logger.error("failed to convert xelement to string", e);
        }
        
        return xmlStream.toString();
    }
    
    
    /**
     * Encodes the string as UTF-8 bytes and parses them into an XElement; on a parse or encoding
     * error it logs the error and returns null, so callers must check the result.
     */
    public static XElement convertToXElement(String str)
    {
        XDOMInputter inputter = new XDOMInputter();
        XElement xdoc = null;
        try
        {
            // A null str makes getBytes throw NullPointerException, which these catch blocks do
            // not handle.
            ByteArrayInputStream bis = new ByteArrayInputStream(str.getBytes("UTF-8"));
            xdoc = inputter.parse(bis);
        }
        catch (XDOMException e)
        {
            logger.error("Failed to convert string to xelement", e);
        }
        catch (UnsupportedEncodingException e)
        {
            logger.error("Failed to get bytes from input string for UTF-8", e);
        }
        
        
        return xdoc; 
    }
}
