package com.sap.aii.ib.gui.link;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/** 
 * This interface defines a common functionality of all actions.
 * 
 */
public interface IXlcAction extends Action {
	/** 
	 * Sets the action as activated/deactivated depending on the parameter.
	 * @param activated If <code>true</code>, then the action is enabled and vice versa.
	 */
	public void setActivated(boolean activated);

	/** 
	 * Returns <code>true</code> if it is possible to execute the action.
	 * @return <code>true</code> if it is possible to execute the action.
	 */
	public boolean isActivated();

	/** 
	 * Returns the id of the action.
	 * @return The id of the action.
	 */
	public int getActionId();

	/** 
	 * Sets an accelerator for this action.
	 * @param accelerator An accelerator for this action.
	 */
	public void setAccelerator(KeyStroke accelerator);

	/** 
	 * Returns an accelerator for this action.
	 * @return an accelerator for this action.
	 */
	public KeyStroke getAccelerator();

	/** 
	 * Returns the icon of the action.
	 * @return The icon of the action.
	 */
	public Icon getIcon();

	/** 
	 * Sets an icon to the action.
	 * @param icon An icon for the action.
	 */
	public void setIcon(Icon icon);

	/** 
	 * Sets a name for the action.
	 * @param name A name for the action.
	 */
	public void setName(String name);

	/** 
	 * Sets a short description for the action. It will be typically displayed
	 * as a tooltip text.
	 * @param shortDescription A short description for the action.
	 */
	public void setShortDescription(String shortDescription);

	/** 
	 * Returns the name of the action.
	 * @return The name of the action.
	 */
	public String getName();

	/** 
	 * Returns the short description of the action.
	 * @return The short description of the action.
	 */
	public String getShortDescription();

	/** 
	 * Sets the component that triggers this action.
	 * @param c A triggering component.
	 */
	public void setTriggeringComponent(Component c);

	/** 
	 * Gets a triggering component.
	 * @return A triggering component.
	 */
	public Component getTriggeringComponent();
}
