package com.sap.aii.ib.gui.transport.wizard;

import com.sap.aii.ib.core.transport.api.results.ITransportResult;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * Wizard page showing a preview of a transport result.
 */
public abstract class PreviewPage extends BasicWizardPage {

	/**
	 * Kept so that subclasses can reach the wizard that hosts this page.
	 */
	protected final TransportWizardDialog wDialog; // wizard dialog
	protected JPanel mainPanel;
	protected GroupBox conflictPanel;

	public PreviewPage(TransportWizardDialog wDialog) {
		super("previewPage");
		this.wDialog = wDialog;
	} // end of PreviewPage (ct)

	public JPanel createPanel() {

		mainPanel = Guitilities.createPanel();
		// The preferred size of 500 by 500 fixes the initial page size; the conflict box fills it
		// through BOTH fill and weight 1.0.
		mainPanel.setPreferredSize(new Dimension(500, 500));
		mainPanel.setLayout(new GridBagLayout());
		conflictPanel = createConflictPanel();
		mainPanel.add(
				conflictPanel,
				new GridBagConstraints(
						0,
						0,
						1,
						1,
						1.0,
						1.0,
						GridBagConstraints.WEST,
						GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0),
						0,
						0));
		return mainPanel;
	} // end of createPanel

	/**
	 * Stores the box in the conflictPanel field as well as returning it. createPanel assigns the
	 * same value again, so an override should also return the box it builds.
	 */
	protected GroupBox createConflictPanel() {
		conflictPanel = GroupBoxFactory.getGroupBox();
		conflictPanel.setLayout(new GridBagLayout());
		return conflictPanel;
	} // end of ceateConflictPanel

	/**
	 * Method for show the wrapped
	 * preview in a graphical representation.
	 */
	public abstract void showPreview(
			ITransportResult result,
			ITransportResult.State[] states,
			boolean withOptions);

	public String getTitle() {
		return RB_all.TITLE_PREVIEWPAGE.toString();
	} // end of getTitle

} // end of PreviewPage
