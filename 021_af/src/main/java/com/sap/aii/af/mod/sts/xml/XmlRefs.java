/*
 * Groups the configuration parameters whose names start with "Ref" into XmlRef objects, one for
 * each prefix before the last dot, reading either parsed output or a request's properties. Both
 * constructors run the same loop: each matching parameter goes to its XmlRef, created the first
 * time its prefix appears, which extracts the Id. getKeys lists the prefixes in the order they
 * were first met while iterating, and getRef looks one up by prefix.
 */
package com.sap.aii.af.mod.sts.xml;

import com.sap.aii.af.mod.sts.RequestType;
import com.sap.aii.af.mod.sts.cfg.ConfigParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XmlRefs
    implements ConfigParams
{

    public XmlRefs(ParsedOutput output)
    {
        Map refs = new HashMap();
        List keys = new ArrayList();
        Set params = output.getParamsKeys();
        Iterator itr = params.iterator();
        do
        {
            if(!itr.hasNext())
                break;
            String param = (String)itr.next();
            // The pattern matches any name beginning with "Ref"; 46 is the character code of '.',
            // so "Ref2.Id" gives key "Ref2".
            if(param.matches("Ref.*.*"))
            {
                int idx = param.lastIndexOf(46);
                String key = param.substring(0, idx);
                XmlRef ref = (XmlRef)refs.get(key);
                if(ref == null)
                {
                    ref = new XmlRef(key);
                    refs.put(key, ref);
                    // The list keeps first-seen order, which the HashMap does not; getKeys hands
                    // out this same list.
                    keys.add(key);
                }
                ref.addAttribute(param, output.getParam(param));
            }
        } while(true);
        this.refs = refs;
        this.keys = keys;
    }

    /**
     * Same grouping as the constructor above, but it reads the request's properties instead of the
     * parsed output's parameters.
     */
    public XmlRefs(RequestType requestType)
    {
        Map refs = new HashMap();
        List keys = new ArrayList();
        Set params = requestType.getPropertyKeys();
        Iterator itr = params.iterator();
        do
        {
            if(!itr.hasNext())
                break;
            String param = (String)itr.next();
            if(param.matches("Ref.*.*"))
            {
                int idx = param.lastIndexOf(46);
                String key = param.substring(0, idx);
                XmlRef ref = (XmlRef)refs.get(key);
                if(ref == null)
                {
                    ref = new XmlRef(key);
                    refs.put(key, ref);
                    keys.add(key);
                }
                ref.addAttribute(param, requestType.getProperty(param));
            }
        } while(true);
        this.refs = refs;
        this.keys = keys;
    }

    public List getKeys()
    {
        return keys;
    }

    public XmlRef getRef(String key)
    {
        return (XmlRef)refs.get(key);
    }

    private Map refs;
    private List keys;
}
