/*
 * Maps arbitrary keys to XPath strings, with an optional kind and multiplicity per key kept in two
 * side maps. It also holds a NamespaceMapping used to render a SimpleXPath into text. The xpath
 * map defines the key set. The side maps only hold keys for which a kind or isMulti value was
 * given, so null from getKind or isMulti means unknown. Each put or remove updates all three maps
 * for the keys concerned.
 */
package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XPathMap implements Serializable
{
    /** version of Serialization  */
    private static final long serialVersionUID = 42;

    private NamespaceMapping nsps;
    
    private HashMap xpathes;
    private HashMap multiInfo;
    private HashMap kindInfo;
    
    public XPathMap(NamespaceMapping nsps)
    {
        this.xpathes = new HashMap();
        this.multiInfo = new HashMap();
        this.kindInfo = new HashMap();
        // A null mapping is replaced by an empty one, so getNamespaceMapping never returns null.
        if (nsps == null)
            this.nsps = new NamespaceMapping();
        else
            this.nsps = nsps;
    }
    
    public XPathMap()
    {
        this(null);
    }
    
    public NamespaceMapping getNamespaceMapping()
    {
        return this.nsps;
    }
    
    public String putXPath(Object key, String xpath)
    {
        return putXPath(key, xpath, null, null);
    }
    
    public String putXPath(Object key, String xpath, String kind, Boolean isMulti)
    {
        // An xpath that StringUtil.isStringEmpty reports as empty is stored as "", so the key is
        // still present.
        if (StringUtil.isStringEmpty(xpath))
        {
            xpath = "";
        }	
        
        String ret = (String)this.xpathes.put(key, xpath);
        // A null kind or isMulti removes earlier info for the key rather than keeping it, so a put
        // fully replaces what is known.
        if (kind==null)
    	{
        	this.kindInfo.remove(key);
    	}
        else
        {
        	this.kindInfo.put(key, kind);
        }
        
        if (isMulti == null)
    	{
    		this.multiInfo.remove(key);
        }
    	else
    	{
    		this.multiInfo.put(key, isMulti);
    	}
    	return ret;
    }
    
    public String putXPath(Object key, SimpleXPath xpath, String kind, Boolean isMulti)
    {
        // The path is rendered with this map's own namespace mapping, so its prefixes match the
        // ones this map holds.
        String rep = xpath.getXPathString(this.getNamespaceMapping());
        return this.putXPath(key, rep, kind, isMulti);
    }
    
    
    /**
     * put all xpathes with the remaining information to be unknown
     * @param xpathes Map containing key -> xpath pairs
     * @see removeAllXPathes
     */
    public void putXPathes(Map xpathes)
    {
        /* remove old multi and kind info */
        Set keys = xpathes.keySet();
        // Kind and multiplicity of every incoming key are dropped first, so the new paths carry no
        // stale info.
        Iterator keyIt = keys.iterator();
        while(keyIt.hasNext())
        {
            Object key = keyIt.next();
            
            this.multiInfo.remove(key);
            this.kindInfo.remove(key);
        }
        
        this.xpathes.putAll(xpathes);
    }
    
    public String getXPath(Object key)
    {
        return (String)this.xpathes.get(key);   
    }

    public String getKind(Object key)
    {
        return (String)this.kindInfo.get(key);
    }
    
    public Boolean isMulti(Object key)
    {
        return (Boolean)this.multiInfo.get(key);
    }
    
    public Set getKeys()
    {
        // The key set is a view backed by the xpath map, so it reflects later puts and removals.
        return this.xpathes.keySet();
    }
    
    public String removeXPath(Object key)
    {
        this.multiInfo.remove(key);
        this.kindInfo.remove(key);
        
        return (String)this.xpathes.remove(key);
    }

    public void removeAllXPathes()
    {
        this.xpathes.clear();
        this.multiInfo.clear();
        this.kindInfo.clear();
    }
}
