/*
 * Fills in a missing receiver on incoming requests. When the message names no receiver, it looks
 * up the sender's name and interface in a static routing table and sets the receiver system and
 * interface from the entry it finds. Responses pass through with no change.
 */
package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBParty;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.ExtensionService;

import java.util.Hashtable;

public class XMBLogicalRoutingExtension implements ExtensionService
{
    public XMBLogicalRoutingExtension()
    {
        super();
    }
    
    public void invokeOnRequest(MessageContext inmc, Hashtable extcntxt) throws BubbleException
    {
        Message in = inmc.getMessage();
        XMBParty fromparty = XMBMessageOperator.getFromParty(in);
        XMBParty toparty = XMBMessageOperator.getToParty(in);
        
        // A receiver that is already present is kept, and routing runs only when it is absent.
        if (toparty == null) {
            if (fromparty == null) {
                throw new BubbleException("Missing sender information");
            }
            
            // The key joins three sender fields with '^'. For example, sender S with interface
            // namespace urn:a and local name If gives "S^urn:a^If", and all three parts must match
            // an entry exactly.
            Routing r = (Routing)values.get(fromparty.getName()+'^'+fromparty.getInterfaceNamespace()+'^'+fromparty.getInterfaceLocalName());
            
            toparty = new XMBParty();
            if (r == null) {
                throw new BubbleException("Receiver not found");
            }
            else {
            	toparty.set(r.rsys, r.rintnsuri, r.rintlcname);
            	XMBMessageOperator.setToParty(in,toparty);
            }
            
        }
    }
    
    public void invokeOnResponse(MessageContext inmc, Hashtable extcntxt) throws BubbleException {
    }
    
    /**
     * One routing entry, holding the receiver system, interface namespace and interface local name
     * to assign for a sender key.
     */
    static private class Routing
    {
        String skey;
        String rsys;
        String rintnsuri;
        String rintlcname;
        
        Routing(String skey, String rsys, String rintnsuri, String rintlcname)
        {
            this.skey = skey;
            this.rsys = rsys;
            this.rintnsuri = rintnsuri;
            this.rintlcname = rintlcname;
        }
    }
    
    /**
     * Static, so every instance shares one table.
     */
    static private Hashtable values = new Hashtable();
}
