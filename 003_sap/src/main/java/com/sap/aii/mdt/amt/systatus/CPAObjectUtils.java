/*
 * Turns configuration-cache objects into display data: a readable name chosen by object type, the
 * key and value entries as Key2Value lists, and the binding of a channel. The methods are static
 * and share no state. getObjectKeys and getObjectValues both pass the entries of a CPAObjectImpl
 * through toList, which drops null entries and masks password values.
 */
package com.sap.aii.mdt.amt.systatus;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.Mapping;
import com.sap.aii.af.service.cpa.MappingStep;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectEntry;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.utilxi.misc.api.Key2Value;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads name, keys and values of a configuration-cache object for the engine status display.
 * Password values are not shown.
 */
public final class CPAObjectUtils {

	/**
	 * No instances; every member is static.
	 */
	private CPAObjectUtils() {
	}

	/** The name an administrator knows the object by, as the object details show it. */
	public static String getObjectName(CPAObject cpaObject) {
		CPAObjectType type = cpaObject.getObjectType();
		// The generic object name is the default and stays in place for any type the chain below
		// does not match.
		String name = cpaObject.getObjectName();
		// Each branch casts to the class its type constant stands for, so an object whose type
		// constant disagrees with its class throws ClassCastException.
		if (CPAObjectType.CHANNEL.equals(type)) {
			name = ((Channel) cpaObject).getChannelName();
		} else if (CPAObjectType.PARTY.equals(type)) {
			name = ((Party) cpaObject).getParty();
		} else if (CPAObjectType.SERVICE.equals(type)) {
			name = ((Service) cpaObject).getService();
		} else if (CPAObjectType.BINDING.equals(type)) {
			// A binding has no name of its own here, so its direction picks a fixed label:
			// outbound gives Receiver Agreement, and any other direction gives Sender Agreement.
			name = Direction.OUTBOUND.equals(((Binding) cpaObject).getDirection()) ? "Receiver Agreement" : "Sender Agreement";
		} else if (InternalCPAObjectType.ADAPTERTYPE_METADATA.equals(type)) {
			name = ((AdapterTypeMetaData) cpaObject).getAdapterType();
		} else if (InternalCPAObjectType.MODULE_SEQUENCE.equals(type)) {
			name = ((ModuleSequence) cpaObject).getModuleName();
		} else if (InternalCPAObjectType.MAPPING_STEP.equals(type)) {
			name = ((MappingStep) cpaObject).getMappingName();
		} else if (InternalCPAObjectType.MAPPING.equals(type)) {
			name = ((Mapping) cpaObject).getName();
		}
		// Never returns null; when the chosen getter yields null, the display gets an empty
		// string.
		return name != null ? name : "";
	}

	public static ArrayList<Key2Value> getObjectKeys(CPAObject cpaObject) {
		// Returns null, not an empty list, when the object is not a CPAObjectImpl, so callers must
		// check for it.
		return cpaObject instanceof CPAObjectImpl ? toList(((CPAObjectImpl) cpaObject).getKeyEntries()) : null;
	}

	public static ArrayList<Key2Value> getObjectValues(CPAObject cpaObject) {
		return cpaObject instanceof CPAObjectImpl ? toList(((CPAObjectImpl) cpaObject).getValueEntries()) : null;
	}

	/** The binding that uses the channel, or null when no binding does. */
	public static Binding getBindingForChannel(Channel channel) {
		try {
			return LookupManager.getInstance().getBindingByChannelId(channel.getObjectId());
		} catch (CPAException e) {
			// A failed lookup is reported the same way as a channel with no binding, so callers
			// cannot tell the two apart.
			return null;
		}
	}

	private static ArrayList<Key2Value> toList(Collection<?> entries) {
		ArrayList<Key2Value> list = new ArrayList<Key2Value>();
		for (Object o : entries) {
			// Null entries are skipped; every other element must be a CPAObjectEntry, or the cast
			// throws ClassCastException.
			if (o == null) continue;
			CPAObjectEntry entry = (CPAObjectEntry) o;
			// A password entry keeps its name, but a fixed mask replaces its value.
			list.add(new Key2Value(entry.getName(), entry.isPassword() ? "********" : entry.getValue()));
		}
		return list;
	}
}
