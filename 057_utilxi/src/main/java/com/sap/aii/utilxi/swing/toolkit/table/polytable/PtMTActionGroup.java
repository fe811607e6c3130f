package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import com.sap.aii.utilxi.misc.api.NotImplementedException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * An action group for poly tables that only accepts table actions.
 */
public class PtMTActionGroup extends MTActionGroup implements ITableActionGroup
{
	private static final long serialVersionUID = 42;

	/**
	 * Static constant used as property keys to control how the action group is updated.
	 */
	public final static String PT_ACTION_GROUP_UPDATE_STYLE = "PT_ACTION_GROUP_UPDATE_TYPE";
	public final static String PT_ACTION_GROUP_UPDATE_STYLE_DEFAULT = "default";
	public final static String PT_ACTION_GROUP_UPDATE_STYLE_MT_ACTION = "mt_action";

	/**
	 * The unique Id of this action group or null if id is the class name.
	 */
	protected String actionId = null;

	/**
	 * The action group owner, or null.
	 */
	protected ITableAgent owner = null;

	/**
	 * The usage of the action group.
	 */
	protected String usage;

	/**
	 * The currently active poly table or null if none is active.
	 */
	protected transient PolyTable polyTable = null;

	/**
	 * The currently active table's model.
	 */
	protected transient TableModel tableModel = null;

	/**
	 * The cached table action flags.
	 */
	protected TableActionFlags actionFlags = new TableActionFlags();

	/**
	 * @see MTActionGroup#MTActionGroup(String,boolean)
	 */
	public PtMTActionGroup(String name, boolean popup)
	{
		super(name, popup);
	}

	/**
	 * @see MTActionGroup#MTActionGroup(String)
	 */
	public PtMTActionGroup(String string)
	{
		super(string);
	}

	/**
	 * @see MTActionGroup#MTActionGroup(String,Icon,boolean)
	 */
	public PtMTActionGroup(String name, Icon icon, boolean popup)
	{
		super(name, icon, popup);
	}

	/**
	 * Constructs the action group.
	 */
	public PtMTActionGroup()
	{
	}

	/**
	 * Overridden to calculate enabled state.
	 * @see Action#isEnabled()
	 */
	public boolean isEnabled()
	{
		//
		// We enable the menu if any of its contained actions is enabled.
		//
		Object style = getValue(PT_ACTION_GROUP_UPDATE_STYLE);
		if (PT_ACTION_GROUP_UPDATE_STYLE_MT_ACTION.equals(style))
		{
			return super.isEnabled(); // use MTActionGroup default update style
		}
		else
		{
			boolean rval = false;
			Action[] actions = getActions();
			for (int j = 0; j < actions.length; j++)
			{
				// The loop has no early exit, so isEnabled is asked of every child.
				rval |= actions[j].isEnabled();
			}
			return rval;
		}
	}

	/**
	 * Override MTActionGroup method to check if only ITableAction's may be added.
	 * @param i the insert index
	 * @param action the to be added action
	 * @throws IllegalArgumentException thrown if the given action is not instance of ITableAction
	 * @see MTActionGroup#add(int, Action)
	 */
	public void add(int i, Action action)
	{
		// Both add overloads reject any non-ITableAction, so the setTable and setTableModel loops
		// reach every action in the group.
		if (!(action instanceof ITableAction))
		{
			throw new java.lang.IllegalArgumentException("parameter is not instance of ITableAction");
		}
		super.add(i, action);
	}

	/**
	 * Override MTActionGroup method to check if only ITableAction's may be added.
	 * @param action the to be added action
	 * @throws IllegalArgumentException thrown if the given action is not instance of ITableAction
	 * @see MTActionGroup#add(Action)
	 */
	public void add(Action action)
	{
		if (!(action instanceof ITableAction))
		{
			throw new java.lang.IllegalArgumentException("parameter is not instance of ITableAction");
		}
		super.add(action);
	}

	/**
	 * Shortcut to set a command.
	 * @param c the action command
	 */
	public void setActionCommand(String c)
	{
		putValue(ACTION_COMMAND_KEY, c);
	}

	/**
	 * Shortcut to get the command.
	 * @return the action command
	 */
	public String getActionCommand()
	{
		return (String) getValue(ACTION_COMMAND_KEY);
	}

	/**
	 * Shortcut to set an accelerator.
	 * @param s the accelerator string description
	 */
	public void setAccelerator(String s)
	{
		KeyStroke ks = KeyStroke.getKeyStroke(s);
		putValue(ACCELERATOR_KEY, ks);
	}
	
	/**
	 * Shortcut to set a short description.
	 * @param description the description
	 */
	public void setShortDescription(String description)
	{
		putValue(SHORT_DESCRIPTION, description);
	}
	
	/**
	 * Shortcut to get a short description.
	 * @return the description
	 */
	public String getShortDescription()
	{
		return (String) getValue(SHORT_DESCRIPTION);
	}

	/**
	 * Shortcut to set a long description.
	 * @param description the description
	 */
	public void setLongDescription(String description)
	{
		putValue(LONG_DESCRIPTION, description);
	}
	
	/**
	 * Shortcut to get a long description.
	 * @return the description
	 */
	public String getLongDescription()
	{
		return (String) getValue(LONG_DESCRIPTION);
	}

	/**
	 * Shortcut to set a mnemonic.
	 * @param m the mnemonic
	 */
	public void setMnemonic(char m)
	{
		// The char is stored as an Integer, the type getMnemonic casts back to.
		putValue(MNEMONIC_KEY, new Integer(m));
	}

	/**
	 * Shortcut to get a mnemonic.
	 * @return the mnemonic 
	 */
	public char getMnemonic()
	{
		// With no mnemonic set, getValue gives null and unboxing throws NullPointerException.
		Integer i = (Integer) getValue(MNEMONIC_KEY);
		return (char) i.intValue();
	}

	/**
	 * Gets the action table group owner.
	 * @return the owner or null.
	 * @see ITableAgent
	 */
	public ITableAgent getOwner()
	{
		return owner;
	}
	
	/**
	 * Sets the owner of the action group.
	 * @param owner the owner or null.
	 * @see ITableAgent
	 */
	public void setOwner(ITableAgent owner)
	{
		this.owner = owner;
	}

	/**
	 * Gets the group Id of the table action group.
	 * @return the group id or the class name if not set.
	 */
	public String getActionId()
	{
		// A null actionId falls back to the runtime class name, so subclasses get distinct ids by
		// default.
		return ((actionId != null) ? actionId : getClass().getName());
	}
	
	/**
	 * Sets the group Id of the table action group.
	 * @param actionId the group id or the class name if null is passed.
	 */
	public void setActionId(String actionId)
	{
		this.actionId = actionId;
	}
		
	public String getUsage()
	{
		return usage;
	}

	public void setUsage(String usage)
	{
		this.usage = usage;
	}

	/**
	 * Sets the poly table associated with this action group. Implementations of
	 * this class must override this method if they have additional listeners or
	 * actions which must be updated.
	 * @param table the non null poly table
	 */
	public void setTable(PolyTable table)
	{
		// Actions get the table only through this method; adding an action later does not hand it
		// the current table.
		this.polyTable = table;

		Action[] actions = getActions();
		for (int i=0; i<actions.length; i++)
		{
			if (actions[i] instanceof ITableAction)
			{
				((ITableAction)actions[i]).setTable(table);
			}
		}
	}

	/**
	 * Sets the table model associated with this action group. Implementations of
	 * this class must override this method if they have additional listeners or
	 * actions which must be updated.
	 * @param model the non null table model
	 */
	public void setTableModel(TableModel model)
	{
		this.tableModel = model;

		Action[] actions = getActions();
		for (int i=0; i<actions.length; i++)
		{
			if (actions[i] instanceof ITableAction)
			{
				((ITableAction)actions[i]).setTableModel(model);
			}
		}
	}

	/**
	 * Gets the table currently associated with this action group.
	 * @return the table or null
	 */
	public final PolyTable getTable()
	{
		return polyTable;
	}

	/**
	 * Gets the table model currently associated with this action group.
	 * @return the table model or null
	 */
	public final TableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Implementations may provide a method to setup additional table actions/listeners
	 * when a new table/model is set. Normally implementations should not override
	 * this method but the setTable and setTableModel instead.
	 */
	protected void configureActions()
	{
	}

	/**
	 * Returns the table actions configuration flags.
	 * @return the flags (defining if the menu is to be configured)
	 * @see #setConfigurationFlags(TableActionFlags)
	 */
	public TableActionFlags getConfigurationFlags()
	{
		return actionFlags;
	}

	/**
	 * Sets any of the TableActionFlags.XXX flags in order to enable configuration
	 * on model and/or table changes.
	 * @param actionFlags the flags to be set (according table action update)
	 * @see TableActionFlags
	 */
	public void setConfigurationFlags(TableActionFlags actionFlags)
	{
		// The flags are copied into the object this group owns; the caller's instance is not kept.
		this.actionFlags.setFlags(actionFlags);
	}
	
	/**
	 * Update support: Set the selected state of this group's components. Default is false.
	 * @param toggleEnabled true for selected state.
	 * @throws NotImplementedException always
	 */
	public void setToggleEnabled(boolean toggleEnabled)
	{
		// Always throws, while isToggleEnabled always returns false.
		throw new NotImplementedException();
	}
	
	/**
	 * Update support: Get the selected state of this group's components.
	 * @return DEFAULT: false
	 */
	public boolean isToggleEnabled()
	{
		return false;
	}

	/**
	 * Update support: Set the toggled state of the group's components.
	 * @param toggled true if toggled state
	 * @throws NotImplementedException always
	 */
	public void setToggled(boolean toggled)
	{
		throw new NotImplementedException();
	}

	/**
	 * Return toggled state of group's components.
	 * @return DEFAULT: false
	 */
	public boolean isToggled()
	{
		return false;
	}
}
