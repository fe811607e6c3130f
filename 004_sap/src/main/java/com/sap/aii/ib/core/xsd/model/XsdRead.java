/*
 * Pairs a schema reference with the XsdGenerationControl that governs its generation, and serves
 * as the request argument that XsdReader.read takes. Both parts are required, and equality and the
 * hash code depend on both of them.
 */
package com.sap.aii.ib.core.xsd.model;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.XsdGenerationControl;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

public class XsdRead implements Serializable{

	private static final long serialVersionUID = 42L;

	private XiReference ref;
	private XsdGenerationControl control;

	/**
	 * Rejecting null here lets equals and hashCode call methods on both fields without any null
	 * checks of their own.
	 */
	public XsdRead(XiReference ref, XsdGenerationControl control) {
		if (ref == null)
			throw new InvalidArgumentException(BabelMessage.createFromString("An object reference must be set!"));
		if (control == null)
			throw new InvalidArgumentException(BabelMessage.createFromString("An XsdGenerationControl instance must be provided!"));
		this.ref = ref;
		this.control = control;
	}

	public XiReference getReference() {
		return ref;
	}

	public XsdGenerationControl getControl() {
		return control;
	}

	public boolean equals(Object o) {
		if (o instanceof XsdRead) {
			XsdRead otherRead = (XsdRead) o;
			if (!ref.equals(otherRead.getReference()))
				return false;

			if (!control.equals(otherRead.getControl()))
				return false;

			return true;
		} else {
			return false;
		}
	}

	public int hashCode() {
		// The two field hashes are weighted differently, so a reference hash of 2 with a control
		// hash of 3 gives 2*17 + 3*19 = 91. Swapping the values gives 3*17 + 2*19 = 89 instead.
		int retHash = ref.hashCode() * 17;
		retHash = retHash + control.hashCode() * 19;
		return retHash;
	}

}
