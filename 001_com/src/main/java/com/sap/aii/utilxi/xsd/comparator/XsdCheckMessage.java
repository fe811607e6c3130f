package com.sap.aii.utilxi.xsd.comparator;

import com.sap.aii.utilxi.misc.api.AbstractMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.xsd.api.XsdHelper;
import com.sap.aii.utilxi.xsd.api.XsdNode;

import java.net.URL;
import java.util.Locale;

/**
* This class extends Abstract message for the Xsd Comparator.
* It contains two other Message Objects, one that is generic
* and contain the path information of the Nodes compared and
* a second one that contain the specific information of the failure
**/
public class XsdCheckMessage extends AbstractMessage {


	/**
	 * Holds a generic part with the two node paths and a specific part with the reason for the
	 * difference; either part may be null.
	 */
	private static final long serialVersionUID = 42L;
	private Message genericMessage;
	private Message specificMessage;

	private XsdCheckMessage() {
	}

	XsdCheckMessage(XsdNode firstNode, XsdNode secondNode,
			Message specificMessage) {
		// Node paths are computed from the nodes when the message is built, including when one
		// node is null.
		this(XsdHelper.getNodePath(firstNode),
			XsdHelper.getNodePath(secondNode), specificMessage);
	}

	XsdCheckMessage(String firstNodePath, String secondNodePath,
			Message specificMessage) {
	this(RB_XsdComparator.NODES_ARE_DIFFERENT(firstNodePath, secondNodePath),
		specificMessage);
	}

	public XsdCheckMessage(Message genericMessage, Message specificMessage) {
		this.genericMessage = genericMessage;
		this.specificMessage = specificMessage;
	}


	/**
	* Produces a HTML rendition of this message.
	*
	* @param loc a <code>Locale</code> or <code>null</code>.
	* @param imap rendition context data
	* @param url URL providing rendition context data
	*
	*
	* @return a <code>String</code> containing the rendition
	**/

	@Override
	public String toHTML(Locale loc, RenditionContext imap, URL url) {
		// The HTML rendition is the plain string with no markup added.
		return toString(loc);
	}


	/**
	* Finally localizes the specific and generic parts of this message.
	*
	* @param loc a <code>Locale</code> or <code>null</code>.
	*/
	public void finallyLocalize(Locale loc) {
		if (specificMessage != null) {
			specificMessage.finallyLocalize(loc);
		}
		if (genericMessage != null) {
			genericMessage.finallyLocalize(loc);
		}
	}

	/**
	* Renders a message into a <code>String</code> according to a
	* given Locale.
	*
	* @param loc a <code>Locale</code> or <code>null</code>.
	**/

	public final String toString(Locale loc) {
		if (loc == null) {
			// A null locale falls back to the JVM default locale.
			loc = Locale.getDefault();
		}
		String res = "";
		if (genericMessage!=null) {
			// The generic part comes first, followed by one space, then the specific part; if both
			// are null the result is "".
			res += genericMessage.toString(loc) + " ";
		}
		if (specificMessage!=null) {
			res += specificMessage.toString(loc);
		}
		return res;
	}

	/**
	 * Returns specific part of this message.
	 */
	public Message getSpecificMessage() {
		return specificMessage;
	}

	/**
	 * Returns generic part of this message.
	 */
	public Message getGenericMessage() {
		return genericMessage;
	}

}
