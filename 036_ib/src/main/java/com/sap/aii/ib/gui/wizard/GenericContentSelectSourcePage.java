package com.sap.aii.ib.gui.wizard;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.transport.api.TransportTargetRelease;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.core.workspace.WorkspaceOrderInfo;
import com.sap.aii.ib.core.workspace.WorkspaceUtils;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.shelp.TfInputBox;
import com.sap.aii.ib.gui.transport.RB_all;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;
import com.sap.aii.utilxi.swing.toolkit.JLabelExt;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.guid.IGUID;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;

/**
 * 
 * Defines transport mode and mode-related settings for the mode page.
 * 
 */
public abstract class GenericContentSelectSourcePage
	extends BasicWizardPage
	implements ActionListener,PropertyChangeListener
	
{

	private static Logger logger =
		Logger.getLogger(GenericContentSelectSourcePage.class);

	/** The ID for the helpservice tree selection. */
    protected final static String HELPSERVICE_TREE_SWC = "hstree_swc"; //$NON-NLS-1$

	/** Fixed strings for automatic selection as mode strings  */

	public static final String strCmsSelection = RB_all.COMBO_MODECMS.toString ();
	public static final String strFileSelection = RB_all.COMBO_MODEFILE.toString ();
	public static final String strXiSelection = RB_all.COMBO_MODEXI.toString ();
    public static final String strCtsSelection=RB_all.COMBO_MODECTS.toString (); 

	/* multiple Trasport Systems Activated */
	public JTextPane bothTransportsEnabledMsgPane;	
	/* modify the Transport list name in the CTS mode */
	public JTextPane modifyTransportListNamePane;
	public JLabel warnLabel;
	/** 
	 * The wizard dialog under which this page is collected (needed as parent for dialogs)
	 */
	protected GenericContentWizardDialog wDialog = null;
	
	/** The basic structure of the page */
	protected GroupBox sourceGroup;
	protected GroupBox transportGroup;

	/** The input fields in the upper section of the page */
	protected JTextField transName;
	protected JTextField transDesc;
	protected JLabelExt srcLabel;
	protected TfInputBox sourceBox;
	protected JLabelExt trgLabel;
	protected TfInputBox targetBox;
    protected JLabel spLabel = Guitilities.createLabel("Support Package");
    protected JComboBox cbSPSelection = new SPSelectionCombo();
	protected JLabel modeLabel =
		Guitilities.createLabel(RB_all.LABEL_MODE.toString ());
	protected JComboBox cbModeSelection = Guitilities.createComboBox ();

	/* the following CheckBoxes are for display in the collection comp mode  */
	protected JCheckBoxExt systemCopy =
		Guitilities.createCheckBox(RB_all.CHECK_SYSTEMCOPY.toString (), false);
	protected JCheckBoxExt isVeriExport =
		Guitilities.createCheckBox(RB_all.VERI_TEST_EXPORT.toString (), false);		
	protected JCheckBoxExt externalTpMode =
		Guitilities.createCheckBox (RB_all.EXTERNAL_EXPORT.toString(), false);
	protected JCheckBoxExt migrationMode = 
		Guitilities.createCheckBox (RB_all.CHECK_MIGRATION_MODE.toString(), false);
	protected JCheckBoxExt downloadMode = 
		Guitilities.createCheckBox (RB_all.DOWNLOAD_MODE.toString(), true);
		
	/* this check box will display the XI 3.0 Compatability Mode */
	protected JCheckBoxExt xi30CompatibilityMode = 
		Guitilities.createCheckBox (RB_all.XI30COMPA_MODE.toString(), false);		
		
	/* this check box will display the double format flag */
	protected JCheckBoxExt doubleFormatFlag =
		Guitilities.createCheckBox (RB_all.DOUBLE_FORMAT_FLAG.toString(), false);

	/** The error handling/message area at the bottom of the page */
	protected JLabel iconLabel = new JLabel();
	protected JTextArea errorArea = Guitilities.createTextArea();

	/** 
	 * This flag controls the visibility and enable state of the XI 3.0 Compatibility mode
	 * checkbox for CMS transports: if the transport target release is 3.0, i.e. if XI is a 3.0
	 * system, the XI 3.0 Compatibility checkbox is made visible but disabled, and this flag is 
	 * set to true.
	 */
	protected boolean xi30CompModeForCms = false;

	/** 
	 * This flag controls the selection of the XI 3.0 Compatibility mode
	 * checkbox for CTS transports: it is set to the result of isXI30ExportEnabled()
	 * of the transport service.
	 */		
	protected boolean xi30CompModeForCts = false;

    /** Flag if the resulting transport lists support versionsets. */
	protected boolean supportVersionsets = false;
    
    /** The pre-set mode selection. */
    protected String presetModeSelection = null;
	
    /**
     * This is shared at instance level, but createTransportPanel() and other methods fetch their
     * own service reference.
     */
    protected TransportServiceSe ts = TransportServiceProvider
    .getTransportService();

    /** The source workspace last evaluated by updateSource(). */
    private WorkspaceLink oldWorkspace = null;
	
	/**
	 * Creates a page to select the target resp. collect the necessary information.
	 * 
	 * @param wDialog Parent wizarddialog
	 * @param supportVersionsets if the resulting transport lists support versionsets
	 */
    public GenericContentSelectSourcePage (GenericContentWizardDialog wDialog, boolean supportVersionsets) {
		
		super ("selectSource"); //$NON-NLS-1$
		this.wDialog = wDialog;
        this.supportVersionsets = supportVersionsets;

	}
	
	/** 
	 * @see com.sap.aii.utilxi.swing.framework.wizard.BasicWizardPage#createPanel()
	 */
	public JPanel createPanel () {
		return createMainPanel ();
	}
	
	/**
	 * This method creates the central part of the panel, the source and transport group.
	 * 
	 * @return the panel containing the source and transport group
	 */
	protected JPanel createMainPanel () {
		
		errorArea.setBackground (ColorFactory.getColor(6));
		errorArea.setEditable (false);		iconLabel.setLabelFor(errorArea);

		JPanel mainPanel = Guitilities.createPanel ();
		mainPanel.setLayout(new GridBagLayout());

		GroupBox sourcePanel = createSourcePanel ();
		mainPanel.add (
			sourcePanel,
			new GridBagConstraints(
				0,
				0,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));

		mainPanel.add (
			createTransportPanel (),
			new GridBagConstraints(
				0,
				1,
				2,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 0, 6, 0),
				0,
				0));

		mainPanel.add (
			iconLabel, 
			new GridBagConstraints(
				0,
				2,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(12, 0, 0, 6),
				0,
				0));

		mainPanel.add (
			errorArea,
			new GridBagConstraints(
				1,
				2,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(12, 0, 0, 0),
				0,
				0));
        
        mainPanel.add (
            Box.createGlue (),
            new GridBagConstraints(
                0,
                3,
                2,
                1,
                0.0,
                1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.VERTICAL,
                new Insets(0, 0, 0, 0),
                0,
                0));
                
        if (sourceBox != null) {
            // With versionsets the source cannot be edited directly. sourceBox is null until a
            // subclass creates it, so this check is needed.
            sourceBox.setEditable (!supportVersionsets);
        }

        return mainPanel;
		
	}
	
	/**
	 * This method defines the "source" group in the UI, i.e. the source definitions (source and
	 * target) with the belonging transport mode settings.
	 * 
	 * @return the generated group box
	 */
	protected GroupBox createSourcePanel () {

		sourceGroup = new GroupBox ();
		sourceGroup.setLayout(new GridBagLayout());

		sourceGroup.add (
			Box.createGlue (),
			new GridBagConstraints(
				0,
				6,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0),
				0,
				0));


		return sourceGroup;

	}
	
	/**
	 * This method defines the "transport" group in the UI, i.e. the transport request name
	 * field, its description and the warnings for the transport mode.
	 * 
	 * @return the generated group box
	 */
	protected GroupBox createTransportPanel () {

		transportGroup = 
			new GroupBox (RB_all.TITLE_TRANSPORTLIST.toString ());
		transportGroup.setLayout(new GridBagLayout());
		transportGroup.setPreferredSize(new Dimension(300, 400));

		JLabel label =
			 Guitilities.createMandatoryLabel(RB_all.COL_NAME
					.toString ());

		// The name and description are limited to 120 characters.
		transName = Guitilities.createLimitedTextField(120);
		// The listener is created only for its side effect of attaching itself to the field, which
		// is why the reference is not kept.
		new TextFieldListener(transName);
		label.setLabelFor(transName);
		
		transportGroup.add (
			label,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		transportGroup.add (
			transName,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 6, 0, 0),
				0,
				0));

		label = Guitilities.createLabel(RB_all.COL_CAPTION
					.toString ());
		transDesc = Guitilities.createLimitedTextField(120);
		label.setLabelFor(transDesc);
		transportGroup.add (
			label,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(6, 0, 0, 0),
				0,
				0));
		transportGroup.add (
			transDesc,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(6, 6, 0, 0),
				0,
				0));
		
		/*
		 * display a warning if both CMS and CTS transports are enabled on the given systems 
		 */
		bothTransportsEnabledMsgPane = new JTextPane();
		modifyTransportListNamePane = new JTextPane();
		warnLabel = Guitilities.createLabel();
       		
		TransportServiceSe ts = TransportServiceProvider
		.getTransportService();

		// Both flags are read once when the panel is built, so the two-transport warning does not
		// follow later changes in the service.
		boolean enableCmsExport = ts.isCmsTransportWizardActivated();
		boolean enableCtsExport = ts.isCtsTransportWizardActivated();
		/* also check if xi30CompMode is applicable */
		xi30CompModeForCts = ts.isXI30ExportEnabled();
		
		JLabel warningLabel = Guitilities.createLabel();
		warningLabel.setIcon(XiIcons.WARNING);
		warningLabel.setLabelFor(bothTransportsEnabledMsgPane);
		warningLabel.setVisible(enableCmsExport && enableCtsExport);

		//warning for changes made by the user
		warnLabel.setIcon(XiIcons.WARNING);
		warnLabel.setLabelFor(modifyTransportListNamePane);
		warnLabel.setVisible(false);
	
		transportGroup.add (
            warningLabel,
            new GridBagConstraints(
                0,
                2,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(6, 6, 0, 0),
                0,
                0));

		bothTransportsEnabledMsgPane.setText(RB_all.XMSG_TWO_TRANSPORTS_ENABLED.toString());

		bothTransportsEnabledMsgPane.setBackground(transportGroup.getBackground());
		
		transportGroup.add (
			bothTransportsEnabledMsgPane,
            new GridBagConstraints(
                1,
                2,
                1,
                1,
                1.0,
                0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(6, 6, 0, 0),
                0,
                0));
		bothTransportsEnabledMsgPane.setVisible(enableCmsExport && enableCtsExport);
		bothTransportsEnabledMsgPane.setEditable(false);
		
		transportGroup.add (
	            warnLabel,
	            new GridBagConstraints(
	                0,
	                3,
	                1,
	                1,
	                0.0,
	                0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.NONE,
	                new Insets(6, 6, 0, 0),
	                0,
	                0));
		modifyTransportListNamePane.setText(RB_all.MODIFY_TL_NAME.toString());
		modifyTransportListNamePane.setBackground(transportGroup.getBackground());
		
		transportGroup.add (
	            modifyTransportListNamePane,
	            new GridBagConstraints(
	                1,
	                3,
	                1,
	                1,
	                1.0,
	                0.0,
	                GridBagConstraints.WEST,
	                GridBagConstraints.HORIZONTAL,
	                new Insets(6, 6, 0, 0),
	                0,
	                0));
		modifyTransportListNamePane.setVisible(false);
		modifyTransportListNamePane.setEditable(false);
		
		transportGroup.add (
			Box.createGlue (),
			new GridBagConstraints(
				0,
				6,
				1,
				1,
				0.0,
				1.0,
				GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0),
				0,
				0));

		enableTransportPanel(true);
		
		/* update Download Mode before returnig Transport Panel */
		updateDownloadMode();
		return transportGroup;

	}
	
	/**
	 * Creates a standard input box.
	 * 
	 * @return the created inputbox
	 */
	protected TfInputBox createInputBox () {

        // The input box starts with no item and uses the tree selection ID for its search help.
        // Typing is disabled, so values come only from the search help or from setValue().
        TfInputBox box = new TfInputBox (wDialog.getContext(), null, HELPSERVICE_TREE_SWC, (XiItem) null);
        
		box.setFieldEditingEnabled(false);
		box.setSearchHelpButtonPermanent (true);
		return box;

	}
	
	/** 
	 * @see com.sap.aii.utilxi.swing.framework.BasicPage#getTitle()
	 */
	public String getTitle () {

		return RB_all.TITLE_SELECTSOURCEPAGE.toString ();

	}
	
	/**
	 * Allows to set the source
	 * 
	 * @param item The source to set
	 */
	public void setSource(XiItem item) {

		sourceBox.setValue(item);

	}
	
	/**
	 * Allows to set the name of the transport
	 * 
	 * @param name the transport name to set
	 */
	public void setTpListName(String name) {

		transName.setText(name);

	}
	
	/**
	 * Allows to set the transport mode
	 * 
	 * @param modeSelection the transport mode to set
	 */
	public void setModeSelection (String modeSelection) {

		cbModeSelection.setSelectedItem(modeSelection);
        // The value is stored as well, even if the combo does not contain that item.
        presetModeSelection = modeSelection;

	}
	
	/**
	 * Allows to set the transport Desription
	 * 
	 * @param decr the transport description to set
	 */
	
	public void setTpListDecr(String decr) {

		transDesc.setText(decr);

	}
	

    /**
     * Returns the source
     * 
     * @return the source
     */
    public XiItem getSource() {
        // This returns null while the source box has not been created yet.
        return sourceBox != null ? (XiItem) sourceBox.getValue() : null;
    }

    /**
     * Returns the source with the selected SP.
     *
     * @return the source with the selected SP.
     */
    public XiItem getSourceWithSelectedSP() {
        WorkspaceLink oldWorkspace = (WorkspaceLink) ((XiItem) sourceBox.getValue()).getLink();
        // This builds a new workspace link with the same workspace id and the SP chosen in the
        // combo. If no SP is selected, getSP() returns -1 and that value is passed on. This method
        // also assumes sourceBox holds an XiItem with a WorkspaceLink; otherwise it throws.
        WorkspaceLink workspace = new WorkspaceLink(new WorkspaceId(oldWorkspace.getWorkspaceId().getId(), getSP()));
        XiItem[] workspaceItem = XiItemServiceProvider.getXiItemService().createXiItems(new Link[] {workspace}, null);
        return workspaceItem[0];
    }

    /**
     * Sets the active SP for the source.
     *
     * @param sp the active SP.
     */
    public void setSP(int sp) {
        for (int i = 0; i < cbSPSelection.getItemCount(); i++) {
            WorkspaceOrderInfo info = (WorkspaceOrderInfo) cbSPSelection.getItemAt(i);
            // There is no break, so if several entries share the same order, the last match wins.
            // If nothing matches, the current selection is left unchanged.
            if (info.getOrder() == sp) {
                cbSPSelection.setSelectedItem(info);
            }
        }
    }

    /**
     * Returns the active SP for the source.
     *
     * @return the active SP.
     */
    public int getSP() {
        WorkspaceOrderInfo info = (WorkspaceOrderInfo) cbSPSelection.getSelectedItem();
        // -1 means no SP is selected, which includes the empty combo.
        return info != null ? info.getOrder() : -1;
    }

	/**
	 * Returns the target
	 * 
	 * @return the target
	 */
	public XiItem getTarget() {

		return (XiItem) targetBox.getValue();

	}
	
	/**
	 * Returns the transport mode
	 * 
	 * @return the mode
	 */
	public String getModeSelection () {

		return (String) cbModeSelection.getSelectedItem();

	}
	
	/**
	 * Returns if the transport is a systemcopy.
	 * 
	 * @return true if it is a systemcopy, false otherwise
	 */
	public boolean getSystemCopy () {

		return systemCopy.isSelected();

	}

    /**
     * Returns if the transport is a verification test export.
     *
     * @return true if it is a verification test export, false otherwise.
     */	
	public boolean isVeriExport () {
	   return isVeriExport.isSelected();	
	}

	
	/**
	 * Returns if the transport was started in migration mode.
	 * 
	 * @return true if it is in migration mode, false otherwise
	 */
	public boolean getMigrationMode () {

		return migrationMode.isSelected();

	}
    

	/**
	 * Returns if the transport was started in download mode.
	 * 
	 * @return true if it is a download export, false otherwise
	 */
	public boolean getDownloadMode () {

		return downloadMode.isSelected();

	}
	
	/**
	 * Returns if the transport was started in double format mode.
	 * 
	 * @return true if checkbox is activated for double format, false otherwise
	 */
	public boolean isDoubleFormatFlagSelected () {

		return doubleFormatFlag.isSelected();

	}
	
	/**
	 * Returns if the transport was started in XI3.0 compatible mode.
	 * 
	 * @return true if checkbox is activated for xi30 compatible mode, false otherwise
	 */
	public boolean getXI30CompatibleMode () {

		return xi30CompatibilityMode.isSelected();

	}
	
	/**
	 * Returns the name of the transport
	 * 
	 * @return the name
	 */
	public String getTransportName () {

		return transName.getText();

	}
	
	/**
	 * Returns the description of the transport
	 * 
	 * @return the description
	 */
	public String getTransportDesc () {

		return transDesc.getText();

	}
	
	/**
	 * Returns whether the transport should be external or not
	 * 
	 * @return true if the transport should be external, false if not
	 */
	public boolean isExternal () {

		return externalTpMode.isSelected();

	}
	
	/** 
	 * @see com.sap.aii.utilxi.swing.framework.PageInitEventListener#setMessage(javax.swing.Icon, java.lang.String)
	 */
	public void setMessage (Icon icon, String text) {

		iconLabel.setIcon(icon);
		errorArea.setText (text);

	}
	
	/** 
	 * @see com.sap.aii.utilxi.swing.framework.PageInitEventListener#setError(java.lang.String)
	 */
	public void setError (String error) {

		iconLabel.setIcon (ToolkitIcons.MESSAGE_ERROR_SMALL.getImageIcon ());
		errorArea.setText (error);
		errorArea.repaint ();

	}
	
	/** 
	 * @see com.sap.aii.utilxi.swing.framework.PageInitEventListener#clearError()
	 */
	public void clearError () {

		iconLabel.setIcon(null);
		errorArea.setText("");
		errorArea.repaint();

	}
	
	/**
	 * Based on the status of the transport panel all buttons are enabled/disabled.
	 * See dereived classes for details.
	 *
	 */
	abstract public void enableButtons ();
	
	/**
	 * Updates the state of the transport panel. Does nothing by default;
	 * derived classes may override it.
	 * 
	 * @param setName whether the transport name may be set
	 */
	public void enableTransportPanel (boolean setName) {

		
		

	}
	
	/** 
	 * Evaluate action events. This is necessary to enable/disable the collection comp mode.
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent evt) {
		try {

			// These steps run in this order because download mode relies on the CMS compatibility
			// flag that updateSource() refreshes. Any failure is shown to the user and logged
			// instead of being passed on to the event source.
			updateSource ();
			updateDownloadMode ();
			updateXi30ExportMode ();

			// The argument false tells subclasses that the transport name must not be set from
			// this event.
			enableTransportPanel(false);
			enableButtons();
			
		} catch (Exception e) {		
			BabelMessage title = 
				new BabelMessage ("com.sap.aii.utilxi.swing.framework.rb_exceptions.INTERNAL_PROBLEM", new Object[0]);
			IBMessages.showException(wDialog, title, e);
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * Updates the XI 3.0 compatibility flag for CMS when the source workspace has changed.
	 */
	protected void updateSource () {

		/* Update the "CMS source" indication */
		if (getSource() != null) {
			WorkspaceLink workspace = (WorkspaceLink) getSource().getLink();
			// Only a change of workspace triggers the CMS target release lookup. Reselecting the
			// same workspace keeps the cached xi30CompModeForCms and makes no new service call.
			if (workspace != null && !workspace.equals(oldWorkspace)) {
				oldWorkspace = workspace;
				xi30CompModeForCms = isCmsXi30CompMode (workspace.getSwc());
			}
		}
		
	}
	
	/**
	 * Should the xi 30 compatibility mode and the download mode combo be activated.
	 * 
	 */
	protected void updateDownloadMode () {

		/* Force Xi30 compatibility mode for CMS exports from XI 3.0 systems */
		if (cbModeSelection.getSelectedItem() != null && cbModeSelection.getSelectedItem().equals(strCmsSelection)) {
			xi30CompatibilityMode.setSelected(xi30CompModeForCms);
			xi30CompatibilityMode.setVisible(true); //always visible

			// Only force Xi30 compat mode for CMS, do not allow to deactivate it !!! IS diabled		
			xi30CompatibilityMode.setEnabled(false);

			/* we do not wish to display the double format flag for cms */			
			doubleFormatFlag.setEnabled(false);			
		}		
		else if(cbModeSelection.getSelectedItem() != null && cbModeSelection.getSelectedItem().equals(strCtsSelection)) {
		    // For CTS the checkbox starts from the service flag read in createTransportPanel(),
		    // but unlike CMS the user can change it.
		    xi30CompatibilityMode.setSelected(xi30CompModeForCts);
            xi30CompatibilityMode.setVisible(true); // always visible

            // Always enable xi 3.0 compat mode checkbox for CTS
            xi30CompatibilityMode.setEnabled(true);

			/* we also wish to display double format flag for cts depending on source and target system */
			doubleFormatFlag.setEnabled (isDoubleFormatFlagEnabled());
			
		}
		else {
            xi30CompatibilityMode.setSelected(false);
		    xi30CompatibilityMode.setVisible(true);// always visible

            // Always enable xi 3.0 compat mode checkbox for FILE or XI
            xi30CompatibilityMode.setEnabled(true);

			/* we also wish to display double format flag depending on source and target system */
			doubleFormatFlag.setEnabled (isDoubleFormatFlagEnabled());			
		}
	
		// This runs after the mode branches on purpose. The branches set the compatibility
		// checkbox first, and the visibility here reads that selection. Moving it above them would
		// show the double format flag based on the previous mode's state.
		doubleFormatFlag.setSelected (isDoubleFormatFlagCheckedDefault ());
		doubleFormatFlag.setVisible (xi30CompatibilityMode.isSelected());
				
		/* Enable or disable the download mode checkbox.		 */
		if (cbModeSelection.getSelectedItem() != null
			&& (cbModeSelection.getSelectedItem().equals(strCmsSelection) || cbModeSelection.getSelectedItem().equals(strCtsSelection))) {
			// CMS and CTS exports never use download mode. FILE and XI always start with it
			// selected, which resets any earlier choice whenever the mode is re-evaluated.
			downloadMode.setSelected(false);
			downloadMode.setVisible(false);
		} else { // FILE or XI mode
			downloadMode.setSelected(true);
			downloadMode.setVisible(true);
		}
	}
	
	/**
	 * Checks if the target system of the CMS consumes XI30 content.
	 * 
	 * @return Indicates if the target system of the CMS consumes XI30 content.
	 */
	protected boolean isCmsXi30CompMode (IGUID swcvId) {

		try { 
        	TransportServiceSe ts = TransportServiceProvider.getTransportService();
			TransportTargetRelease targetRelease =
				ts.getCmsTransportTargetRelease(swcvId);			
			// Only a target release equal to RELEASE_300 switches on the compatibility mode. A
			// null or any other release gives false.
			return (TransportTargetRelease.RELEASE_300.equals(targetRelease));
		} catch (ResourceException e) {
			// The checked service exceptions are wrapped as unchecked InternalErrorException. From
			// actionPerformed() this ends in the error dialog.
			throw new InternalErrorException(e);
		} catch (UserAuthorizationException e) {
			throw new InternalErrorException(e);
		} catch (TransportCsException e) {
			throw new InternalErrorException(e);
		}

	}
	
	/**
	 * Update the visibility and enable state of the XI 3.0 Compatibility mode
	 * checkbox for CMS transports. Does nothing by default.
	 */
	protected void updateXi30ExportMode() {
				
	}
	
	/**
	 * Reacts to value changes of the input boxes.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange (PropertyChangeEvent e) {

		
		Object newValue = e.getNewValue();
		if (	newValue != null
			&& (newValue instanceof XiItem)
			&& ((XiItem) newValue).getLink() != null)
		{
			enableTransportPanel (true);
			enableButtons();
            // The SP list is reloaded only when the change comes from the source box. Changes in
            // the target box only refresh the panel and buttons.
            if (e.getSource().equals(sourceBox)) {
                updateSPField();
            }
		}
		else if(e.getOldValue()!=null)
		{
			enableTransportPanel (false);
			enableButtons();
			
		}
		
		
		// no transport mode selected: keep the transport panel disabled
		if(cbModeSelection.getSelectedItem()==null)
		{
			enableTransportPanel (false);
		}
			
			
		
	}
	
	   /**
     * Update the SP field.
     */
    private void updateSPField() {
        Object source = sourceBox.getValue();
        if (source != null && (source instanceof XiItem) && ((XiItem) source).getLink() != null) {
            WorkspaceLink workspace = (WorkspaceLink) ((XiItem) source).getLink();
            try {
                // The selection is saved before the combo is emptied because removeAllItems()
                // drops it. It is restored once the new orders have been added.
                Object selectedValue = cbSPSelection.getSelectedItem(); 
                cbSPSelection.removeAllItems();
                WorkspaceOrderInfo[] orderInfo = WorkspaceUtils.getOrders(workspace.getWorkspaceId().getId(), true);
                if (orderInfo != null) {
                    for (int i = 0; i < orderInfo.length; i++) {
                        cbSPSelection.addItem(new WorkspaceOrderInfoWrapper(orderInfo[i]));
                    }
                    
                    // The SP choice can only change when there is more than one order and the page
                    // does not build versionset transport lists.
                    cbSPSelection.setEnabled(orderInfo.length > 1 && !supportVersionsets);
                    // Restoring the selection works across reloads because the wrapper compares by
                    // order number only, not by object identity. For example, an old wrapper for
                    // order 3 matches the newly created wrapper for order 3. The auto-selected
                    // first entry is cleared so that an unavailable order leaves no selection.
                    cbSPSelection.setSelectedItem(null);
                    cbSPSelection.setSelectedItem(selectedValue);
                    // clear selection if not available
                    if (cbSPSelection.getSelectedItem() == null) {
                        // If the previous order is no longer offered, this selects the entry with
                        // order -1 when one exists. If none exists, setSP() matches nothing and
                        // the combo stays unselected, so getSP() returns -1.
                        setSP(-1);
                    }
                }
            } catch (ResourceException e) {
                // A ResourceException only logs a warning. The combo has already been emptied at
                // this point and stays empty.
                Logger.getLogger(GenericContentSelectSourcePage.class.getName()).warning("Should have occured earlier", e);
            }
        } else {
            cbSPSelection.removeAllItems();
            cbSPSelection.setEnabled(false);
        }
    }

    /**
     * ComboBox for the display of SP.
     */
    private class SPSelectionCombo extends JComboBoxExt implements ItemListener {
        /**
         * Constructor
         */
        public SPSelectionCombo () {
            addItemListener(this);
        }
        
        /**
         * Tooltip changed depending on selected item.
         */
        public void itemStateChanged(ItemEvent e) {
            // The cast assumes every entry in this combo is a WorkspaceOrderInfo, which the
            // wrappers added in updateSPField() satisfy.
            WorkspaceOrderInfo info = (WorkspaceOrderInfo) getSelectedItem();
            String text = null;
            if (info != null && info.getOrder() != -1) {
                DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, CoreSessionInformationProvider.getInstance().getCurrentUserLanguage().getLocale());
                text = "<html>" +  RB_all.LABEL_SP.toString() + " " + info.getOrder() + "<br>" + RB_all.LABEL_SP_CREATED_BY.toString() + " " +  info.getModifyUser() + "<br>" + RB_all.LABEL_SP_CREATED_AT.toString() + " " + dateFormat.format(info.getModifyDate()) + "</html>";
            }
            setToolTipText(text);
        }
    }

    /**
     * Wrapper around WorkspaceOrderInfo to ensure the toString shows the date as well.
     */
    private class WorkspaceOrderInfoWrapper extends WorkspaceOrderInfo {
        public WorkspaceOrderInfoWrapper (WorkspaceOrderInfo info) {
            super(info.getOrder(), info.getOrderName(), info.getModifyUser(), info.getModifyDate());
        }
        
        /**
         * Equality and hashCode are based only on the order number, so two wrappers with the same
         * order are treated as equal. setSelectedItem() and the restore in updateSPField() depend
         * on this.
         */
        public boolean equals(Object obj) {
            if (!(obj instanceof WorkspaceOrderInfoWrapper)) {
                return false;
            }
            return getOrder() == ((WorkspaceOrderInfoWrapper) obj).getOrder();
        }
        
        public int hashCode() {
            return getOrder();
        }
        
        public String toString() {
            // Order -1 is shown with the dev line label instead of a date. The tooltip skips this
            // entry for the same reason.
            if (getOrder() == -1) {
                return RB_all.SP_ENTRY_DEVLINE.toString();
            }
            
            DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, CoreSessionInformationProvider.getInstance().getCurrentUserLanguage().getLocale());
            return getOrder() + " (" + dateFormat.format(getModifyDate()) + ")";
        }
    }
    
	/**
	 * Listen to changes on the transport name and trigger completion handling.
	 */
	public class TextFieldListener extends TextFieldAdapter {
		
		public TextFieldListener(JTextField textField) {
			super(textField);
		}

		/**
		 * Deletions call textUpdated() explicitly so the buttons are re-evaluated after text is
		 * removed as well as typed.
		 */
		public void removeUpdate(DocumentEvent e) {
			super.removeUpdate(e);
			textUpdated();
		}

		public void textUpdated() {
			GenericContentSelectSourcePage.this.enableButtons();
		}

		/* (non-Javadoc)
		 * @see java.awt.event.KeyAdapter#keyPressed(java.awt.event.KeyEvent)
		 */
		public void keyPressed(KeyEvent e) {
			GenericContentSelectSourcePage.this.enableButtons();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
		 */
		public void keyReleased(KeyEvent e) {
			GenericContentSelectSourcePage.this.enableButtons();
		}

	}
    
    /**
     * Checks if the double format checkbox is enabled depending on the modeSelection and the 
     * current target system.
     * 
     * @return Indicates if the double format checkbox is enabled 
     */	
	protected boolean isDoubleFormatFlagEnabled() {
		
		TransportServiceSe transportService = TransportServiceProvider.getTransportService();
		 
		final boolean showDoubleFormatFlag = transportService.showDoubleFormatFlag();		
		
		// This reads the compatibility checkbox's current selection, so it must be called after
		// that checkbox has been set for the new mode. In the else branch the checkbox was just
		// cleared, so this returns false for FILE or XI mode.
		return showDoubleFormatFlag && xi30CompatibilityMode.isSelected () && 
		       (strFileSelection.equals(cbModeSelection.getSelectedItem()) ||
				strCtsSelection.equals(cbModeSelection.getSelectedItem()) ) ;
	
	}

	/**
	 * The double format checkbox starts out selected whenever the transport service reports double
	 * format support. That holds even when the box is disabled or hidden, so callers of
	 * isDoubleFormatFlagSelected() can get true without any user input.
	 */
	protected boolean isDoubleFormatFlagCheckedDefault () {		
		
     /* the double format flag is checked by default if the double format is supported */       
     TransportServiceSe transportService = TransportServiceProvider.getTransportService();		
     return transportService.isDoubleFormatSupported();
    }

    /**	 
     * Updates the double format flag when the compatibility mode checkbox changes.
     */
    public class CompatabilityModeListener implements ActionListener {
    	public void actionPerformed(ActionEvent ae) {
    		// This keeps the double format flag in step with the compatibility checkbox without
    		// re-running the full mode update.
    		doubleFormatFlag.setEnabled (isDoubleFormatFlagEnabled());
			doubleFormatFlag.setVisible (xi30CompatibilityMode.isSelected());				
    	}
    }
	
    public void setTpNameEditable(boolean isEditable) {
    	transName.setEditable(isEditable);
    }
    
    public void setTpDescpEditable(boolean isEditable) {
    	transDesc.setEditable(isEditable);
    }
   
    public boolean isTransNameEditable() {
    	return transName.isEditable();
    }

}
