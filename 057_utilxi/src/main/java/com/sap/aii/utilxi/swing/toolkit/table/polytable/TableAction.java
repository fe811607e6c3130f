package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.mtaction.MTToggleAction;
import com.sap.aii.utilxi.swing.toolkit.ActionInfo;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * TableAction<br>
 * Abstract table action which is combining basic Action functions (AbstractAction) with table specific<br>
 * actions like action context and target area as well as table specific class references.<br>
 * 
 */
public abstract class TableAction extends MTToggleAction implements ITableAction {

    // state
    protected boolean active = true;

    // an optional unique ID for the action
    protected String actionId;

    // Group ID for menu item placement
    protected int groupId = 0;

    // Reference to the owner of the table action (ie. table agent)
    protected ITableAgent owner = null;

    // Internal information about the usage of the table action (used by the developers)
    protected String usage;

    // the table bean
    protected transient PolyTable polyTable;

    // the table model
    protected transient TableModel tableModel;

    // basic configuration flags for all actions on the table
    protected TableActionFlags actionFlags = new TableActionFlags();

    // Flag indicates the kind of way the action is implemented (JCheckBoxMenuItem,
    // JRadioButtonMenuItem)
    protected boolean toggleEnabled = false;

    // Instance of Logger
    protected Logger logger = Logger.getLogger(TableAction.class.getName());

    /**
     * Empty Constructor to allow TableAction to be set up manually
     * 
     */
    public TableAction() {
        super();
    }

    /**
     * Constructor to support ActionInfo to add flexibility.
     * 
     * @param actionInfo ActionInfo instance
     * @see com.sap.aii.utilxi.swing.toolkit.ActionInfo
     */
    public TableAction(ActionInfo actionInfo) {
        // The ActionInfo must supply a non-null caption and description, since toString() is
        // called on both; the id may be null, in which case getActionId() falls back to the class
        // name.
        super();
        setActionId(actionInfo.getId());
        setAccelerator(actionInfo.getAcceleratorKey());
        setName(actionInfo.getCaption().toString());
        setShortDescription(actionInfo.getDescription().toString());
        setIcon(actionInfo.getIcon());
        setUsage(actionInfo.getInternalDescription());
    }

    /**
     * Constructor to support SAPIcon enumeration to add flexibility.
     * 
     * @param icon SAPIcon instance
     * @see com.sap.aii.utilxi.icons.SAPIcon
     */
    public TableAction(SAPIcon icon) {
        super();

        setIcon(icon);

        // Name and short description are both taken from the icon, so this constructor is only as
        // descriptive as the SAPIcon it receives.
        String n = icon.getName();
        setName(n);

        String sd = icon.getDescription();
        setShortDescription(sd);
    }

    /**
     * Constructor to support SAPIcon enumeration to add flexibility.
     * 
     * @param icon SAPIcon instance
     * @param shortDescription short description
     * @param name name
     * @see com.sap.aii.utilxi.icons.SAPIcon
     */
    public TableAction(SAPIcon icon, String name, String shortDescription) {

        // No explicit super() here, but the implicit no-arg superclass constructor runs first all
        // the same.
        setIcon(icon);

        setName(name);

        setShortDescription(shortDescription);
    }

    /**
     * Constructor to support SAPIcon enumeration to add flexibility.
     * 
     * @param icon SAPIcon instance
     * @param shortDescription short description
     * @param name name
     * @param acceleratorKey an accelerator key
     * @see com.sap.aii.utilxi.icons.SAPIcon
     */
    public TableAction(SAPIcon icon, String name, String shortDescription, KeyStroke acceleratorKey) {

        this(icon, name, shortDescription);

        // A null KeyStroke is stored as is and clears any accelerator.
        setAccelerator(acceleratorKey);

    }

    /**
     * Constructor to support SAPIcon enumeration to add flexibility.
     * 
     * @param icon SAPIcon instance
     * @param acceleratorKey an accelerator key
     * @param shortDescription short description
     * @param name name
     * @see com.sap.aii.utilxi.icons.SAPIcon
     */
    public TableAction(SAPIcon icon, String name, String shortDescription, String acceleratorKey) {
        this(icon, name, shortDescription);

        // The string is parsed by KeyStroke.getKeyStroke(String), so it must follow that syntax;
        // an unparsable string yields a null accelerator instead of an error.
        setAccelerator(acceleratorKey);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setEnabled(final boolean b) {
        super.setEnabled(b);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setActionCommand(final String c) {
        putValue(Action.ACTION_COMMAND_KEY, c);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getActionCommand() {
        return (String) getValue(Action.ACTION_COMMAND_KEY);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setAccelerator(final String s) {
        final KeyStroke ks = KeyStroke.getKeyStroke(s);
        putValue(Action.ACCELERATOR_KEY, ks);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setIcon(final Icon icon) {
        // Any icon that is not a SAPIcon, including null, ends up as the empty icon, so plain
        // Swing icons passed in here are never shown.
        Icon imgIcon = ToolkitIcons.EMPTY_ICON;

        if (icon instanceof SAPIcon) {
            // The null check can never be false here, because instanceof is already false for
            // null.
            imgIcon = ((icon != null) ? ((SAPIcon) icon).getImageIcon() : ToolkitIcons.EMPTY_ICON);
        }
        putValue(Action.SMALL_ICON, imgIcon);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setShortDescription(final String s) {
        putValue(Action.SHORT_DESCRIPTION, s);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getShortDescription() {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setLongDescription(final String s) {
        putValue(Action.LONG_DESCRIPTION, s);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getLongDescription() {
        return (String) getValue(Action.LONG_DESCRIPTION);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setMnemonic(final char m) {
        // Swing stores mnemonics as Integer values, so the char is boxed as its code point.
        putValue(Action.MNEMONIC_KEY, new Integer(m));
    }

    /**
     * {@inheritDoc}
     * 
     */
    public char getMnemonic() {
        // Throws NullPointerException when no mnemonic was ever set, because the stored value is
        // then null.
        final Integer i = (Integer) getValue(Action.MNEMONIC_KEY);
        return (char) i.intValue();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public TableActionFlags getConfigurationFlags() {
        return this.actionFlags;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setConfigurationFlags(TableActionFlags af) {
        // The flags are copied into the existing instance instead of replacing the reference, so
        // later changes to af do not reach this action; af must not be null.
        this.actionFlags.setFlags(af);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public ITableAgent getOwner() {
        return owner;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setOwner(ITableAgent ta) {
        this.owner = ta;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getActionId() {
        // With no explicit id, the runtime class name acts as the id, so two instances of the same
        // class share it.
        return (actionId != null) ? actionId : this.getClass().getName();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getUsage() {
        return usage;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void setUsage(String usage) {
        this.usage = usage;
    }

    /**
     * {@inheritDoc}
     */
    public void setTable(PolyTable ptb) {
        this.polyTable = ptb;
    }

    /**
     * {@inheritDoc}
     */
    public void setTableModel(TableModel tm) {
        tableModel = tm;
    }

    /**
     * {@inheritDoc}
     */
    public final PolyTable getTable() {
        return polyTable;
    }

    /**
     * {@inheritDoc}
     */
    public final TableModel getTableModel() {
        return this.tableModel;
    }

    /**
     * {@inheritDoc}
     */
    public void setToggleEnabled(boolean toggle) {
        this.toggleEnabled = toggle;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isToggleEnabled() {
        return this.toggleEnabled;
    }

}
