package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMPersonalFactory;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
Factory to be used in the client library to avoid memory consumption on namespace declarations.
The idea is to use the prefix always for the same namespace:
  ns0=http://one.example/namespace
  ns1=http://two.example/namespace
 */

public class NSFactory extends XDOMPersonalFactory{
	/**
	 * Caches one XNamespace per uri so repeated lookups of a uri return the same instance.
	 */
	private Map uriMap = new HashMap(); //uri = namespace
	/**
	 * Holds each uri's number, given in first-seen order; size() is the next free number, so
	 * numbers stay dense from 0.
	 */
	private Map uriPool = new HashMap();//<uri, [counter]>
	private static final String PREFIX_PREFIX = "ns";

		/**
		 * @return a XNamespace instance with the prefix, consisting of NSFactory.PREFIX_PREFIX and counter++
		 *    or the default namespace.
		 * The same uri is used to construct the namespace by the same prefix.
		 * @param uri the namespace uri
		 */
 		public XNamespace getXNamespace(String uri){
			if(uri == null)	throw new NullPointerException("Uri shouldn't be null");

			// The empty uri maps to the shared no-namespace object and never uses up a prefix
			// number.
			if(uri.length() == 0) return XDOMFactory.NO_NAMESPACE;

			// The XML namespace keeps its shared instance and reserved prefix instead of getting
			// an "ns" prefix.
			if(uri.equals("http://www.w3.org/XML/1998/namespace")) return XDOMFactory.XML_NAMESPACE;
			XNamespace ns = (XNamespace)uriMap.get(uri);
			if(ns == null){
				ns = createXNamespace(getPrefix(uri), uri);
				uriMap.put(uri, ns);
			}
			return ns;
		}

    //prefix alone gives info under what uri this prefix is defined
    //beware: serves only document having consistent namespace usage:
    //no short prefixes must be used for changing uris
    public String getPrefix(String uri){
        // A uri seen for the first time gets the next number: the first three distinct uris give
        // ns0, ns1 and ns2.
        Integer pos = (Integer)uriPool.get(uri);
        if (pos == null){
            pos = new Integer(uriPool.size());
            uriPool.put(uri, pos);
        }
        return PREFIX_PREFIX + pos.toString();
    }

    /**
     * Lists every uri that has been given a prefix, including uris only passed to getPrefix.
     */
    public Properties getUri2NsMap(){
        Properties props = new Properties();
        Iterator iter = uriPool.entrySet().iterator();
        while(iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            String uri = (String)entry.getKey();
            String prefix = PREFIX_PREFIX + entry.getValue().toString();
            props.setProperty(uri, prefix);
        }
      return props;
    }

}
