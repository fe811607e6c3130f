/*
 * Signals an attempt to create an object that already exists. It holds a resource-bundle message
 * and the XiKey of the clashing object. Every constructor ends in the BabelMessage one, so each
 * instance starts at severity INFO. The key stays null unless a key or reference constructor, or
 * setXiKey, sets it.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/** Thrown by ObjectAccess if the user tries to create an object that already exists */
public class AlreadyExistsException extends ClientServerException {

	private static final long serialVersionUID = 42L;

	private static final String RB = "com.sap.aii.ib.core.oa.rb_oa.";

	private XiKey key = null;

	/**
	 * Use other constructors
	 * @param babelMsg
	 */
	public AlreadyExistsException(BabelMessage babelMsg) {
		super(babelMsg);
		setSeverity(Level.INFO);
	}

	public AlreadyExistsException(XiKey key) {
		this(new BabelMessage(RB + "OBJECT_ALREADY_EXISTS", new Object[] { key }));
		this.key = key;
	}

	public AlreadyExistsException(XiReference ref) {
		this(new BabelMessage(RB + "OBJECT_ALREADY_EXISTS", new Object[] { ref }));
		// The message shows the whole reference, but only its key is stored for getXiKey.
		this.key = ref.getKey();
	}

	public XiKey getXiKey() {
		return key;
	}

	public void setXiKey(XiKey key) {
		this.key = key;
	}
}
