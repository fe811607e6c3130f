package com.sap.aii.ib.gui.transport.editor;

import com.sap.aii.ib.core.transport.api.constants.TransportDirection;
import com.sap.aii.ib.core.transport.api.transportInfo.TpAdminInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.editor.ToggleHeaderCommand;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Base implementation of Editor or Details view for Transports. Further
 * implementation details can be handled in sub classes.
 * 
 */
public abstract class TransportView<D extends TransportDocument> extends
		GenericView<D> {

	private static final long serialVersionUID = 42L;
	protected static final String RB = "com.sap.aii.ib.gui.transport.rb_transport.";

	public static final SAPIcon TRANSPORT_ICON = ToolkitIcons.TRANSPORT;
	protected static final String LABEL_TRANSPORT = BabelMessage.createString(
			RB + "LABEL_TRANSPORT", new Object[] {});
	protected static final String TOOLTIP_TRANSPORT = BabelMessage
			.createString(RB + "TOOLTIP_TRANSPORT", new Object[] {});
	protected static final String LABEL_ATTRIBUTES = BabelMessage
			.createString(RB + "LABEL_ATTRIBUTES", new Object[] {});
	protected static final String TOOLTIP_ATTRIBUTES = BabelMessage
			.createString(RB + "TOOLTIP_ATTRIBUTES", new Object[] {});
	protected static final String LABEL_OBJECTS = BabelMessage.createString(
			RB + "LABEL_OBJECTS", new Object[] {});
	protected static final String TOOLTIP_OBJECTS = BabelMessage
			.createString(RB + "TOOLTIP_OBJECTS", new Object[] {});
	protected static final String LABEL_PROTOCOL = BabelMessage.createString(
			RB + "LABEL_PROTOCOL", new Object[] {});
	protected static final String TOOLTIP_PROTOCOL = BabelMessage
			.createString(RB + "TOOLTIP_PROTOCOL", new Object[] {});
	protected static final String LABEL_GENERATED_OBJECTS = BabelMessage
			.createString(RB + "LABEL_GENERATED_OBJECTS", new Object[] {});
	protected static final String TOOLTIP_GENERATED_OBJECTS = BabelMessage
			.createString(RB + "TOOLTIP_GENERATED_OBJECTS", new Object[] {});
	protected static final String LABEL_HEADER = BabelMessage.createString(RB
			+ "LABEL_HEADER", new Object[] {});
	protected static final String LABEL_USER = BabelMessage.createString(RB
			+ "LABEL_USER", new Object[] {});
	protected static final String LABEL_TRANSPORT_TIME = BabelMessage
			.createString(RB + "LABEL_TRANSPORT_TIME", new Object[] {});
	protected static final String LABEL_DIRECTION = BabelMessage.createString(
			RB + "LABEL_DIRECTION", new Object[] {});
	protected static final String LABEL_SOURCE = BabelMessage.createString(RB
			+ "LABEL_SOURCE", new Object[] {});
	protected static final String LABEL_SRC_TYPE = BabelMessage.createString(
			RB + "LABEL_SRC_TYPE", new Object[] {});

	protected D transDocument;

	protected JTabbedPane tabbedPane;
	protected AttributePanel attrPanel;
	protected ObjectListPanel objListPanel;
	protected ProtocolPanel protocolPanel;
	protected ObjectListPanel generatedObjectListPanel;

	protected JLabel lblHeader;
	protected JLabel lblDisplayKey;
	protected JLabel lblUser;
	protected JLabel lblTime;
	protected JLabel lblDirection;
	protected JLabel lblSource;
	protected JLabel lblSourceType;
	protected JTextField tfUser;
	protected JTextField tfTime;
	protected JTextField tfDirection;
	protected JTextField tfSource;
	protected JTextField tfSourceType;

	protected boolean headerExpanded = true;

	/**
	 * Creates TPView.
	 */
	public TransportView() {
		super();
		// The subclass's createGeneratedObjectsPanel runs here, before the subclass constructor
		// body, so it cannot rely on fields the subclass sets in its own constructor.
		initialize();
	}

	@Override
	public void setDocument(D document) {
		super.setDocument(document);
		// The typed copy lets the update methods use TransportDocument methods without casting.
		this.transDocument = document;
	}

	/**
	 * Method initialize.
	 */
	protected void initialize() {
		// Creates a new instance of BorderLayout
		BorderLayout borderLayout = new BorderLayout();
		this.setLayout(borderLayout);

		// add the reused header panel
		JPanel header = createHeaderPanel();
		// header expanded by default
		expandHeader();

		this.attrPanel = createAttributesPanel();
		this.objListPanel = createObjectsPanel();
		this.protocolPanel = createProtocolPanel();
		this.generatedObjectListPanel = createGeneratedObjectsPanel();
		// Must come last because createMainPanel adds the panels created on the lines above as
		// tabs; a null panel would fail there.
		this.tabbedPane = createMainPanel();

		this.add(header, BorderLayout.NORTH);

		// add tabbedPane as main panel
		this.add(tabbedPane, BorderLayout.CENTER);
	}

	/*************************** Update View Methods ***********************/
	/**
	 * The 'update' methods will set the data of transport Document into the the
	 * UI elements, i.e. transferring data from the document's data objects to
	 * the view and make them visible.
	 */
	@Override
	public void initFromDocument() {
		// Every setter reads transDocument, so setDocument must be called before this.
		setHeaderContent();
		setAttributeContent();
		setObjectContent();
		setProtocolContent();
		setGeneratedObjectContent();
	}

	/**
	 * Method setHeaderContent.
	 */
	protected void setHeaderContent() {

		// get the input data from the model
		TpInformation data = transDocument.getTpInformation();

		// With no transport information, the header keeps its previous or empty text.
		if (data == null) {
			return;
		}

		// check the direction first
		TransportDirection dir = data.getTransportDirection();
		TpAdminInfo adminInfo = data.getAdminInfo();
		Timestamp ts = null;
		String user = null;
		String direction = null;
		// Any direction other than EXPORT_MODE shows the import date, user and label.
		if (dir == TransportDirection.EXPORT_MODE) {
			ts = adminInfo.getExportDate();
			user = adminInfo.getExportUser();
			direction = BabelMessage.createString(RB + "LABEL_EXPORT",
					new Object[] {});
		} else {
			ts = adminInfo.getImportDate();
			user = adminInfo.getImportUser();
			direction = BabelMessage.createString(RB + "LABEL_IMPORT",
					new Object[] {});
		}

		// A new formatter on each call, because SimpleDateFormat is not thread-safe; a null date
		// makes format throw.
		SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		String s = dateformat.format(ts);

		// update the ui elements to contain the data
		tfUser.setText(user);
		tfTime.setText(s);
		tfDirection.setText(direction);
		tfSource.setText(data.getTpContentInfo().getSourceSystem());
		tfSourceType.setText(data.getTpContentInfo().getSourceType());

		lblDisplayKey.setText(transDocument.getDisplayKey());
	}

	/**
	 * Method setAttributeContent.
	 */
	protected void setAttributeContent() {
		attrPanel.setTpInformation(transDocument.getTpInformation());
	}

	/**
	 * Method setProtocolContent.
	 */
	protected void setProtocolContent() {
		protocolPanel.setTpProtocol(transDocument.getTpProtocol());
	}

	/**
	 * Method setGeneratedObjectContent.
	 */
	protected void setGeneratedObjectContent() {
		if (generatedObjectListPanel != null) {
			TpInformation tpInformation = transDocument.getTpInformation();
			// Without transport information the panel gets null, as the attributes and objects
			// panels do.
			if (tpInformation == null || TransportDirection.IMPORT_MODE.equals(tpInformation
					.getTransportDirection())) {
				generatedObjectListPanel.setTpInformation(transDocument
						.getTpInformation());
			} else {
				// For exports the tab is removed, and it is not added back on a later call, so one
				// view should not switch from export to import.
				tabbedPane.remove(generatedObjectListPanel);
			}
		}
	}

	/**
	 * Method setObjectContent.
	 */
	protected void setObjectContent() {
		objListPanel.setTpInformation(transDocument.getTpInformation());
	}

	// ---------------------------------- Menu/Command specific code
	// ---------------------------------

	/**
	 * Overrides method addMenuNodes.
	 * 
	 * @param mb
	 * @throws MenuBuilderException
	 *             method addMenuNodes in interface IDetailsView
	 * @see com.sap.aii.utilxi.swing.framework.IDetailsView#addMenuNodes(com.sap.aii.utilxi.swing.framework.MenuBuilder)
	 */
	public void addMenuNodes(final MenuBuilder mb) throws MenuBuilderException {
		super.addMenuNodes(mb);
		// The path matches the toolbar link added in addToolbarLinks, so both trigger the same
		// toggle command.
		mb.addLeaf("/view/toggleheader", null, new MyToggleHeaderCommand());
		mb.renameFolder("/object", BabelMessage.createString(RB
				+ "LABEL_TRANSPORT", new Object[] {}));
	}

	@Override
	public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
		super.addToolbarLinks(mb);
		mb.addToolbarLink("/view/toggleheader");
	}

	// ----------------- Methods to create UI elements
	// ---------------------------------

	/**
	 * Creates the Tabbed Pane for the main view
	 * 
	 * @return The tabbedpane
	 */
	protected JTabbedPane createMainPanel() {
		JTabbedPane tp = new JTabbedPane();
		tp.addTab(LABEL_ATTRIBUTES, null, attrPanel, TOOLTIP_ATTRIBUTES);
		tp.addTab(LABEL_OBJECTS, null, objListPanel, TOOLTIP_OBJECTS);
		// A null panel from createGeneratedObjectsPanel means the tab is never added.
		if (generatedObjectListPanel != null) {
			tp.addTab(LABEL_GENERATED_OBJECTS, null,
					generatedObjectListPanel, TOOLTIP_GENERATED_OBJECTS);
		}
		tp.addTab(LABEL_PROTOCOL, null, protocolPanel, TOOLTIP_PROTOCOL);
		return tp;
	}

	/**
	 * Creates the header panel for the different views
	 * 
	 * @return The header panel
	 */
	protected JPanel createHeaderPanel() {
		int hgap = UILayoutSettings.getHGapRelatedComps();
		int vgap = UILayoutSettings.getVGapRelatedComps();
		int hgrpgap = UILayoutSettings.getHGapCompGroups();
		// create the ui elements
		lblHeader = Guitilities.createLabel(LABEL_HEADER);
		lblHeader.setIcon(TRANSPORT_ICON);
		Font font = lblHeader.getFont().deriveFont(Font.BOLD);
		lblHeader.setFont(font);

		lblDisplayKey = Guitilities.createLabel("");

		lblUser = Guitilities.createLabel(LABEL_USER);
		lblTime = Guitilities.createLabel(LABEL_TRANSPORT_TIME);
		lblDirection = Guitilities.createLabel(LABEL_DIRECTION);
		lblSource = Guitilities.createLabel(LABEL_SOURCE);
		lblSourceType = Guitilities.createLabel(LABEL_SRC_TYPE);

		tfUser = Guitilities.createTextField();
		tfTime = Guitilities.createTextField();
		tfDirection = Guitilities.createTextField();
		tfSource = Guitilities.createTextField();
		tfSourceType = Guitilities.createTextField();

		Component filler = Box.createHorizontalGlue();

		// link the labels to their fields; the fields are for display only
		lblDirection.setLabelFor(tfDirection);
		lblUser.setLabelFor(tfUser);
		lblTime.setLabelFor(tfTime);
		lblDirection.setLabelFor(tfDirection);
		lblSource.setLabelFor(tfSource);
		lblSourceType.setLabelFor(tfSourceType);
		tfUser.setEditable(false);
		tfTime.setEditable(false);
		tfDirection.setEditable(false);
		tfSource.setEditable(false);
		tfSourceType.setEditable(false);

		JPanel firstLinePanel = Guitilities.createPanel();
		firstLinePanel.add(lblHeader);
		firstLinePanel.add(lblDisplayKey);

		GroupBox header = GroupBoxFactory.getGroupBox();

		header.setLayout(new GridBagLayout());

		// Spans six columns so the title line lies above all three label and field pairs of the
		// rows below.
		header.add(firstLinePanel, new GridBagConstraints(0, 0, 6, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						0, 0, 0), 0, 0));

		header.add(lblDirection, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0), 0, 0));

		// The fields share the extra width through their 0.3 weights and the labels keep their
		// preferred width.
		header.add(tfDirection, new GridBagConstraints(1, 1, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, 0), 0, 0));

		header.add(lblSource, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgrpgap, 0, 0), 0, 0));

		header.add(tfSource, new GridBagConstraints(3, 1, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, 0), 0, 0));

		header.add(lblSourceType, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgrpgap, 0, 0), 0, 0));

		header.add(tfSourceType, new GridBagConstraints(5, 1, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, 0), 0, 0));

		header.add(lblUser, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, 0, 0, 0), 0, 0));

		header.add(tfUser, new GridBagConstraints(1, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, 0), 0, 0));

		header.add(lblTime, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgrpgap, 0, 0), 0, 0));

		header.add(tfTime, new GridBagConstraints(3, 2, 1, 1, 0.3, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(vgap, hgap, 0, 0), 0, 0));

		// use a horizontal glue filler to fill up all remaining space
		header.add(filler, new GridBagConstraints(7, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));

		return header;
	}

	/**
	 * Create attributes panel
	 * 
	 * @return a created attributes panel
	 */
	protected AttributePanel createAttributesPanel() {
		return new AttributePanel(this);
	}

	/**
	 * Create protocol panel
	 * 
	 * @return a created protocol panel
	 */
	protected ProtocolPanel createProtocolPanel() {
		return new ProtocolPanel(this);
	}

	/**
	 * Create object list panel
	 * 
	 * @return a created object list panel
	 */

	protected ObjectListPanel createObjectsPanel() {
		return new ObjectListPanel(this);
	}

	/**
	 * Subclasses must provide an object list panel for generated objects
	 * @return the panel for generated objects, or null for none
	 */
	protected abstract ObjectListPanel createGeneratedObjectsPanel();

	/**
	 * Call this to show/hide the header
	 * 
	 * @param expanded
	 *            true to display the header, false do hide it and display short
	 *            status only
	 */
	public void showHeaderExpanded(boolean expanded) {
		// show short status only in short mode
		lblDisplayKey.setVisible(!expanded);
		// elements below should be visible in expanded mode only
		lblUser.setVisible(expanded);
		lblTime.setVisible(expanded);
		lblDirection.setVisible(expanded);
		lblSource.setVisible(expanded);
		lblSourceType.setVisible(expanded);
		tfUser.setVisible(expanded);
		tfTime.setVisible(expanded);
		tfDirection.setVisible(expanded);
		tfSource.setVisible(expanded);
		tfSourceType.setVisible(expanded);
	}

	public void collapseHeader() {
		headerExpanded = false;
		showHeaderExpanded(headerExpanded);
	}

	public void expandHeader() {
		headerExpanded = true;
		showHeaderExpanded(headerExpanded);
	}

	public boolean isHeaderExpanded() {
		return headerExpanded;
	}

	/**
	 * Command to toggle the header mode
	 */
	protected class MyToggleHeaderCommand extends ToggleHeaderCommand {
		/**
		 * @see com.sap.aii.ib.gui.editor.ToggleHeaderCommand#isEnabled()
		 */
		@Override
		public boolean isEnabled() {
			// always enabled
			return true;
		}

		@Override
		public boolean getToggleState() {
			// The toggle state means expanded, so the command shows as checked while the header is
			// fully visible.
			return TransportView.this.isHeaderExpanded();
		}

		public void execute() throws ExecuteException {
			if (TransportView.this.isHeaderExpanded())
				TransportView.this.collapseHeader();
			else
				TransportView.this.expandHeader();
		}
	}

}
