/*
 * Runtime exception for XDOM tree operations; its helpers build the PARENT and NO_URI messages
 * from the inherited RB prefix.
 */
package com.sap.aii.util.xml.xdom;

import com.sap.aii.util.misc.api.BabelMessage;

public class StructureCorruptingException extends XDOMRuntimeException {

	private static final long serialVersionUID = 42L;

	public StructureCorruptingException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public StructureCorruptingException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}

	public static BabelMessage createMsg_PARENT() {
		return new BabelMessage(RB + "PARENT");
	}

	public static BabelMessage createMsg_NO_URI() {
		return new BabelMessage(RB + "NO_URI");
	}

}
