package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;

import java.awt.Component;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.event.EventListenerList;

/**
 * Abstract class for {@link LinkControl} actions.
 * Handles the common methods setActivated, setValue, getValue and holds the data sources and a
 * references of the link control for which the action was
 * defined.
 *
 * Use this class make the construction of LinkControl actions easier.
 *
 */
public abstract class XlcAction extends AbstractAction implements IXlcAction
{

	/**
	 * Activation is a hard gate: a deactivated action stays disabled whatever setEnabled is given.
	 */
	private boolean activated = true;

	protected int actionId = -1;

    protected LinkControl linkControl;
    protected Component triggeringComponent;
    
	public XlcAction(LinkControl linkControl)
	{
		this.linkControl = linkControl;
	}
	
	/**
	 * Gets the action ID
	 * @return action id
	 */
	public int getActionId()
	{
		return actionId;
	}
	
	/**
	 * Sets the activation flag of the action.
	 * @param flag toggle value
	 */
	public void setActivated(boolean flag)
	{
		activated = flag;
	}
	
	/**
	 * Checks whether this link control action is activated
	 * @return true if link action is activated, otherwise false
	 */
	public boolean isActivated()
	{
		return activated;
	}
	
	/**
	 * Enables/disables the action.
	 */
	@Override
	public void setEnabled(boolean flag)
	{
		// setEnabled(true) has no effect while deactivated, and a later setActivated(true) does
		// not re-enable by itself; setEnabled has to be called again.
		super.setEnabled(flag && activated);
	}

	/**
	 * Getter for is-enabled status.
	 * @return if action is enabled
	 */
	@Override
	public boolean isEnabled()
	{
		return super.isEnabled();
	}

	/**
	 * Returns the action accelerator
	 * @return accelerator key
	 */
	public KeyStroke getAccelerator()
	{
		return (KeyStroke)getValue(ACCELERATOR_KEY);
	}
	
	/**
	 * Sets the action accelerator
	 * @param ks accelerator key
	 */
	public void setAccelerator(KeyStroke ks)
	{
		putValue(ACCELERATOR_KEY, ks);
	}
	
	/**
	 * Gets small icon.
	 * @return icon
	 */
	public Icon getIcon()
	{
		return (Icon)getValue(SMALL_ICON);
	}
	
	/**
	 * Sets small icon.
	 * @param icon new icon
	 */
	public void setIcon(Icon icon)
	{
		putValue(SMALL_ICON, icon);
	}
	/**
	 * Sets name.
	 * @param name new name
	 */
	public void setName(String name)
	{
		// Stored under the literal "Name", the same string as Action.NAME, so menus built from
		// this action show it as their text.
		putValue("Name", name); //$NON-NLS-1$ 
	}
	/**
	 * Sets short description.
	 * @param shortDescription new description 
	 */
	public void setShortDescription(String shortDescription)
	{
		putValue(SHORT_DESCRIPTION, shortDescription);
	}
	/**
	 * Returns name.
	 * @return name
	 */
	public String getName()
	{
		return (String)getValue("Name");  //$NON-NLS-1$
	}
	/**
	 * Returns short description.
	 * @return short description
	 */
	public String getShortDescription()
	{
		return (String)getValue(SHORT_DESCRIPTION);
	}
	
	/**
	 * Sets triggering component.
	 * @param comp component
	 */
	public void setTriggeringComponent(Component comp)
	{
		triggeringComponent = comp;
	}
	
	/**
	 * Getter for triggering component.
	 * @return component
	 */
	public Component getTriggeringComponent()
	{
		return triggeringComponent;
	}
	
	/**
	 * Delegates call to the link control
	 * @param oEvent event object
	 * @param event event parameters
	 */
	protected boolean fireServiceRequested(Object oEvent, Map event)
	{
		// The return value is the link control's answer; XlcAction only passes the call through.
		return linkControl.fireServiceRequested(oEvent, event);
	}

	/**
	 * Delegates call to the link control
	 * @param whichOperation operation id
	 */
	protected void fireOperationPerformed(int whichOperation)
	{
		// The link control is passed as event source, not this action.
		linkControl.fireOperationPerformed(linkControl, whichOperation);
	}

	/**
	 * Getter for the listener list
	 * @return event listener list 
	 */
	protected EventListenerList getListenerList()
	{
		return linkControl.getListenerList();
	}
	
	/**
	 * Returns the drag source.
	 * @return data source
	 */
	protected DataSource getDataSource()
	{
		return linkControl.getDataSource();
	}
	
	/**
	 * Returns the drag target for the link control
	 * @return data target
	 */
	protected DataTarget getDataTarget()
	{
		return linkControl.getDataTarget();
	}
	
	/**
	 * Returns the context menu for the link control
	 * @return context menu
	 */
	protected XlcContextMenu getContextMenu()
	{
		return linkControl.getContextMenu();
	}
}
