/*
 * Lazily builds one map from tooltip keys to localized texts, caches it in a static field, and
 * returns that same map on every later call; most keys share a common resource prefix, while a few
 * reuse general name resources.
 */
package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.HashMap;

public class XiItemTooltipResource {

	protected static HashMap tooltipResource = null;
	public static final String TOOLTIP_DELIMITER = ":";

	public static final String TRB = "com.sap.aii.ib.gui.xiitem.services.rb_tooltip.";

	public static HashMap getTooltipResource() {

		// Only the first call fills the map; later calls skip this block and return the cached
		// instance.
		if (tooltipResource == null) {

			tooltipResource = new HashMap();

			Object[] keys =
			 new Object[] {
			     "FROMPARTY",
			     "FROMSRVC",
			     "FROMACTION",
			     "FROMACTIONNS",
			     "TOPARTY",
			     "TOSRVC",
			     "TOACTION",
			     "TOACTIONNS",
			     "PARTY",
			     "SERVICE",
			     "ACTIONNAME",
			     "ACTIONNS",
			     "SENDER",
			     "RECEIVER",
			     "CHANNEL",
			     "DIRVIEW" };

			for (int i = 0; i < keys.length; i++) {
				// For example, key "PARTY" resolves the resource named TRB followed by "PARTY",
				// with no message arguments.
				tooltipResource.put(keys[i], BabelMessage.createString(TRB + keys[i], new Object[0]));
			}

			// FOLDERNAME and NAME map to the same resource, so both show identical tooltip text.
			tooltipResource.put("FOLDERNAME", BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.NAME", new Object[0]));
			tooltipResource.put("NAME", BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.NAME", new Object[0]));
			tooltipResource.put(
			    "NAMESPACE",
			    BabelMessage.createString("com.sap.aii.ib.gui.xiitem.rb_all.NAMESPACE_GENERAL", new Object[0]));
		}

		return tooltipResource;
	}

}
