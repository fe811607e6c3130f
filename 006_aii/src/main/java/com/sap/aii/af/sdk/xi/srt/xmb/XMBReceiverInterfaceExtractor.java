/*
 * Computes a string key for a message by joining the interface namespace, a delimiter and the
 * interface name from its main message header. When that header is absent it returns a cached
 * default instead. The constructor and each setter rebuild that default, so it always matches the
 * current delimiter and default parts.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageHeader;
import com.sap.aii.af.sdk.xi.srt.MessageEval;

public class XMBReceiverInterfaceExtractor implements MessageEval
{
    public XMBReceiverInterfaceExtractor()
    {
        // An empty delimiter joins the namespace and the interface name directly.
        this(null, null, "");
    }
    
    public XMBReceiverInterfaceExtractor(String delim)
    {
        this(null, null, delim);
    }
    
    public XMBReceiverInterfaceExtractor(String nsuri, String lcname, String delim)
    {
        defaultNamespace = nsuri;
        defaultLocalName = lcname;
        delimiter = delim;
        updateCompositName();
    }
    
    public String getDelimiter() {
        return delimiter;
    }
    
    public void setDelimiter(String delim) {
        delimiter = delim;
        updateCompositName();
    }
    
    public String getDefaultNamespace() {
        return defaultNamespace;
    }
    
    public void setDefaultNamespace(String nsuri) {
        defaultNamespace = nsuri;
        updateCompositName();
    }
    
    public String getDefaultLocalName() {
        return defaultLocalName;
    }
    
    public void setDefaultLocalName(String lcname) {
        defaultLocalName = lcname;
        updateCompositName();
    }
    
    public Object eval(MessageContext inmc)
    {
        Message in = inmc.getMessage();
        // Messages without this header item evaluate to the default composite name (null if no default is set).
        XMBMessageHeader mh = (XMBMessageHeader)in.getHeaderItem("http://sap.com/xi/XI/Message/30", "Main");
        if (mh == null) return defaultCompositName;
        // The current delimiter is applied here as well: "urn:a", "^" and "If" give "urn:a^If".
        return mh.getInterfaceNamespace() + delimiter + mh.getInterface();
    }
    
    /**
     * With both defaults set, the result joins them with the delimiter. With only one set, it is
     * that one alone without a delimiter, and with neither it is null.
     */
    private void updateCompositName()
    {
        if (defaultNamespace != null) {
            if (defaultLocalName != null) {
                defaultCompositName = defaultNamespace + delimiter + defaultLocalName;
            }
            else {
                defaultCompositName = defaultNamespace;
            }
        }
        else {
            if (defaultLocalName != null) {
                defaultCompositName = defaultLocalName;
            }
            else {
                defaultCompositName = null;
            }
        }
    }
    

    private String delimiter;
    private String defaultNamespace;
    private String defaultLocalName;
    /**
     * Cached result of updateCompositName, which eval returns when the header is missing.
     */
    private String defaultCompositName;
}
