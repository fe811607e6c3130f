/*
 * Sorts XI type ids into message kinds and fault-message kinds, using two sorted sets filled once
 * in the static initializer. It also filters reference arrays down to the message references.
 * Every fault id is also in the allowed set, so any id for which isFaultMessageTypeId is true also
 * passes isMessageTypeId.
 */
package com.sap.aii.ib.core.mapping.util;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.ArrayList;
import java.util.TreeSet;

public class MessageUtil {
	private MessageUtil() {

	}

	/**
	 * TreeSet lookups use XiTypeId's natural ordering rather than equals alone.
	 */
	private static TreeSet ALLOWED_TYPE_IDS = new TreeSet();
	private static TreeSet FAULT_TYPE_IDS;

	static {
		ALLOWED_TYPE_IDS.add(XiTypeId.MESSAGE_TYPE);
		ALLOWED_TYPE_IDS.add(XiTypeId.FAULTMESSAGE_TYPE);
		ALLOWED_TYPE_IDS.add(XiTypeId.CLASSIC_FUNCTION_MSG);
		ALLOWED_TYPE_IDS.add(XiTypeId.CLASSIC_IDOC);
		ALLOWED_TYPE_IDS.add(XiTypeId.EXTERNAL_MESSAGE);

		FAULT_TYPE_IDS = new TreeSet();
		FAULT_TYPE_IDS.add(XiTypeId.FAULTMESSAGE_TYPE);
		FAULT_TYPE_IDS.add(XiTypeId.CLASSIC_FUNCTION_MSG);
		FAULT_TYPE_IDS.add(XiTypeId.EXTERNAL_MESSAGE);
	}

	public static boolean isMessageTypeId(XiTypeId typeId) {
		if (typeId == null) {
			return false;
		}
		return ALLOWED_TYPE_IDS.contains(typeId);
	}

	public static boolean isFaultMessageTypeId(XiTypeId typeId) {
		if (typeId == null) {
			return false;
		}
		return FAULT_TYPE_IDS.contains(typeId);
	}
	
	/**
	 * Restricts a set of references to message references. Only references
	 * referencing messages are kept.
	 * 
	 * @param refs
	 * @return An array containing only the message references.
	 */
	public static XiReference[] restrictToMessages(XiReference[] refs) {
		// Null or empty input yields null, not an empty array, and so does finding no match, so
		// callers must check for null.
		if (refs == null || refs.length < 1) {
			return null;
		}
		ArrayList list = new ArrayList();
		for (int i = 0; i < refs.length; i++) {
			if (isMessageTypeId(refs[i].getTypeId())) {
				list.add(refs[i]);
			}
		}
		if (list.size() < 1) {
			return null;
		} else {
			return (XiReference[]) list
					.toArray(new XiReference[list.size()]);
		}
	}
	
}
