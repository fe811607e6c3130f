/*
 * Fills in a missing receiver on a request from a static routing table keyed by the sender's party
 * name and interface. A request that already names a receiver passes unchanged, and responses are
 * left untouched.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.mo.xmb.XMBParty;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.ExtensionService;

import java.util.Hashtable;

public class XMBLogicalRoutingExtension implements ExtensionService {

	/**
	 * Keys have the form name^namespace^localname, built as in invokeOnRequest.
	 */
	private static Hashtable values=new Hashtable();

	public XMBLogicalRoutingExtension() {
	}

	public void invokeOnRequest(MessageContext inmc,Hashtable extcntxt) throws BubbleException {
		Message in=inmc.getMessage();
		XMBParty fromparty=XMBMessageOperator.getFromParty(in);
		XMBParty toparty=XMBMessageOperator.getToParty(in);
		if (toparty==null) {
			// A sender is required only when the receiver is missing.
			if (fromparty==null) throw new BubbleException("Missing sender information");
			// For example, party S with interface namespace urn:x and local name Order looks up
			// "S^urn:x^Order".
			Routing r=(Routing)values.get(
					fromparty.getName()+
					"^"+fromparty.getInterfaceNamespace()+
					"^"+fromparty.getInterfaceLocalName());
			toparty=new XMBParty();
			if (r==null) {
				throw new BubbleException("Receiver not found");
			}
			else {
				// The entry supplies the receiver system, interface namespace and local name.
				// These are set on the message in place.
				toparty.set(r.rsys,r.rintnsuri,r.rintlcname);
				XMBMessageOperator.setToParty(in,toparty);
			}
		}
	}
	
	public void invokeOnResponse(MessageContext inmc,Hashtable extcntxt) throws BubbleException {		
	}


	private static class Routing {
		String skey, rsys, rintnsuri, rintlcname;
		
		Routing(String skey,String rsys,String rintnsuri,String rintlcname) {
			this.skey=skey;
			this.rsys=rsys;
			this.rintnsuri=rintnsuri;
			this.rintlcname=rintlcname;
		}		
	}
}
