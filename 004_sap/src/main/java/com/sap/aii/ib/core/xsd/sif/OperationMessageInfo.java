/*
 * Holds one operation-to-message link, made of the operation reference, the message reference and
 * its direction. The operation name is derived from the operation key when the object is built.
 * The XsdGlobalKey of the message is not known at that point. SchemaResultContainer attaches it
 * later by looking up the message reference in its collected key set, and until then getXName
 * returns null.
 */
package com.sap.aii.ib.core.xsd.sif;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.ifr.IfrKeyComputation;
import com.sap.aii.ib.bom.mapping.Direction;
import com.sap.aii.ib.core.xsd.XsdGlobalKey;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;

/**
 * Class to hold all the needed information for operation -> message
 * Direction - IN OUT
 */

public class OperationMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private XiReference operationRef = null;
	private String operationName = null;
	private XiReference messageRef = null;
	private Direction direction = null;
	private XsdGlobalKey xsdGlobalKey = null;

	public OperationMessageInfo(XiReference pOperRef, XiReference pOperMessageRef, Direction pDirection) {
		operationRef = pOperRef;
		messageRef = pOperMessageRef;
		direction = pDirection;
		// With no operation reference the operation name stays null.
		if (pOperRef != null) {
			operationName = IfrKeyComputation.getOperationName(pOperRef.getKey());
		}

	}

	OperationMessageInfo(XiReference pOperRef, XiReference pOperMessageRef, Direction pDirection, XsdGlobalKey pXsdGlobalKey) {
		this(pOperRef, pOperMessageRef, pDirection);
		setGlobalXsdKey(pXsdGlobalKey);
	}

	/**
	 * Package-private so that only the schema result code can attach the key. The value may be
	 * null when the message reference was not among the collected keys.
	 */
	void setGlobalXsdKey(XsdGlobalKey pXsdGlobalKey) {
		xsdGlobalKey = pXsdGlobalKey;
	}

	public String getOperationName() {
		return operationName;
	}

	public Direction getDirection() {
		return direction;
	}

	public XName getXName() {
		return xsdGlobalKey != null ? xsdGlobalKey.getXName() : null;
	}

	public XiReference getMessageRef() {
		return messageRef;
	}

	public XiReference getOperationRef() {
		return operationRef;
	}

	public XsdGlobalKey getXsdGlobalKey() {
		return xsdGlobalKey;
	}

}
