/*
 * Builds the shared Swing editor view for an authorization role definition: a collapsible header
 * with the role name, an editable description and the deployment state, above a titled group box
 * whose inner panel holds the permission content. The constructor builds the header lazily through
 * getHeaderContentPanel. It then wires the description field so that typing marks the document
 * modified outside display mode. setRoleDefinition is where a role reaches the header, and
 * refresh, deploy and undeploy all pass their role through it. Menu and toolbar hooks add delete,
 * deploy, undeploy and header-toggle commands, enabled by display mode, modification state,
 * immutability and deploy date, while nested editors, renderers and a PolyTable subclass handle
 * inclusive/exclusive, type and action cells and size rows to their tallest multibox cell.
 */
package com.sap.aii.ib.gui.auth;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.auth.AuthorizationDelegate;
import com.sap.aii.ib.core.auth.tsr.RoleDefinition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.gui.editor.GenericView;
import com.sap.aii.ib.gui.editor.ToggleHeaderCommand;
import com.sap.aii.ib.gui.f4.list.BasicChooser;
import com.sap.aii.ib.gui.f4.list.XiTypeChooser;
import com.sap.aii.ib.gui.search.condition.AdvancedConditionEditor;
import com.sap.aii.ib.gui.search.condition.ConditionEditor;
import com.sap.aii.ib.gui.shelp.ValueListListener;
import com.sap.aii.ib.gui.shelp.ValueListRequestEvent;
import com.sap.aii.ib.gui.shelp.table.DefaultInputBoxEditor;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.MenuBuilder;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.DeleteCommand;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.tables.AbstractObjectTableModel;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.UIPanelSettings;
import com.sap.aii.utilxi.swing.toolkit.UITableSettings;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ICoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISubObjectGroup;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAction;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyTextCellAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DefaultCoordinatorAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtBooleanEditor;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Generic over the document type. Subclasses supply the table model through getModel and the
 * permission component through getPermissionPanel, and the nested cell editors call getModel to
 * refresh a row after a value-help choice.
 */
public abstract class AuthEditView<D extends AuthDocument> extends GenericView<D> {
	/**
	 * Prefix joined to each short resource key passed to BabelMessage in this view, so that a key
	 * such as AUTH_STATE_DEPLOYED becomes a full name under the auth bundle path.
	 */
	protected final static String IB = "com.sap.aii.ib.gui.auth.rb_auth.";
	
	protected static final String ACTION_CHOOSER_TITLE = BabelMessage.createString(IB+"ACTION_CHOOSER_TITLE");
	protected Logger log = Logger.getLogger(AuthEditView.class.getName());
	/**
	 * Dialog owner captured in initGUI from the default execution context; the delete confirmation
	 * prompt is parented to it.
	 */
	protected Frame standardOwner;
	
	private javax.swing.JPanel headerBox;
    private javax.swing.JPanel headerContentpanel;
    private javax.swing.JTextField profileName;
    protected javax.swing.JTextField descriptionField;
    private javax.swing.JLabel headerLabel;
    /**
     * Role currently shown. It stays null until setRoleDefinition receives a non-null role, and
     * the delete, deploy and undeploy commands report themselves disabled while it is null.
     */
    private RoleDefinition roleDef;
	protected AuthDocument AuthDocument;
    protected GroupBox contentPane;
    protected XiTypeId currentObjectType;
    protected QueryContext context;
    protected ConditionEditor currentConditionEditor;
    protected ConditionEditor simpleEditor;
    protected AdvancedConditionEditor advancedEditor;
    protected javax.swing.JTextField stateField;
    /**
     * Renderer instances created once per view and exposed to subclasses.
     */
    protected IEItemRenderer booleanRenderer = new IEItemRenderer();
	protected MultiBoxRenderer multiboxRenderer = new MultiBoxRenderer();
    /**
     * Starts true because the header content panel is visible when built; collapseHeader and
     * expandHeader keep this flag in step with that visibility.
     */
    private boolean headerExpanded =true;

    /**
     * Picks the status text with immutability taking precedence over deployment, so an immutable
     * role reads as immutable even if it has a deploy date. Otherwise a null last deploy date
     * means not deployed, and any other date is formatted with Date.toLocaleString into the
     * deployed message.
     */
    public static String getStateText(RoleDefinition role) {
        String result;
        Date deployDate = role.getLastDeployDate();
        if (role.getIsImmutable()) {
            result = BabelMessage.createString(IB+"AUTH_STATE_IMMUTABLE");
        } else if (deployDate == null) {
            result = BabelMessage.createString(IB+"AUTH_STATE_NOT_DEPLOYED");
        } else {
            result = BabelMessage.createString(IB+"AUTH_STATE_DEPLOYED", new Object[] {deployDate.toLocaleString()});
        }
        return result;
    }

    /**
     * Icons are looked up once at class load and shared by the deploy, undeploy and check commands
     * and by the inclusive/exclusive checkbox renderer and editor.
     */
    public static final SAPIcon USERGROUP_ICON = IconFactory.getInstance().getIconByName("ICON_USERGROUP");
    public static final SAPIcon DEPLOY_ICON = IconFactory.getInstance().getIconByName("ICON_ACTIVATE");
    public static final SAPIcon UNDEPLOY_ICON = IconFactory.getInstance().getIconByName("ICON_DEACTIVATE");
    public static final SAPIcon INCLUSIVE_ICON = IconFactory.getInstance().getIconByName("ICON_PACKING");
    public static final SAPIcon EXCLUSIVE_ICON = IconFactory.getInstance().getIconByName("ICON_EMPTY_HANDLING_UNIT");
    public static final SAPIcon CHECK_ICON = IconFactory.getInstance().getIconByName("ICON_CHECK");

    /**
     * initGUI must run before installHandlers, because the description field that the handler
     * attaches to is created inside initGUI through getHeaderContentPanel.
     */
    public AuthEditView() {
        super();
        initGUI();
        installHandlers();
    }

    protected void initGUI() {
        standardOwner = Application.getInstance().getDefaultExecutionContext(this).getDialogOwner();
        this.setBackground(UIPanelSettings.getBackground());
        this.setBorder(Guitilities.createEmptyBorder());
        // Called for its side effect: it creates the header fields and, through getHeader, the
        // headerBox that is added to the north region below. Without this call headerBox would
        // still be null at that point.
        getHeaderContentPanel();
        contentPane = GroupBoxFactory.getGroupBox(BabelMessage.createString(IB+"PERM_TABLE_INIT"));
        contentPane.setToolTipText(BabelMessage.createString(IB+"PERMISSION_HINT"));
        contentPane.setLayout(new BorderLayout());
        setBackground(ColorFactory.getColor(2));
        setLayout(new BorderLayout());
        add(headerBox, BorderLayout.NORTH);
        add(contentPane, BorderLayout.CENTER);
    }

    public void installHandlers() {
        new TextFieldAdapter(descriptionField) {
            @Override
            public void textUpdated() {
                Document doc = AuthEditView.this.getDocument();
                // Edits made in display mode leave the document unmodified. In edit mode each
                // event sets the modified flag, which in turn disables DeployAuthRollCommand while
                // the flag is set.
                if (!doc.isDisplayMode()) {
                    doc.setModified();
                }
            }

            @Override
            public void textInput() {
                // Both adapter callbacks lead to the same modified-flag logic.
                textUpdated();
            }
        };
    }

    /**
     * Returns the group box's main panel rather than the group box itself, so content added here
     * sits inside the titled frame.
     */
    public JPanel getContentPanel() {
        return contentPane.getMainPanel();
    }

    public String getDescription() {
        return descriptionField.getText();
    }

    public void setDescription(String s) {
        descriptionField.setText(s);
    }

    /**
     * A null role is ignored and the previous one stays shown. Otherwise roleDef is assigned
     * first, because getHeaderLine reads it, and then the name, description, state and header
     * title are rewritten; revalidate and repaint let the changed text widths re-layout the
     * header.
     */
    public void setRoleDefinition(RoleDefinition role) {
        if (role != null) {
            roleDef = role;
            profileName.setText(role.getName());
            descriptionField.setText(role.getDescription());
            stateField.setText(getStateText(role));
            headerLabel.setText(getHeaderLine());
            revalidate();
            repaint();
        }
    }

    public RoleDefinition getRoleDefinition() {
        return roleDef;
    }

    public abstract AbstractObjectTableModel getModel();

    @Override
	public void refresh() {
        // The document key is cast to AuthKey, so this view expects documents keyed that way. A
        // key reporting isNew forces edit mode before editability is applied. Re-applying the
        // current role afterwards recomputes the header title, which depends on the display mode
        // just set; with no role loaded this last step does nothing.
        AuthKey key = (AuthKey) getDocument().getDocumentKey();
        if (key.isNew()) {
            getDocument().setDisplayMode(false);
        }
        setEditable(!getDocument().isDisplayMode());
        setRoleDefinition(getRoleDefinition());
    }

    /**
     * Uses the same precedence as getStateText: immutability wins over display mode, so an
     * immutable role shows the immutable title even in edit mode. Requires roleDef to be non-null,
     * which setRoleDefinition ensures before it calls this method.
     */
    private String getHeaderLine() {
        String result = "";
        if (getRoleDefinition().getIsImmutable()) {
            result = BabelMessage.createString(IB+"AUTH_TOOL_IMMUTABLE");
        } else if (getDocument().isDisplayMode()) {
            result = BabelMessage.createString(IB+"AUTH_TOOL_DISPLAY");
        } else {
            result = BabelMessage.createString(IB+"AUTH_TOOL_CHANGE");
        }
        return result;
    }

    /**
     * Only the description is toggled; the role name and state fields stay read-only in every
     * mode.
     */
    public void setEditable(boolean state) {
        descriptionField.setEditable(state);
    }

    /**
     * Created lazily. Its first call comes from getHeaderContentPanel, and that call fixes the
     * instance that initGUI later adds to the view.
     */
    protected javax.swing.JPanel getHeader() {
        if (headerBox == null) {
            headerBox = Guitilities.createPanel();
            headerBox.setLayout(new BorderLayout());
        }
        return headerBox;
    }

    /**
     * Builds the header once and returns the same panel on later calls, so collapse and expand act
     * on one panel. The five-column TableLayout2 holds three rows: row 0 has the bold title across
     * columns 0 to 2 and the status label and field in columns 3 and 4. Rows 1 and 2 each place a
     * label in column 0 and the role name or the description across columns 1 to 4.
     */
    protected javax.swing.JPanel getHeaderContentPanel() {
        if (headerContentpanel == null) {
            profileName = Guitilities.createTextField();
            profileName.setEditable(false);
            profileName.setColumns(20);

            // Only the description field gets hint text and stays editable; the role name and
            // state are display-only fields.
            descriptionField = Guitilities.createTextField(BabelMessage.createString(IB+"DESCRIPTION_HINT"));
            stateField = Guitilities.createTextField("<unknown>");
            stateField.setEditable(false);

            headerContentpanel = Guitilities.createPanel();
            TableLayout2 tableLayout = new TableLayout2(new int[] { 0, 80, 80, 0, 0 });
            tableLayout.setVgap(3);
            headerContentpanel.setLayout(tableLayout);

            int row = 0;
            TableLayoutConstraints labelConstraint = new TableLayoutConstraints(0, row, true);
            labelConstraint.setColSpan(3);
            // The initial title assumes display mode; setRoleDefinition later replaces it with the
            // text chosen by getHeaderLine.
            headerLabel = new JLabel(BabelMessage.createString(IB+"AUTH_TOOL_DISPLAY"));
            headerLabel.setIcon(USERGROUP_ICON.getImageIcon());
            // The bold title font is derived from the look-and-feel label font, so it follows the
            // current UI defaults.
            Font f = javax.swing.UIManager.getFont("Label.font");
            headerLabel.setFont(f.deriveFont(Font.BOLD));
            headerContentpanel.add(headerLabel, labelConstraint);

            javax.swing.JLabel statusLabel = Guitilities.createLabel(BabelMessage.createString(IB+"FLABEL_STATUS"));
            statusLabel.setLabelFor(stateField);
            headerContentpanel.add(statusLabel, new TableLayoutConstraints(3, row, true));
            headerContentpanel.add(stateField, new TableLayoutConstraints(4, row, true));
            row++;

            JLabel roleLabel = Guitilities.createLabel(BabelMessage.createString(IB+"FLABEL_USER_ROLE"));
            roleLabel.setLabelFor(profileName);
            headerContentpanel.add(roleLabel, new TableLayoutConstraints(0, row));
            TableLayoutConstraints profileConstraint = new TableLayoutConstraints(1, row);
            profileConstraint.setColSpan(4);
            headerContentpanel.add(profileName, profileConstraint);
            row++;

            JLabel descLabel = Guitilities.createLabel(BabelMessage.createString(IB+"FLABEL_DESCRIPTION"));
            descLabel.setLabelFor(descriptionField);
            headerContentpanel.add(descLabel, new TableLayoutConstraints(0, row));
            TableLayoutConstraints spanConstraint = new TableLayoutConstraints(1, row);
            spanConstraint.setColSpan(4);
            headerContentpanel.add(descriptionField, spanConstraint);

            // This attach is what puts the header content into the header box. initGUI depends on
            // it having happened before it adds the header box to the view.
            getHeader().add(headerContentpanel, BorderLayout.CENTER);
        }
        return headerContentpanel;
    }

    public abstract javax.swing.JComponent getPermissionPanel();

    /**
     * Hides only the content panel while the header box stays in the layout; revalidate lets the
     * permission area take over the freed space.
     */
    public void collapseHeader() {
        getHeaderContentPanel().setVisible(false);
        revalidate();
        headerExpanded = false;
    }

    public void expandHeader() {
        getHeaderContentPanel().setVisible(true);
        revalidate();
        headerExpanded = true;
    }

    public boolean isHeaderExpanded() {
        return headerExpanded;
    }

	@Override
	public boolean useDefaultLocationForProtocolArea() {
		return true;
	}

	@Override
	public void addMenuNodes(MenuBuilder mb) throws MenuBuilderException {
		super.addMenuNodes(mb);
        mb.renameFolder("/object", BabelMessage.createString(IB+"MITEM_USER_ROLE"));
        mb.addSeparator("/object");
        if (mb.hasNode("/object/delete")) {
            mb.removeMenuNode("/object/delete");
        }
        mb.addLeaf("/object/delete", "/object/save", new DeleteRollCommand());

        mb.addLeaf("/object/deploy", new DeployAuthRollCommand());
        mb.addLeaf("/object/undeploy", new UndeployAuthRollCommand());
	}

	@Override
	public void addToolbarLinks(MenuBuilder mb) throws MenuBuilderException {
		super.addToolbarLinks(mb);
        if(mb.hasNode("/object/create")) {
        	mb.addToolbarSeparator();
        	mb.addToolbarLink("/object/create");
        }
        if (mb.hasNode("/object/copy")) {
        	mb.addToolbarLink("/object/copy");
        }
        if (mb.hasNode("/object/delete")) {
        	mb.addToolbarLink("/object/delete");
        }
        if (mb.hasNode("/object/check")) {
        	mb.addToolbarLink("/object/check");
        }
        if(mb.hasNode("/object/deploy")) {
        	mb.addToolbarSeparator();
        	mb.addToolbarLink("/object/deploy");
        }
        if (mb.hasNode("/object/undeploy")) {
        	mb.addToolbarLink("/object/undeploy");
        }
        if(mb.hasNode("/view/toggleheader")) {
        	mb.addToolbarSeparator();
            mb.addToolbarLink("/view/toggleheader");
        }
	}

	@Override
	public java.awt.Component getInitialFocusComponent() {
		return this;
	}

    /**
     * Toggle command that always reports itself enabled and mirrors headerExpanded, so its pressed
     * state follows collapseHeader and expandHeader.
     */
    protected class MyToggleHeaderCommand extends ToggleHeaderCommand {
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean getToggleState() {
            return AuthEditView.this.isHeaderExpanded();
        }

        @Override
        public void execute() throws ExecuteException {
            if (AuthEditView.this.isHeaderExpanded()) {
                AuthEditView.this.collapseHeader();
            } else {
                AuthEditView.this.expandHeader();
            }
        }
    }

    /**
     * Deletes the shown role through AuthorizationDelegate after a confirmation prompt, then
     * closes the view's container. It reports itself enabled only in display mode with a loaded
     * role that is not immutable.
     */
    protected class DeleteRollCommand
    extends DeleteCommand {
        public DeleteRollCommand() {
        }

        @Override
		public boolean isEnabled() {
            if (roleDef == null) {
                return false;
            }

            return AuthEditView.this.getDocument().isDisplayMode() && !roleDef.getIsImmutable();
        }

        @Override
        public void execute()
        throws ExecuteException {
            try {
                Object profile = profileName.getText();
                // A prompt result of -1 is treated as cancel, and any other value proceeds. The
                // role is deleted by the name held in the loaded RoleDefinition; the text of the
                // name field only feeds the question shown to the user.
                if (profile != null && IBMessages.promptUser(standardOwner, BabelMessage.createString(IB+"TITLE_DELETE"),
                                                             BabelMessage.createString(IB+"QUESTION_DELETE", new Object[] {profile.toString()}),
                                                             BabelMessage.createString(IB+"BUTTON_DELETE")) != -1) {
                    AuthorizationDelegate.getInstance().delete(getRoleDefinition().getName());
                    // The container closes only after the delete call returns. If deletion throws,
                    // the catch below wraps the exception and the view stays open.
                    CloseContainerCommand cmd = new CloseContainerCommand();
                    cmd.setContext(AuthEditView.this.getContainer());
                    cmd.execute();
                }
            } catch (Exception e) {
                throw new ExecuteException(e);
            }
        }
    }

    /**
     * Undeploy is offered only in edit mode for a loaded role that has a last deploy date.
     * DeployAuthRollCommand requires the opposite date condition, so at most one of the two is
     * enabled at a time.
     */
    protected class UndeployAuthRollCommand
    extends Command {
        public UndeployAuthRollCommand() {
            super(UNDEPLOY_ICON,
                  BabelMessage.createString(IB+"AUTH_UNDEP_TITLE_LABEL"),
                  BabelMessage.createString(IB+"AUTH_UNDEP_DESCRIPTION"),
                  null);
            setScope((short) 2);

        }
        public boolean isEnabled() {
        	return !AuthEditView.this.getDocument().isDisplayMode() && getRoleDefinition()!=null && getRoleDefinition().getLastDeployDate()!=null;
        }
        public void execute() throws ExecuteException{
        	try {
        		// The delegate returns the updated role. A non-null result replaces the view's
        		// role so that the state field shows the new deployment status, and a null result
        		// leaves the display unchanged.
        		RoleDefinition rDef = AuthorizationDelegate.getInstance().undeployRoleDef(getRoleDefinition().getName());
        		if (rDef != null) {
        			setRoleDefinition(rDef);
        		}
    		} catch (Exception e) {
    			throw new ExecuteException(e);
    		}
        }
    }

    protected class DeployAuthRollCommand
    extends Command {
        public DeployAuthRollCommand() {
            super(DEPLOY_ICON,
                  BabelMessage.createString(IB+"AUTH_DEPLOY_LABEL"),
                  BabelMessage.createString(IB+"AUTH_DEPLOY_DESCRIPTION"),
                  null);
            setScope((short) 2);

        }
        /**
         * Deploy also requires an unmodified document, so a pending local edit such as a changed
         * description blocks it. For example, a role with a null deploy date, in edit mode and
         * with no edits, enables the command.
         */
        public boolean isEnabled() {
        	Document doc = AuthEditView.this.getDocument();
        	return !doc.isDisplayMode() && !doc.isModified() && getRoleDefinition()!=null && getRoleDefinition().getLastDeployDate()==null;
        }
        public void execute() throws ExecuteException{
        	try {
            // Deploys by role name only; the returned role is handled exactly as in undeploy.
            RoleDefinition rDef = AuthorizationDelegate.getInstance().deployRoleDef(getRoleDefinition().getName());
            if (rDef != null) {
            	setRoleDefinition(rDef);
            }
    		} catch (Exception e) {
    			throw new ExecuteException(e);
    		}    		
        }
    }

    /**
     * Bound to F7 on key release and enabled only in edit mode.
     */
    protected class CheckAuthRollCommand
    extends Command {
    	public CheckAuthRollCommand() {
    		super(CHECK_ICON,
                      BabelMessage.createString(IB+"AUTH_CHECK_LABEL"),
                      BabelMessage.createString(IB+"AUTH_CHECK_DESCRIPTION"),
                      KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0, true));
    		setScope((short) 2);
    	}
    	public boolean isEnabled() {
    		return !AuthEditView.this.getDocument().isDisplayMode();
    	}
        @Override
		public void execute() throws ExecuteException {
        	// A failed check propagates as an ExecuteException and nothing is published. After a
        	// successful call a success headline is added, and the result is handed to the target
        	// context only if its message list is non-empty.
        	boolean onError = false;
            CheckResult checkResult = new CheckResult();
            try {
            	// The loaded RoleDefinition object is passed as is; text typed into the
            	// description field is not copied into it here.
            	AuthorizationDelegate.getInstance().checkRoleDef(getRoleDefinition());
            }
            catch (Exception e) {
            	onError = true;
                throw new com.sap.aii.utilxi.swing.framework.ExecuteException(e);
            }
            if (!onError) {
            	checkResult.addHeadline(new BabelMessage(IB+"AUTH_CHECK_SUCCESS"));
            }
            if (checkResult.getMessageList().size() > 0) {
        		getTargetDC().setCheckResult(checkResult);
            }
        }
    }

    /**
     * Combo editor offering the two IEItem values, inclusive (false) and exclusive (true). Picking
     * an item ends editing at once and refreshes that row in the model, so no extra click or Enter
     * is needed to commit the choice.
     */
    protected class BooleanComboBoxEditor extends PtComboBoxEditor {
        /**
         * Created per editor instance. Because IEItem equality compares only the flag, these
         * constants match any IEItem with the same flag, such as those produced by BooleanEditor.
         */
        final public IEItem INCLUSIVE = new IEItem(false);
        final public IEItem EXCLUSIVE = new IEItem( true);

        public BooleanComboBoxEditor() {
            super();

            setValues(new IEItem[] {INCLUSIVE,EXCLUSIVE}, null);

            getComboBox().setRenderer(IEItem.getListCellRenderer());
            getComboBox().putClientProperty("ComboBox.calculateMaxStringLength", Boolean.FALSE);
            getComboBox().putClientProperty("JComboBox.isTableCellEditor", Boolean.FALSE);
            getComboBox().addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        // Only SELECTED events act, so the DESELECTED event fired for the previous
                        // item does not commit a second time. The row refreshed is the editor's
                        // inherited row field.
                        if(e.getStateChange() == ItemEvent.SELECTED) {
                            fireEditingStopped();
                            AuthEditView.this.getModel().fireTableRowsUpdated(row, row);
                        }
                    }
                });
        }

        @Override
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The combo is placed at the top of a BorderLayout panel, so in a row made taller by
            // multibox cells it keeps its preferred height instead of stretching to the full cell.
            java.awt.Component result = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            JPanel panel = new JPanel();
            panel.setLayout(new BorderLayout());
            panel.add(result, BorderLayout.NORTH);
            return panel;
        }

        @Override
        public Object getCellEditorValue() {
            return comboBox.getSelectedItem();
        }
    }


    /**
     * JLabel that serves as both a cell value and a list rendering component. Its text and tooltip
     * are fixed at construction from the exclusive flag, and equality compares only that flag, so
     * new IEItem(true) equals any other exclusive item.
     */
    public static class IEItem extends javax.swing.JLabel {
    	private boolean isExclusive = false;
        public IEItem( boolean isExclusive ) {
            super();
            this.isExclusive = isExclusive;
            setText(toString());
            // getIcon is overridden below to return null, so no icon is set here.
            setIcon(getIcon());
            if (isExclusive) {
                setToolTipText(BabelMessage.createString(IB+"AUTH_EXCLUSIVE_LONG"));
            } else
                setToolTipText(BabelMessage.createString(IB+"AUTH_INCLUSIVE_LONG"));
        }

        public boolean isExclusive() {
            return isExclusive;
        }

        @Override
        public String toString() {
            if( isExclusive )
                return BabelMessage.createString(IB+"AUTH_EXCLUSIVE");
            else
                return BabelMessage.createString(IB+"AUTH_INCLUSIVE");
        }

        @Override
        public boolean equals(Object o) {
            if( o instanceof IEItem )
                return isExclusive == ((IEItem)o).isExclusive;
            else
                return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        /**
         * Returns null in every case, which keeps items text-only both in the combo list and in
         * IEItemRenderer.
         */
        @Override
        public javax.swing.Icon getIcon()
        {
            return null;
        }

        /**
         * Renders each list entry by returning the value itself, so every item in the list must be
         * a JLabel such as IEItem or the cast fails. The selection and focus arguments are
         * ignored.
         */
        public static javax.swing.ListCellRenderer getListCellRenderer() {
            return new javax.swing.ListCellRenderer() {
                @Override
                public java.awt.Component getListCellRendererComponent(javax.swing.JList list, Object value,
                                                                int index, boolean isSelected, boolean cellHasFocus)
                {
                    return (javax.swing.JLabel)value;
                }
            };
        }
    }

    /**
     * Checkbox editor that shows the exclusive icon when checked and the inclusive icon otherwise.
     * Its value is a new IEItem built from the checkbox, so checked means exclusive.
     */
    protected class BooleanEditor extends PtBooleanEditor {
        public BooleanEditor() {
            super();
            javax.swing.JCheckBox box = (javax.swing.JCheckBox)getComponent();
            // editorComponent is the inherited field. Top-left alignment keeps the box at the top
            // of rows made taller by other cells.
            editorComponent.setVerticalAlignment(SwingConstants.TOP);
            editorComponent.setHorizontalAlignment(SwingConstants.LEFT);
            box.setSelectedIcon(EXCLUSIVE_ICON);
            box.setIcon(INCLUSIVE_ICON);
        }
        @Override
        public Object getCellEditorValue() {
            JCheckBox box = (JCheckBox)getComponent();
        	return new IEItem(box.isSelected());
        }
    }

    /**
     * Checkbox renderer for IEItem values, where a null value renders unchecked, the same as
     * inclusive. Colors follow the order selection, then non-editable, then editable; focus then
     * overrides them with the focus colors on editable cells or the plain colors otherwise.
     */
    public static class BooleanRenderer extends javax.swing.JCheckBox
    implements TableCellRenderer {
        protected static final UITableSettings uits = UITableSettings.getInstance();
        /**
         * One-pixel empty border used for unfocused cells.
         */
        protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public BooleanRenderer() {
            super();
            setHorizontalAlignment(JLabel.CENTER);
            setVerticalAlignment(SwingConstants.TOP);
            setSelectedIcon(EXCLUSIVE_ICON);
            setIcon(INCLUSIVE_ICON);
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isCellSelected, boolean hasFocus, int row, int column) {
            // The cast requires the value to be an IEItem or null.
            IEItem item = (IEItem)value;
            setSelected( item != null && item.isExclusive() );
            this.setOpaque(true);

            if (isCellSelected) {
                this.setForeground(uits.getSelectionForeground());
                this.setBackground(uits.getSelectionBackground());
            }
            else if (!table.isCellEditable(row, column)) {
                this.setForeground(uits.getForeground());
                this.setBackground(uits.getBackground());
            }
            else {
                this.setForeground(uits.getEditableForeground());
                this.setBackground(uits.getEditableBackground());
            }

            if (hasFocus) {
                this.setBorder(uits.getFocusCellHighlightBorder());
                if (table.isCellEditable(row, column)) {
                    this.setForeground(uits.getFocusCellForeground());
                    this.setBackground(uits.getFocusCellBackground());
                }
                else {
                    this.setForeground(uits.getForeground());
                    this.setBackground(uits.getBackground());
                }
            }
            else {
                this.setBorder(noFocusBorder);
            }

            return this;
        }

    }

    /**
     * Label renderer showing an IEItem's text. The value must be a non-null IEItem and the table a
     * PolyTable, or the casts and the toString call fail. It ignores selection: if the whole
     * PolyTable is not editable every cell gets the plain colors, otherwise cell editability picks
     * editable or plain colors, and focus overrides as in BooleanRenderer.
     */
    public static class IEItemRenderer extends javax.swing.JLabel
    implements TableCellRenderer {
        protected static final UITableSettings uits = UITableSettings.getInstance();
        protected static final Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

        public IEItemRenderer() {
            super();
            setOpaque(true);
            setHorizontalAlignment(SwingConstants.LEFT);
            setVerticalAlignment(SwingConstants.TOP);
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isCellSelected, boolean hasFocus, int row, int column) {
            IEItem item = (IEItem)value;
            this.setText(item.toString());
            this.setIcon(item.getIcon());
            this.setOpaque(true);

            PolyTable pTab = (PolyTable) table;
            if (!pTab.isEditable()) {
                this.setForeground(uits.getForeground());
                this.setBackground(uits.getBackground());
            }
            else if (table.isCellEditable(row, column)) {
                this.setForeground(uits.getEditableForeground());
                this.setBackground(uits.getEditableBackground());
            }
            else {
                this.setForeground(uits.getForeground());
                this.setBackground(uits.getBackground());
            }

            if (hasFocus) {
                this.setBorder(uits.getFocusCellHighlightBorder());
                if (table.isCellEditable(row, column)) {
                    this.setForeground(uits.getFocusCellForeground());
                    this.setBackground(uits.getFocusCellBackground());
                }
                else {
                    this.setForeground(uits.getForeground());
                    this.setBackground(uits.getBackground());
                }
            }
            else {
                this.setBorder(noFocusBorder);
            }
            return this;
        }
    }

    /**
     * Describes one column group for the PolyTable group header: the column indices it covers, a
     * separate column count and a title. All three are returned exactly as given, and the array is
     * stored without copying.
     */
    public static class GroupHeader implements ISubObjectGroup {
        private int[] columns;
        private int columnCount;
        private String title;

        public GroupHeader(int[] columns, int columnCount, String title) {
             this.columns = columns;
             this.columnCount = columnCount;
             this.title = title;
        }
        @Override
        public int[] getSubObjectColumns() {
            return columns;
        }
        @Override
        public String getGroupTitle() {
            return title;
        }
        @Override
        public int getColumnCount() {
            return columnCount;
        }
    }

    /**
     * Multibox editor whose value help opens an XiTypeChooser dialog. The chooser is created once
     * per editor and re-seeded with the current model value on each request.
     */
    protected class TypeCellEditor extends DefaultMultiBoxCellEditor {
        final String TYPE_CHOOSER_TITLE = BabelMessage.createString(IB+"TYPE_CHOOSER_TITLE");
        XiTypeChooser pan;

        public TypeCellEditor() {
            super();
            pan = new XiTypeChooser();
            try {
                ibox.addValueListListener(new ValueListListener() {
                        @Override
						public boolean valueListRequested(ValueListRequestEvent event) {
                            // The request named "clear" is not handled here and returns false;
                            // every other request opens the chooser and returns true.
                            if("clear".equals(event.getF4Name())) {
                                return false;
                            }
                            pan.setInitialValue(AuthEditView.this.getModel().getValueAt(getRow(), getCol()));
                            Object value = BasicChooser.showDialog(Application.getInstance().getDefaultExecutionContext(AuthEditView.this).getDialogOwner(),
                                                                   TYPE_CHOOSER_TITLE, true, pan, null, true, true, true);
                            // Cancel keeps the value captured when editing started. In both cases
                            // editing stops and the row is refreshed; picking a type replaces what
                            // getCellEditorValue returns, while cancelling returns the original
                            // value.
                            if (value != BasicChooser.CANCELED) {
                                setVal(value);
                            }
                            fireEditingStopped();
                            AuthEditView.this.getModel().fireTableRowsUpdated(getRow(), getRow());
                            return true;
                        }
                    });

            }
            catch(Exception e) {
                // If registering the listener throws, the error is logged and construction still
                // completes, leaving the editor without the chooser.
                AuthEditView.this.log.error("Cannot initialize table cell editor", e);
            }
        }

    }

    /**
     * Base editor that records the row, column and value given when editing starts and returns
     * that stored value as the editor value. What is committed is therefore the stored value, not
     * the input box text, and subclasses change it only through setVal.
     */
    protected static class DefaultMultiBoxCellEditor extends DefaultInputBoxEditor {
        private int row;
        private int col;
        private Object val;

        public DefaultMultiBoxCellEditor() {
            super(new MultiBox());
            ((MultiBox)ibox).setSearchHelpButtonPermanent(true);
        }

        @Override
        public java.awt.Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        	// These are stored before the superclass call, so the value-help listener reads the
        	// coordinates of the cell now being edited.
        	setRow(row);
        	setCol(column);
        	setVal(value);
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }

        @Override
        public Object getCellEditorValue() {
            return getVal();
        }

        public void addAction(Action a) {
            ((MultiBox)getInputBox()).addAction(a);
        }

        protected void setRow(int row) {
            this.row = row;
        }

        public int getRow() {
            return row;
        }

        protected void setCol(int col) {
            this.col = col;
        }

        protected int getCol() {
            return col;
        }

        protected void setVal(Object val) {
            this.val = val;
        }

        protected Object getVal() {
            return val;
        }
    }

	/**
	 * Works like TypeCellEditor but opens an ActionChooserPanel. withModifyOption decides whether
	 * the panel shows the modify checkbox, and the panel is built with no initial value and seeded
	 * from the model on each request.
	 */
	protected class ActionCellEditor extends DefaultMultiBoxCellEditor {
        ActionChooserPanel chooserPanel;    		
    	
		public ActionCellEditor(boolean withModifyOption) {
	        chooserPanel = new ActionChooserPanel(withModifyOption, null);
	        try {
	            ibox.addValueListListener(new ValueListListener() {
	                    @Override
						public boolean valueListRequested(ValueListRequestEvent event) {
	                        if("clear".equals(event.getF4Name())) {
	                            return false;
	                        }
	                        chooserPanel.setInitialValue(AuthEditView.this.getModel().getValueAt(getRow(), getCol()));
	                        Object value = BasicChooser.showDialog(Application.getInstance().getDefaultExecutionContext(AuthEditView.this).getDialogOwner(),
	                                                               ACTION_CHOOSER_TITLE, true, chooserPanel, null, false, false, true );
	                        if (value != BasicChooser.CANCELED) {
	                            setVal(value);
	                        }
	                        fireEditingStopped();
	                        AuthEditView.this.getModel().fireTableRowsUpdated(getRow(), getRow());
	                        return true;
	                    }
	                });

	        }
	        catch(Exception e) {
	            AuthEditView.this.log.error("Cannot initialize table cell editor", e);
	        }
	    }
    }

	/**
	 * Checkbox panel for editing an ObAction: modify, full edit, and create, change and delete
	 * indented beneath full edit. Selecting full edit implies the three detailed actions.
	 */
	class ActionChooserPanel extends BasicChooser.ChooserPanel {
	    javax.swing.JCheckBox modify;
	    javax.swing.JCheckBox fullEdit;
	    javax.swing.JCheckBox create;
	    javax.swing.JCheckBox change;
	    javax.swing.JCheckBox delete;
	    
	    public ActionChooserPanel(boolean withModifyOption, Object initialValue) {
	        TableLayout2 layOut = new TableLayout2(new int []  {  5, 200 }, 18, 0, 3, 0, 0);
	        setLayout(layOut);
	        setSize(new Dimension(80,200));
	        // With withModifyOption true, modify takes row 0 and the counter advances twice, so
	        // full edit starts at row 2. Without it, full edit starts at row 0, and the modify
	        // checkbox exists but is never added to the panel.
	        int row = 0; 
	        modify     = Guitilities.createCheckBox (BabelMessage.createString(IB+"ACTION_MODIFY"), false); 
	        if (withModifyOption) {
		        TableLayoutConstraints mConst = new TableLayoutConstraints (0,row++,true);
		        mConst.setColSpan(2); 
		        add (modify, mConst);
	        	row++;
	        }
            // Full edit spans both columns while create, change and delete sit in column 1 only,
            // which indents them under it.
            TableLayoutConstraints fConst = new TableLayoutConstraints (0,row++,true);
	        fConst.setColSpan(2); 
	        add (fullEdit   = Guitilities.createCheckBox (BabelMessage.createString(IB+"ACTION_FULL_EDIT"), false), fConst);
            add (create     = Guitilities.createCheckBox (BabelMessage.createString(IB+"ACTION_CREATE"), false), new TableLayoutConstraints (1,row++,true));
            add (change     = Guitilities.createCheckBox (BabelMessage.createString(IB+"ACTION_CHANGE"), false), new TableLayoutConstraints (1,row++,true));
            add (delete      = Guitilities.createCheckBox (BabelMessage.createString(IB+"ACTION_DELETE"), false), new TableLayoutConstraints (1,row++,true));
	        // Called with the constructor's argument. For a null value only the superclass call
	        // runs, so every box starts unchecked and enabled.
	        setInitialValue(initialValue);
	        // Toggling full edit applies or lifts its implication on the detailed boxes at once.
	        fullEdit.addActionListener(new ActionListener() {
	                @Override
					 public void actionPerformed ( ActionEvent e ) {
	                    setDetailedEdit(fullEdit.isSelected());
	                 }
	            });

	    }

	    /**
	     * Selecting checks create, change and delete and disables them. Deselecting only
	     * re-enables them, leaving them checked until the user clears them.
	     */
	    void setDetailedEdit(boolean isSelected)
	    {
	        if(isSelected) {
	            create.setSelected(true);
	            change.setSelected(true);
	            delete.setSelected(true);
	        }
	        create.setEnabled(!isSelected);
	        change.setEnabled(!isSelected);
	        delete.setEnabled(!isSelected);
	    }

	    /**
	     * Values other than ObAction are passed only to the superclass. For an ObAction without
	     * full edit, the three detailed flags are copied and the boxes enabled. With full edit,
	     * the object's detailed flags are ignored and all three boxes are shown checked and
	     * disabled.
	     */
	    @Override
        public void setInitialValue( Object initialValue ) {
            super.setInitialValue(initialValue);
	        if (initialValue instanceof ObAction) {
	        	ObAction act = (ObAction) initialValue;
	        	modify.setSelected(act.isModify());
	        	fullEdit.setSelected(act.isFullEdit());
	        	if (!act.isFullEdit()) {
	        		create.setSelected(act.isCreate());
	        		change.setSelected(act.isChange());
	        		delete.setSelected(act.isDelete());
	        		setDetailedEdit(false);
	        	}
	        	else {
	        		setDetailedEdit(act.isFullEdit());
	        	}
	        }
	    }

	    /**
	     * Writes the checkbox states into the object returned by getInitialValue, which must be an
	     * ObAction, and returns that same object. With full edit selected, its create, change and
	     * delete flags are left as they were instead of being read from the boxes.
	     */
	    @Override
        public Object getValue() {
	        ObAction result = (ObAction) getInitialValue();
        	result.setModify(modify.isSelected());
        	result.setFullEdit(fullEdit.isSelected());
            if (!result.isFullEdit()){
            	result.setCreate(create.isSelected());
            	result.setChange(change.isSelected());
            	result.setDelete(delete.isSelected());
            }
            return result;
	    }
	}	
    
    /**
     * PolyTable with row selection, column selection and column reordering disabled, a fixed agent
     * set, and a RowHeightAgent that sizes each row to its tallest multibox cell.
     */
    protected class AuthPolyTable extends PolyTable {
        private RowHeightAgent rowHeightAgent;

        public AuthPolyTable(TableModel model) {
           super(model);
           this.setColumnSelectionAllowed(false);
           this.setRowSelectionAllowed(false);
           this.getTableHeader().setReorderingAllowed(false);
        }

        /**
         * rowHeightAgent is assigned in createTableAgents, so this works only after the table has
         * created its agents.
         */
        public void adjustRowHeights() {
           rowHeightAgent.adjustRowHeights();
        }

        /**
         * Gets the editor component and, if it has no next focusable component, makes the table
         * that component, so tabbing out of an editor returns focus to the table.
         */
        public java.awt.Component prepareEditor(TableCellEditor editor,
                                                int row, int column) {
            Object value = getValueAt(row, column);
            boolean isSelected = isCellSelected(row, column);
            Component comp = editor.getTableCellEditorComponent(this, value, isSelected, row, column);
            if(comp instanceof JComponent) {
                JComponent jComp = (JComponent)comp;
                if(jComp.getNextFocusableComponent() == null) {
                    jComp.setNextFocusableComponent(this);
                }
            }
            return comp;
        }

        @Override
		protected void createTableAgents(){
            // The agents go to the coordinator in this order. RowHeightAgent comes first and is
            // captured so that adjustRowHeights can reach it.
            DefaultCoordinatorAgent coordAgent = new DefaultCoordinatorAgent();
            ObjectTableModelAgent objectTableModelAgent;
            ITableAgent[] agents = new ITableAgent[] {
                rowHeightAgent = new RowHeightAgent(), 
                new PopupMenuAgent(),
                new ModificationsAgent(modSupport),
                new EditableTableModelAgent(),
                objectTableModelAgent = new ObjectTableModelAgent(),
                new GroupHeaderAgent(),
                new DetailTableModelAgent(),
                new ToolTipTableModelAgent(),
                new AdjustColumnsAgent(),
                new SortableTableModelAgent(),
                new CellRendererAgent(),
                new CopyTextCellAgent()
                };
            // Move up and move down are removed, so permission rows cannot be reordered through
            // the table actions.
            objectTableModelAgent.removeAction(ObjectTableModelAgent.MoveUpAction.class);
            objectTableModelAgent.removeAction(ObjectTableModelAgent.MoveDownAction.class);
            // Both insert actions share the add-permission tooltip, and the delete action gets the
            // separate delete-permission text.
            String delString = BabelMessage.createString(IB+"OP_ADD_PERMISSION");
            objectTableModelAgent.getAction(ObjectTableModelAgent.InsertAfterAction.class).putValue(Action.SHORT_DESCRIPTION, delString);
            objectTableModelAgent.getAction(ObjectTableModelAgent.InsertBeforeAction.class).putValue(Action.SHORT_DESCRIPTION, delString);
            objectTableModelAgent.getAction(ObjectTableModelAgent.DeleteRowsAction.class).putValue(Action.SHORT_DESCRIPTION, BabelMessage.createString(IB+"OP_DEL_PERMISSION"));
            coordAgent.setAgents(agents);
            // The coordinator is installed as the inherited topLevelCoordinator only after its
            // agent list is set.
            topLevelCoordinator = coordAgent;
        }

        @Override
		public String getToolTipText(java.awt.event.MouseEvent me) {
            String toolTipText = null;
            int r = rowAtPoint(me.getPoint());
            int c = columnAtPoint(me.getPoint());
            if (r>=0 && c>=0) {
                Object value = getModel().getValueAt(r,c);
                if (value instanceof IEItem)
                    toolTipText=((IEItem)value).getToolTipText();
                return toolTipText;
            }
            return toolTipText;
        }
    }

    /**
     * Table agent that offers no actions and only sets per-row heights. It listens to the model it
     * is set up with and recomputes the affected rows on every change that is not a delete.
     */
    protected class RowHeightAgent  implements ITableAgent, javax.swing.event.TableModelListener {
        private PolyTable table;
        private TableModel model;
        protected ICoordinatorAgent parentAgent;

        public RowHeightAgent() { }

        @Override
		public void setup(PolyTable table, TableModel model) {
            this.table = table;
            this.model = model;
            // setup must run before reset, adjustRowHeights or tableChanged, since each of them
            // uses table and model.
            model.addTableModelListener(this);
        }

        @Override
		public void reset() {
            // Sizes every row, even though canReset reports false.
            for (int i = 0; i < model.getRowCount(); i++) {
                table.setRowHeight(i, getRowMaxHeight(i));
            }
        }

        @Override
		public void setParent(ICoordinatorAgent parentAgent) {
            this.parentAgent = parentAgent;
        }

        @Override
		public ICoordinatorAgent getParent() {
            return this.parentAgent;
        }

        /**
         * Passes a synthetic update covering rows 0 to rowCount-1 straight to tableChanged,
         * bypassing the model's listener list. For an empty model the range is 0 to -1 and no row
         * is touched.
         */
        public void adjustRowHeights() {  tableChanged(new javax.swing.event.TableModelEvent(model, 0, model.getRowCount()-1));  }

        @Override
		public boolean isSetup() {
            return table != null && model != null;
        }

        @Override
		public boolean canReset() {
            return false;
        }

        @Override
		public boolean hasActions() {
            return false;
        }

        @Override
		public void setActions(ITableAction[] actions) {
        }

        @Override
		public ITableAction[] getActions() {
            return new ITableAction[0];
        }

        @Override
		public void addAction(ITableAction action) {
        }

        @Override
		public void addAction(ITableAction action, boolean toToolBar, boolean toPopup) {
        }

        @Override
		public void addAction(ITableAction action, int position, boolean toToolBar, boolean toPopup) {
        }

        @Override
		public void removeAction(Class actionClass) {
        }

        @Override
		public void actionPerformed(ActionEvent e) {
        }

        @Override
		public PolyTable getTable() {
            return this.table;
        }

        @Override
		public TableModel getModel() {
            return this.model;
        }

        @Override
		public void tableChanged(javax.swing.event.TableModelEvent e) {
            // Deletes skip resizing but still repaint below. For example, a whole-table event on a
            // 5-row model carries last row Integer.MAX_VALUE, which is clamped to 4, so rows 0 to
            // 4 are resized; a header event has first and last row -1, so the clamped last row is
            // -1 and nothing is resized.
            if (e.getType() != TableModelEvent.DELETE) {
                // whole-table and header events carry row bounds outside the model
                int lastRow = Math.min(e.getLastRow(), model.getRowCount() - 1);
                for (int i = Math.max(e.getFirstRow(), 0); i <= lastRow; i++) {
                    table.setRowHeight(i, getRowMaxHeight(i));
                }
            }

            // Only the visible region is repainted after resizing.
            Rectangle cellRect = this.table.getVisibleRect();
            if (cellRect != null) {
                this.table.repaint(cellRect);
            }
        }

        /**
         * Starts from 18 pixels as a floor and raises it to the tallest preferred height of any
         * column whose renderer implements IMultiboxRenderer. For example, multibox cells wanting
         * 22 and 30 give 30, and a row whose only multibox cell wants 12 stays at 18. Columns
         * without an explicit renderer return null from getCellRenderer and are skipped.
         */
        private int getRowMaxHeight(int row) {
            int maxHeight = 18;

            for (int i = 0; i < table.getColumnCount(); i++) {
                TableCellRenderer renderer = table.getColumnModel().getColumn(i).getCellRenderer();
                if (renderer instanceof IMultiboxRenderer) {
                    int currHeight = ((IMultiboxRenderer)renderer).getPreferredCellHeight(table, model.getValueAt(row, i), false, false, row,i);
                    if(maxHeight < currHeight) {
                        maxHeight = currHeight;
                    }
                }
            }
            return maxHeight;
        }
    }

    /**
     * Renderer that paints every cell with one shared MultiBox, reconfigured on each call, and
     * also measures cell heights for RowHeightAgent.
     */
    protected class MultiBoxRenderer implements javax.swing.table.TableCellRenderer, IMultiboxRenderer {
        private MultiBox ibox;

        public MultiBoxRenderer() {
            ibox = new MultiBox();
        }

        @Override
        public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Because one MultiBox serves every cell, each call must reset what the previous cell
            // set; the border is cleared first and set again only for focused cells.
            ibox.setValue(value);
            JComponent iboxComp = ibox;
            iboxComp.setBorder(null);

            if(isSelected) {
                iboxComp.setForeground(UITableSettings.getSelectionForeground());
                iboxComp.setBackground(UITableSettings.getEditableBackground());
            }
            else if(!table.isCellEditable(row,column)) {
                iboxComp.setForeground(UITableSettings.getForeground());
                iboxComp.setBackground(UITableSettings.getBackground());
            }
            else {
                iboxComp.setForeground(UITableSettings.getEditableForeground());
                iboxComp.setBackground(UITableSettings.getEditableBackground());
            }

            if(hasFocus) {
                iboxComp.setBorder(UITableSettings.getFocusCellHighlightBorder());
                if(table.isCellEditable(row,column)) {
                    iboxComp.setForeground(UITableSettings.getFocusCellForeground());
                    iboxComp.setBackground(UITableSettings.getFocusCellBackground());
                }
                else {
                    iboxComp.setForeground(UITableSettings.getForeground());
                    iboxComp.setBackground(UITableSettings.getBackground());
                }
            }

            iboxComp.setFont(table.getFont());
            // The trigger is hidden first and shown again only for a focused, editable cell, so no
            // trigger is left over from a previously rendered cell.
            ibox.hideTrigger();
            if (hasFocus && table.isCellEditable(row, column)) {
                ibox.showTrigger();
            }

            return iboxComp;
        }

        @Override
		public int getPreferredCellHeight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            int result = 18;
            java.awt.Component c = getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            c.doLayout();
            result = c.getPreferredSize().height;
            return result;
        }
    }

    /**
     * Interface RowHeightAgent looks for on column renderers; implementing it makes a column count
     * in the row-height calculation.
     */
    protected interface IMultiboxRenderer {
        int getPreferredCellHeight(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
    }
}
