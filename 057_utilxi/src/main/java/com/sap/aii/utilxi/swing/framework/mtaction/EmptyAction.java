package com.sap.aii.utilxi.swing.framework.mtaction;

import com.sap.aii.utilxi.log.api.Logger;

import java.awt.event.ActionEvent;

public class EmptyAction extends MTAction {
	private static final Logger LOG = Logger.getLogger(EmptyAction.class);
	
	/**
	 * The constructor is private, so this is the only instance.
	 */
	public static MTAction instance=new EmptyAction();
	
	private EmptyAction() {
		super("Empty action");
		super.setActionContext(new MTActionContext());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		LOG.debug("This is default empty action. Probably you forgot to set an action to some component ");
	}
}
