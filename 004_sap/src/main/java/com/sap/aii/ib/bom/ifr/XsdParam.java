package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiKey;

import java.io.Serializable;

/**
 * This class carries the additional information for a parameter during the
 * serialization to XSD
 * <ul>
 * <li>Min/Max occurrence of this parameter of the parent context</li>
 * <li>Name of the supertype in case of an extension</li>
 * </ul>
 * 
 */
public class XsdParam implements Serializable {
	/**
	 * minOccurs and maxOccurs are kept as strings, unparsed and unchecked.
	 */
	private static final long serialVersionUID = 420L;
	private final XiKey mess; // Message Type Key
	private final String minOccurs; // min-occurrence of this element of the
									// context
	private final String maxOccurs; // max-occurrence of this element of the
									// context
	private final String supername; // Name if the context is an extension

	/**
	 * Constructor of a XsdParameter
	 * 
	 * @param mess
	 *            the message type key of the parameter
	 * @param minOccurs
	 *            the min occurrence
	 * @param maxOccurs
	 *            the max occurrence
	 * @param supername
	 *            the definition name of a supertype in case of context extension
	 */
	public XsdParam(XiKey mess, String minOccurs, String maxOccurs, String supername) {
		this.mess = mess;
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		this.supername = supername;
	}

	public XiKey getMess() {
		return mess;
	}

	public String getMinOccurs() {
		return minOccurs;
	}

	public String getMaxOccurs() {
		return maxOccurs;
	}

	public String getSupername() {
		return supername;
	}
}
