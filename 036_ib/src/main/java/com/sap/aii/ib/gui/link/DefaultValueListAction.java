package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;

import java.awt.event.ActionEvent;

/** 
 * Denotes the actions that are connected with <code>LinkControl</code> or its
 * subclasses.
 * 
 */
public class DefaultValueListAction extends ValueListAction {
	private static final long serialVersionUID = 42L;

	/** 
	 * The action that is associated with this <code>DefaultValueListAction</code>. 
	 */
	protected IXlcAction vlAction;

	/** 
	 * Crates a <code>DefaultValueListAction</code>.
	 * @param ibox The <code>InputBox</code> that is supplied with this 
	 * <code>DefaultValueListAction</code>.
	 * @param vlAction The action that is associated with this 
	 * <code>DefaultValueListAction</code>.
	 */
	public DefaultValueListAction(InputBox ibox, IXlcAction vlAction) {
		// The value list of the superclass is given as null; the behaviour comes only from
		// vlAction.
		super(ibox, null);
		this.vlAction = vlAction;
		// Icon, name and tooltip are copied once here, so later changes on vlAction are not
		// reflected.
		setIcon(vlAction.getIcon());
		setName(vlAction.getName());
		setShortDescription(vlAction.getShortDescription());
		setF4Name("valuelist");
	}

	/** 
	 * Returns <code>true</code>, if the input box is editable and the
	 * associated action is activated.
	 * @return <code>true</code>, if the action can be executed.
	 */
	public boolean isEnabled() {
		return ibox.isEditable() && vlAction.isActivated();
	}

	/** 
	 * Performs this action at the user's request.
	 */
	public void executeF4Help() {
		// The event carries the id of the wrapped action and the command "valuelist" as the F4
		// name.
		actionPerformed(new ActionEvent(ibox, vlAction.getActionId(), getF4Name()));
	}

	/** 
	 * Performs the action.
	 * @param e The <code>ActionEvent</code> that caused the action to take place.
	 */
	public void actionPerformed(ActionEvent e) {
		// When propagateValueListEvent() returns true, vlAction is not called at all.
		if (!propagateValueListEvent())
			vlAction.actionPerformed(e);
	}
}
