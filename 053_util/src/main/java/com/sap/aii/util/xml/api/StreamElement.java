package com.sap.aii.util.xml.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A streamed element whose attributes and namespace declarations may only be added while it is
 * open; closing the element also closes it for attributes.
 */
class StreamElement extends SAXElement  {
	private String prefix;
    //prefixes declared on this element (non-empty prefixes only)
    //key - ns, value - prefix
    private Map prefixes = new HashMap();
	private boolean openForAttributes = true;

	private AttributesImpl attributes;

	StreamElement(StreamElement father, String name, String prefix) {
        super(father,name);
        attributes = new AttributesImpl();
        this.prefix = prefix;
        this.namespaces = new HashMap();
    }

	public String getNamespace() {
		// Looks the own prefix up in the inherited mapping, so an element can use a prefix
		// declared on an ancestor; gives null when no mapping for it is in scope.
		return (String)getPrefixMapping(true).get(prefix);
	}

	public Attributes getAttributes() {
		return attributes;
	}

	String getPrefix() {
		return prefix;
	}

	static void putNamespace(StreamElement el,String aPrefix,String uri) 
		throws XMLException
	{
		// Declarations must come before any child or content, the same rule addAttr applies to
		// attributes.
		if(el == null || !el.openForAttributes)
			throw new XMLException(XMLException.createMsg_ADD_ATTR());
		el.addNamespace(aPrefix,uri);
		if(!"".equals(aPrefix))
			el.prefixes.put(uri,aPrefix);
	}

	/**
	 * lookups for prefix declared on this node or in parents nodes
	 * @param uri - ns 
	 * @param checkDefault - if true and uri is current default namespace - return "" 
	 * @return null if not found
	 */
	String getPrefix(String uri,boolean checkDefault) {
		
		// With checkDefault, a null default namespace counts as "", so asking for uri "" gives
		// prefix "" when no default is declared.
		if(checkDefault) {
			String def = getDefaultNamespace();
			if(def == null)
				def = "";
			if(def.equals(uri))
				return "";
		}

		String ret;
    
		//first check for self NS's
		ret = (String)prefixes.get(uri);
		if(ret != null) 
			return ret;
			
		// The mapping in scope here, used to reject a prefix found on an ancestor that a nearer
		// declaration rebinds to another uri.
		Map nsps = getPrefixMapping(true);
        
		StreamElement el = (StreamElement)getParent();
		while(el != null) {
			ret = el.getPrefix(uri,false);
			
			// A null from the direct parent ends the search, since that call already walked every
			// further ancestor.
			if(ret == null) 
				return null;
        
			// The prefix counts only if it still maps to uri here; for example, a parent may bind
			// "a" to uri while this element rebinds "a" elsewhere.
			if(uri.equals(nsps.get(ret)))
				return ret; // exact match
        
			Iterator entries = el.getPrefixMapping(false)
							.entrySet().iterator(); 
			while(entries.hasNext()) {
				Map.Entry entry = (Map.Entry)entries.next();
				if(uri.equals(entry.getValue())) {
					ret = (String)entry.getKey();
					//check on right shadow and/or different namespace !!!
					if(uri.equals(nsps.get(ret)))
						return ret;
            		
				}
			}
			el = (StreamElement)el.getParent();
		}
    
		return null;
	}


	/**
	 * return mapping for using descendant 
	 **/
	Map getNamespaces() {
		Map ret = new HashMap(); //key - uri, value - prefix 
        
		//add inheritable NS's of self
		Set doubts = new HashSet(); //key - uri
		// Inverts prefix to uri into uri to prefix; a uri bound to several prefixes keeps an
		// arbitrary one and is marked for a second pass.
		Iterator entries = getPrefixMapping(true).entrySet().iterator();
		while(entries.hasNext()) {
			Map.Entry entry = (Map.Entry)entries.next();
			Object uri = entry.getValue(); 
			if(ret.put(uri,entry.getKey()) != null)
				doubts.add(uri);
		}
        
		Iterator doubtIt = doubts.iterator();
		while(doubtIt.hasNext()) {
			String uri = (String)doubtIt.next();
			// For a uri with several prefixes, the prefix chosen by the shadowing-aware lookup
			// replaces the arbitrary one.
			ret.put(uri,getPrefix(uri,true));
		}
        
		return ret;
	}


	void closeForAttributes() {
		openForAttributes = false;
	}

	void addAttr(String uri,String name,String qname,String value) 
		throws XMLException 
	{
		if(!openForAttributes )
			throw new XMLException(XMLException.createMsg_ADD_ATTR());
 
		// Rejects a second attribute with the same uri and local name, whatever its qname.
		if(attributes.getValue(uri,name) != null)
			throw new XMLException(XMLException.createMsg_DUPL_ATTR(qname));
			
		attributes.addAttribute(uri,name,qname,"CDATA",value);
	}

	boolean isOpenForAttributes() {
		return this.openForAttributes;
	}
        
    void setClosed() {
        super.setClosed();
        closeForAttributes();
    }
}
