/*
 * Holds one context object, set once in the constructor without setters: a reference whose key
 * supplies the name and namespace, plus an XPath, a data type, a multi-line flag, a namespace
 * mapping and an extractor type. ContextObjectUtils builds these from an XPath map.
 */
package com.sap.aii.ib.bom.condition;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

import java.io.Serializable;

public
class ContextObject
    implements Serializable
{

    private static final long serialVersionUID = 42L;

    private XiReference ref;

    private String xpath;

    private String dataType;

    /**
     * Boxed so it can stay null; isMultiLine returns it unchanged, so callers that unbox it must
     * handle null.
     */
    private Boolean multi = null;

    private NamespaceMapping nameMap;

      private String extractorType;

    public
    ContextObject(
        XiReference ref, String xpath, String dataType, Boolean multiLine, NamespaceMapping nmap,
        String extractorType )
    {
        this.ref = ref;
        this.xpath = xpath;
        this.dataType = dataType;
        multi = multiLine;
        nameMap = nmap;
        this.extractorType = extractorType;
    }

    /**
     * Reads through ref's key, so a null ref fails here rather than at construction.
     */
    public String getName(  )
    {
        return ref.getKey(  ).getName(  );
    }

    public String getNamespace(  )
    {
        return ref.getKey(  ).getNamespace(  );
    }

    public String getXPath(  )
    {
        return xpath;
    }

    public String getDataType(  )
    {
        return dataType;
    }

    public Boolean isMultiLine(  )
    {
        return multi;
    }

    public NamespaceMapping getNamespaceMapping(  )
    {
        return nameMap;
    }
    
    public String getExtractorType()
    {
    	return extractorType;
    }

    public String toString(  )
    {
        // Leaves the multi-line flag and namespace mapping out of the log text.
        return ref.toLogString(  ) + " \n Type:" + extractorType + "\n XPath:" + xpath + " dataType:" + dataType;
    }
}
