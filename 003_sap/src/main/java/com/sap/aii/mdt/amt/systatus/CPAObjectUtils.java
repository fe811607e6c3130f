package com.sap.aii.mdt.amt.systatus;

import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectEntry;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.utilxi.misc.api.Key2Value;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Reads name, keys and values of a configuration-cache object for the engine status display.
 * Password values are not shown.
 */
public final class CPAObjectUtils {

	private CPAObjectUtils() {
	}

	public static String getObjectName(CPAObject cpaObject) {
		String name = cpaObject.getObjectName();
		return name != null ? name : "";
	}

	public static ArrayList<Key2Value> getObjectKeys(CPAObject cpaObject) {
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
			return null;
		}
	}

	private static ArrayList<Key2Value> toList(Collection<?> entries) {
		ArrayList<Key2Value> list = new ArrayList<Key2Value>();
		for (Object o : entries) {
			if (o == null) continue;
			CPAObjectEntry entry = (CPAObjectEntry) o;
			list.add(new Key2Value(entry.getName(), entry.isPassword() ? "********" : entry.getValue()));
		}
		return list;
	}
}
