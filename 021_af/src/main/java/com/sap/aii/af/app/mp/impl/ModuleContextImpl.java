package com.sap.aii.af.app.mp.impl;

import com.sap.aii.af.lib.mp.module.ModuleContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The context a module of a channel's module chain runs in: the channel and the module's
 * configured parameters (name to value); a name that is no module parameter is read from the
 * channel's attributes.
 */
public class ModuleContextImpl implements ModuleContext {

	private static final long serialVersionUID = 1L;

	private final String channelId;
	private final Hashtable<String, String> contextData;

	public ModuleContextImpl(String channelId, Hashtable<String, String> contextData) {
		this.channelId = channelId;
		// A null map becomes an empty one, so lookups, key enumeration and resolveNamespace never
		// meet null.
		this.contextData = contextData != null ? contextData : new Hashtable<String, String>();
	}

	/** the module's parameter of that name, else the channel's attribute of that name */
	public String getContextData(String key) {
		if (key == null) {
			return null;
		}
		String value = contextData.get(key);
		// The channel's attributes are read only when the module has no parameter of that name. A
		// failed channel lookup yields null, never an exception.
		if (value == null && channelId != null) {
			try {
				com.sap.aii.af.service.cpa.Channel channel = com.sap.aii.af.service.cpa.LookupManager
						.getInstance().getCPAObject(com.sap.aii.af.service.cpa.CPAObjectType.CHANNEL, channelId);
				value = channel == null ? null : channel.getValueAsString(key);
			} catch (Exception e) {
				// no such channel or attribute
			}
		}
		return value;
	}

	/**
	 * The caching flag has no effect; this always reads the same way as the one-argument form.
	 */
	public String getContextData(String key, boolean caching) {
		return getContextData(key);
	}

	public Enumeration getContextDataKeys() {
		return contextData.keys();
	}

	public String getChannelID() {
		return channelId;
	}

	/** The parameters named "var.name", keyed by name. */
	public Hashtable resolveNamespace(String var) {
		Hashtable<String, String> result = new Hashtable<String, String>();
		// The dot is part of the prefix. For var "x", key "x.y" gives "y", while "xy" and "x"
		// itself are not taken.
		String prefix = var + ".";
		for (Map.Entry<String, String> e : contextData.entrySet()) {
			if (e.getKey().startsWith(prefix))
				result.put(e.getKey().substring(prefix.length()), e.getValue());
		}
		return result;
	}

	public String toString() {
		return "ModuleContext(" + channelId + ", " + contextData + ")";
	}
}
