/*
 * Holds one signature reference assembled from "key.attribute" parameters. addAttribute strips the
 * key and one separator from each parameter name and records the Id value, marking ids that carry
 * a case-insensitive "#str:" prefix as security token references. getTransformation then picks its
 * transform from that flag, so the Id has to be added before it is called.
 */
package com.sap.aii.af.mod.sts.xml;

import com.sap.aii.af.mod.sts.cfg.ConfigParams;
import com.sap.aii.af.mod.sts.cfg.Constants;
import com.sap.aii.af.mod.sts.cfg.Defaults;
import com.sap.engine.lib.xml.signature.transform.TransformationFactory;

public class XmlRef
     implements Constants, ConfigParams, Defaults
{

    public XmlRef(String key)
    {
        isSecurityTokenRef = false;
        this.key = key;
    }

    public void addAttribute(String name, String value)
    {
        // The name must begin with the key plus one separator character; for key "Ref1", "Ref1.Id"
        // yields "Id".
        String attributeName = name.substring(key.length() + 1);
        // An id with the "#str:" prefix points to a security token reference
        if(attributeName.equalsIgnoreCase("Id") && value != null)
            if(value.toLowerCase().startsWith("#str:"))
            {
                // The five-character prefix is replaced by "#", so "#STR:tok1" becomes "#tok1".
                id = "#" + value.substring(5);
                isSecurityTokenRef = true;
            } else
            {
                id = value;
            }
    }

    public String getId()
    {
        return id;
    }

    public boolean isSecurityTokenReference()
    {
        return isSecurityTokenRef;
    }

    public com.sap.engine.lib.xml.signature.transform.Transformation[] getTransformation(DocumentParser documentParser, String uri)
        throws Exception
    {
        // Security token references get the STR transform built on the parser; any other reference
        // gets the transform the factory registers for the given URI.
        if(isSecurityTokenRef)
            return (new com.sap.engine.lib.xml.signature.transform.Transformation[] {
                STRTransform.getInstance(documentParser)
            });
        else
            return (new com.sap.engine.lib.xml.signature.transform.Transformation[] {
                TransformationFactory.newInstance().getInstance(uri, null)
            });
    }

    private String key;
    private String id;
    boolean isSecurityTokenRef;
    private static final String STR_PREFIX = "#str:";
}
