package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.gui.shelp.InputBox;
import com.sap.aii.ib.gui.shelp.ValueListAction;

import java.awt.event.ActionEvent;

/** 
 * Denotes the actions that are connected with <code>LinkControl</code> or its
 * subclasses.
 * 
 */
public class ClearValueListAction extends ValueListAction {
	private static final long serialVersionUID = 42L;

	/** 
	 * The action that is associated with this <code>ClearValueListAction</code>. 
	 */
	protected IXlcAction clearAction;

	/** 
	 * Crates a <code>ClearValueListAction</code>.
	 * @param ibox The <code>InputBox</code> that is supplied with this 
	 * <code>ClearValueListAction</code>.
	 * @param clearAction The action that is associated with this 
	 * <code>ClearValueListAction</code>.
	 */
	public ClearValueListAction(InputBox ibox, IXlcAction clearAction) {
		// The value list of the superclass is given as null; the clear behaviour comes only from
		// clearAction.
		super(ibox, null);
		this.clearAction = clearAction;
		// Icon, name and tooltip are copied once here, so later changes on clearAction are not
		// reflected.
		setIcon(clearAction.getIcon());
		setName(clearAction.getName());
		setShortDescription(clearAction.getShortDescription());
		setF4Name("clear");
	}

	/** 
	 * Returns <code>true</code>, if the input box is editable and the
	 * associated action is activated.
	 * @return <code>true</code>, if the action can be executed.
	 */
	public boolean isEnabled() {
		return ibox.isEditable() && clearAction.isActivated();
	}

	/** 
	 * Performs this action at the user's request.
	 */
	public void executeF4Help() {
		// The event id is the id of the wrapped action and the command is the F4 name "clear", so
		// listeners can tell this event from the value-list one.
		actionPerformed(new ActionEvent(ibox, clearAction.getActionId(), getF4Name()));
	}

	/** 
	 * Performs the action.
	 * @param e The <code>ActionEvent</code> that caused the action to take place.
	 */
	public void actionPerformed(ActionEvent e) {
		// When propagateValueListEvent() returns true, clearAction is not called at all.
		if (!propagateValueListEvent())
			clearAction.actionPerformed(e);
	}
}
