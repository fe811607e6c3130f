package com.sap.aii.af.service.util;

import com.sap.aii.af.service.cpa.ParamMappingCPAObject;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Utility giving access to adapter parameters defined on CC objects for the current message.
 * The parameters are cached based on the message key.
 */
public class ParamUtil {
	/**
	 * Keyed by message key; a concurrent map lets several message threads add, read and remove
	 * entries at once without extra locking.
	 */
	private Map<MessageKey, Collection<ParamMappingCPAObject>> messageKeyVsParamList = 
			new ConcurrentHashMap<MessageKey, Collection<ParamMappingCPAObject>>();

	private static ParamUtil instance = null;
	
	/**
	 * private to enforce singleton
	 */
	private ParamUtil(){}
	
	/**
	 * Synchronized so that two threads calling first at the same time cannot create two instances
	 * with separate caches.
	 */
	public static synchronized ParamUtil getInstance() {
		if (null == instance) instance = new ParamUtil();
		return instance;
	}
	
	/**
	 * A later call with the same key replaces the earlier collection. Entries stay until delParams
	 * is called for that key.
	 */
	public void addParams (MessageKey messageKey, Collection<ParamMappingCPAObject> objs) {
		messageKeyVsParamList.put(messageKey, objs);
	}
	
	public void delParams (MessageKey key) {
		messageKeyVsParamList.remove(key);
	}
	
	/**
	 * Returns null when no parameters were added for the key; use contains to tell this apart from
	 * a stored value.
	 */
	public Collection<ParamMappingCPAObject> getParams(MessageKey key) {
		return messageKeyVsParamList.get(key);
	}
	
	public boolean contains(MessageKey key) {
		return messageKeyVsParamList.containsKey(key);
	}
}
