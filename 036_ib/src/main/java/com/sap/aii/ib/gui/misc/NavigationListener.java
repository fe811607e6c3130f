/*
 * Turns interaction events into navigation. An href starting with "http" opens in the external
 * browser, and a cmdName of "open" opens the object under objectKey with an optional
 * NavigationTarget. Anything else is logged. Each command runs through the window manager's
 * default execution context.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InteractionListener;
import com.sap.aii.utilxi.misc.api.NavigationTarget;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenExternalBrowserCommand;

import java.util.Map;

public class NavigationListener implements InteractionListener {

	private static final Logger LOG = Logger.getLogger(NavigationListener.class);

	/** @see com.sap.aii.utilxi.misc.api.InteractionListener#onInteraction(String, Map) */
	public void onInteraction(String eventType, Map eventProperties) {

		if (null == eventProperties) {
			LOG.info("navigation listener cannot work because no event properties found.");
			return;
		}

		String href = (String)eventProperties.get("href");
		Object key = eventProperties.get("objectKey");
		Object cmd = eventProperties.get("cmdName");

		// support external link for online doc
		if (href != null && isExternalLink(href)) {
			executeCommand(new OpenExternalBrowserCommand(href));

			// support internal links
		}
		else if ("open".equals(cmd)) {
			NavigationTarget navTarget = null;
			Object target = eventProperties.get("navTarget");
			// A navTarget of any other type is ignored, and the open goes ahead with a null
			// target.
			if (null != target && target instanceof NavigationTarget) {
				navTarget = (NavigationTarget)target;
			}

			// The key is passed on as read from the map and may be null.
			executeCommand(new OpenCommand(key, navTarget));
		}
		else {
			LOG.info("Found unsupported link: " + href + ", " + key + ", " + cmd);
		}
	}

	private boolean isExternalLink(String link) {
		return link.startsWith("http");
	}

	private void executeCommand(Command command) {
		IExecutionContext ctx =
			Application.getInstance().getWindowManager().getDefaultExecutionContext(null);
		ctx.executeSafe(command);
	}

}
