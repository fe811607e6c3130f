package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.WorkItem;

import java.util.ArrayList;

/**
 * The builder client's repository application and its start: it prepares the client's start-up
 * properties, creates the application and shows the login screen, which connects to the server
 * named by the settings com.sap.aii.connect.repository.*.
 * Start: java -cp ... com.sap.aii.ib.gui.misc.RepositoryApplication
 */
public class RepositoryApplication extends ApplicationBase {

	private static final String RB_NAME = "com.sap.aii.ib.gui.misc.rb_appl.";

	protected BabelMessage getApplTitleWithoutSuffix() {
		return new BabelMessage(RB_NAME + "TITLE_REPOSITORY");
	}

	public String getApplicationTitle() {
		return getApplTitleWithoutSuffix().toString() + getInstanceIdSuffix();
	}

	public static void main(String[] args) {
		prepareStartup(ApplicationComponent.TypeIds.REPOSITORY_WSCLIENT);
		RepositoryApplication application = new RepositoryApplication();
		application.login("REPOSITORY", application.getApplicationTitle(), new ArrayList<WorkItem>(), null, null,
				extractRoutingInfo(args));
	}
}
