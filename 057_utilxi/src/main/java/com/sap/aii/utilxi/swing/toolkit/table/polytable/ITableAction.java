package com.sap.aii.utilxi.swing.toolkit.table.polytable;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.table.TableModel;

/**
 * Action bound to a table agent and a table, with optional toggle state.
 */
public interface ITableAction extends Action {

	/* ---------- Special methods ----------*/
	public String getActionId();

	public void setActionId(String actionId);

	public void setName(String name);
	
	public String getName();
	
	
	/**
	 * Redeclared from Action so the contract is visible here.
	 */
	public void setEnabled(boolean enabled);
	
	
	public boolean isEnabled();
	
	
	
	/* ---------- Special methods ----------*/
	public void setActionCommand(String string); 

	public String getActionCommand();
	
	/**
	 * Sets the KeyStroke from a String. Example:
	 * "control shift Q" "shift alt F" etc. Parsing is case-insensitive!
	 * @param accelerator
	 */
	public void setAccelerator(String accelerator);
	
    public void setAccelerator(KeyStroke accelerator);
	
	public KeyStroke getAccelerator();
	
	/**
	 * Sets the icon on the button.
	 * 
	 * @param icon the image to use as the icon
	 */
	public void setIcon(Icon icon);
	
	/**
	 * Gets the icon of the button.
	 * 
	 * @return Icon 
	 */
	public Icon getIcon();
	
	
	public void setShortDescription(String description);
	
	public String getShortDescription();
	
	
	
	public void setLongDescription(String description);
	
	
	
	public String getLongDescription();


	public void setMnemonic(char mnemonic);


	public char getMnemonic();
	
	
	/**
	 * The agent that holds this action.
	 */
	public ITableAgent getOwner();

	public void setOwner(ITableAgent owner);
	
	
	public String getUsage();
	
	public void setUsage(String usage);

	/**
	 * Set the table the action is operating on. 
	 * @param table
	 */
	public void setTable(PolyTable table);

	
	public void setTableModel(TableModel model);


	/**
	 * Configuration flags decide how the action is set up for its table.
	 */
	public TableActionFlags getConfigurationFlags();

	public void setConfigurationFlags(TableActionFlags configurationFlags);
	
		
	/**
	 * When the <br>setToggleEnabled(true)<br> is set the action acts as a 
	 * toggle action, i.e. the <br>isToggled()</br> state will be inverted. 
	 * 
	 * @param toggleEnabled determines if this action is toggle enabled.
	 */
	public void setToggleEnabled(boolean toggleEnabled);
	
	/**
	 * 
	 * @return <code>true</code> when this action is toggle enabled (by call to setToggleEnabled(true))
	 */
	public boolean isToggleEnabled();
	
	/**
	 * Set the toggled state.
	 * @param toggled 
	 */
	public void setToggled(boolean toggled);
	
	/**
	 * Tells if the toggled state of the action is set.
	 * @return status
	 */
	public boolean isToggled();

}
