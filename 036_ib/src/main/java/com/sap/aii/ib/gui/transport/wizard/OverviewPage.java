package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.utilxi.swing.framework.wizard.HTMLPage;

/**
 * Wizard page showing an overview as HTML.
 */
public class OverviewPage extends HTMLPage {

	/**
	 * Kept so that subclasses can reach the wizard that hosts this page.
	 */
	protected final TransportWizardDialog wDialog; // wizard dialog 

	public OverviewPage(TransportWizardDialog wDialog) {
		super("overviewPage", RB_all.TITLE_OVERVIEWPAGE.toString());
		this.wDialog = wDialog;
	}

} // end of OverviewPage
