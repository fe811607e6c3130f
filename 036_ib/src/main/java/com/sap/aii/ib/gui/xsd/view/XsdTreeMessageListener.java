/*
 * Shows messages reported by the XsT model in one shared MessageDialog, which is created on first
 * use with the agent's frame as owner. The info and error paths configure the same buttons and
 * differ only in title. The warning path also sets bit 2 and reports whether action 0 was chosen.
 */
package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.ib.core.xsd.table.XsTMessageListener;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.toolkit.MessageDialog;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableAgent;

public class XsdTreeMessageListener extends XsTMessageListener {
    protected final static String RB_XSDTREETABLE = "com.sap.aii.ib.gui.xsd.view.rb_xsdtreetable."; //$NON-NLS-1$
	protected static final String MSG_INFO_TITLE = BabelMessage.createString(RB_XSDTREETABLE + "MSG_INFO_TITLE"); //$NON-NLS-1$
	protected static final String MSG_WARNING_TITLE = BabelMessage.createString(RB_XSDTREETABLE + "MSG_WARNING_TITLE"); //$NON-NLS-1$
	protected static final String MSG_ERROR_TITLE = BabelMessage.createString(RB_XSDTREETABLE + "MSG_ERROR_TITLE"); //$NON-NLS-1$

	protected MessageDialog msgDialog;
	protected AbstractTableAgent theAgent;
	/**
	 * Base button bits, OR-ed into every configureButtons call; it starts at 1.
	 */
	protected int flags = 1;

	public XsdTreeMessageListener(AbstractTableAgent agent) {
		theAgent = agent;
	}

	protected void info(Message mess) {
		MessageDialog md = getMessageDialog(MSG_INFO_TITLE);
		md.configureButtons(flags | 4);
		md.setMessage(mess);
		md.setVisible(true);
	}

	protected boolean warning(Message mess) {
		MessageDialog md = getMessageDialog(MSG_WARNING_TITLE);
		md.configureButtons(flags | 2 | 4);
		md.setMessage(mess);
		md.setVisible(true);
		// True only when the dialog reports action 0; any other action gives false.
		return md.getActionDone() == 0;
	}

	protected void error(Message mess) {
		MessageDialog md = getMessageDialog(MSG_ERROR_TITLE);
		md.configureButtons(flags | 4);
		md.setMessage(mess);
		md.setVisible(true);
	}

	/**
	 * The title is applied only when the dialog is first built; later calls return the same
	 * instance with its first title.
	 */
	private MessageDialog getMessageDialog(String title) {
		if (msgDialog == null) {
			msgDialog = new MessageDialog(theAgent.findFrame(), title, true);
			msgDialog.setSize(300, 200);
		}
		return msgDialog;
	}

}
