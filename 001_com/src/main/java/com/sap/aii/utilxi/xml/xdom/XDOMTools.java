/*
 * Compares two XDOM element trees for equality. It first checks element names and attribute
 * values, then walks the mixed content of both elements in parallel and recurses into pairs of
 * child elements.
 */
package com.sap.aii.utilxi.xml.xdom;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Helper for XDOM implementation elements
 * 
 */
public class XDOMTools {

	/**
	 * Compares two XElements to be recursively equal as XML.
	 * 
	 * @param e1 first element
	 * @param e2 second element
	 * @return  <code>true</code> in case if these elements represent
	 *          equal XML documents, <code>false</code> otherwise.
	 */
    public static boolean isEqual(XElement e1, XElement e2) {
    	boolean checkNamespaces = false;
    	
        // Only getName() results are compared; the namespace of each XName is not checked at this
        // step.
        if (!e1.getName().equals(e2.getName())) {
            return false;
        }
        
        // When enabled, collects every prefix declared on either element and requires that prefix
        // to resolve to the same non-null namespace on both.
        if (checkNamespaces) {
            Set prefixes = new HashSet();
            
            Iterator e1Namespaces = e1.getDeclaredNamespaces();
            while (e1Namespaces.hasNext()) {
                prefixes.add(((XNamespace)e1Namespaces.next()).getPrefix());
            }
            Iterator e2Namespaces = e2.getDeclaredNamespaces();
            while (e2Namespaces.hasNext()) {
                prefixes.add(((XNamespace)e2Namespaces.next()).getPrefix());
            }
            
            Iterator prefixIter = prefixes.iterator();
            while (prefixIter.hasNext()) {
                String prefix = (String)prefixIter.next();
                XNamespace uri1 = XDOMHelper.findXNamespace(e1, prefix, false);
                XNamespace uri2 = XDOMHelper.findXNamespace(e2, prefix, false);
                if ((uri1 == null) || !uri1.equals(uri2)) {
                    return false;
                }
            }
        }
        
        // Takes the union of attribute XNames from both sides, so an attribute present on just one
        // element yields a null value and fails below. For example, e1 with a="1" and e2 without
        // it gives value2 null, so the result is false.
        Set attrs = new HashSet();
        
        Iterator e1Attrs = e1.getAttributes();
        while (e1Attrs.hasNext()) {
            attrs.add(((XAttribute)e1Attrs.next()).getXName());
        }
        Iterator e2Attrs = e2.getAttributes();
        while (e2Attrs.hasNext()) {
            attrs.add(((XAttribute)e2Attrs.next()).getXName());
        }
        
        Iterator attrIter = attrs.iterator();
        while (attrIter.hasNext()) {
            XName name = (XName)attrIter.next();
            String value1 = e1.getAttributeValue(name);
            String value2 = e2.getAttributeValue(name);
            
            if ((value1 == null) || (value2 == null) || !value1.equals(value2)) {
                return false;
            }
        }
        
        Iterator e1Content = e1.getMixedContent();
        Iterator e2Content = e2.getMixedContent();
        
        // Items are paired by position. Non-element items such as strings and comments must be
        // equals(), so the text "ab" against the chunks "a","b" fails on the first pair.
        while (e1Content.hasNext() && e2Content.hasNext()) {
            Object first = e1Content.next();
            Object second = e2Content.next();
            if (    (first instanceof XElement) 
                &&  (second instanceof XElement) ) 
            {
                if (!isEqual((XElement)first, (XElement)second)) {
                    return false;
                }
            } else {
                if (!first.equals(second)) {
                    return false;
                }
            }
        }
        
        // Any leftover item means the content lengths differ, e.g. two children against three
        // gives false.
        if (e1Content.hasNext() || e2Content.hasNext()) {
            return false;
        }
        
        return true;
    }
        
}
