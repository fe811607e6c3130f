package com.sap.aii.ib.gui.link;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.mtaction.MTActionGroup;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.Component;

import javax.swing.Action;

/**
 * Group of link control actions, shown as a menu containing the grouped actions.
 */
public class XlcActionGroup extends MTActionGroup implements IXlcAction
{
		private static final long serialVersionUID = 42L;

	private boolean activated = true;

	/**
	 * Fixed id 3, the slot StdLinkControl places first in its operation column.
	 */
	protected int actionId = 3;

    protected LinkControl linkControl;
    protected Component triggeringComponent;

	/**
	     * Create a dummy action just for the menu containing
	     * other actions for every operation.
	     * @param lCtrl link control reference to be used for this action
	     */
	    public XlcActionGroup(LinkControl lCtrl)
	    {
			super();
			// Not a popup, so the group is shown as a submenu of the context menu.
			setPopup(false);
	        this.linkControl = lCtrl;
			initialize();
		}
	
	    /**
	     * Initialize link action reference to the menu group containing
	     * other actions for every operation.
	     */
	    protected void initialize()
	    {
	        try{
	        	// Property setup failures are shown through the link control rather than thrown,
	        	// so construction always completes.
	        	ActionInfoFactory.getInstance().setActionProperties("LINK", "QUERY", this, BabelMessage.getLocale());
	        } catch (Exception ex){
	            linkControl.showException(ex);
	        }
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
		 * Sets short description.
		 * @param shortDescription new description 
		 */
		public void setShortDescription(String shortDescription)
		{
			putValue(Action.SHORT_DESCRIPTION, shortDescription);
		}
		/**
		 * Returns short description.
		 * @return short description
		 */
		public String getShortDescription()
		{
			return (String)getValue(Action.SHORT_DESCRIPTION);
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
	}
