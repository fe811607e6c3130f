package com.sap.aii.af.app.mp.impl;

import com.sap.aii.af.lib.mp.module.ModuleContext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

/**
 * The context a module of a channel's module chain runs in: the channel and the module's
 * configured parameters (name to value).
 */
public class ModuleContextImpl implements ModuleContext {

	private static final long serialVersionUID = 1L;

	private final String channelId;
	private final Hashtable<String, String> contextData;

	public ModuleContextImpl(String channelId, Hashtable<String, String> contextData) {
		this.channelId = channelId;
		this.contextData = contextData != null ? contextData : new Hashtable<String, String>();
	}

	public String getContextData(String key) {
		return key == null ? null : contextData.get(key);
	}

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
