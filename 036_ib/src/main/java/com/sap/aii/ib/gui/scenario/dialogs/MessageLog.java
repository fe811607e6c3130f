package com.sap.aii.ib.gui.scenario.dialogs;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageHeading;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Displays a dialog showing a list of text messages with optional icons.
 *
 *
 */
public class MessageLog extends BaseDialog implements ActionListener,
		WindowListener {

	protected IExecutionContext context;
	protected ProtocolArea protocolArea;

	/** A vector of Message[] arrays: [0] is icon, [1] is message. */
	protected Vector messages = new Vector();

	/** The close button. */
	private JButton closeButton;

	/**
	 * Initializes a new instance of MessageLog.
	 *
	 * @param context
	 *            execution context
	 * @param title
	 *            window title
	 */
	public MessageLog(IExecutionContext context, String title) {
		// The dialog is modal and owned by the context's dialog owner.
		super(context.getDialogOwner(), title, true);
		this.context = context;
		this.addWindowListener(this);

		// Create the MessageArea
		protocolArea = new ProtocolArea();
		this.getContentPanel().setLayout(new BorderLayout());
		this.getContentPanel().add(protocolArea.getProtocolComponent(),
				BorderLayout.CENTER);

		// Add the close button.
		closeButton = addSpecialButton(4);
		closeButton.addActionListener(this);

		// Set default size and center the window
		this.setSize(600, 500);
		// Centering uses the current size, so it must follow setSize.
		this.center();
	}

	/**
	 * Appends a string to the MessageLog.
	 *
	 * @param msg
	 *            message to add
	 */
	public void addMessage(Message msg) {
		// An empty message stands in the icon column so every entry has both parts.
		addMessage(BabelMessage.createFromString(""), msg);
	}

	/**
	 * Appends a string with an accompanying icon to the MessageLog.
	 *
	 * @param icon
	 *            icon to prepend to the message ("info","error", etc...)
	 * @param msg
	 *            message to add
	 */
	public void addMessage(Message icon, Message msg) {
		// Entries are kept in insertion order as the pair icon, message.
		messages.add(new Message[] { icon, msg });
	}

	/**
	 * Removes a message from the message log
	 *
	 * @param msg
	 *            - the message to remove
	 */
	public void removeMessage(Message msg) {
		// Only the first entry whose message equals msg is removed; the icon is not compared.
		for (int ii = 0; ii < messages.size(); ii++) {
			Message[] message = (Message[]) messages.get(ii);
			if (message[1].equals(msg)) {
				messages.remove(ii);
				return;
			}
		}
	}

	/**
	 * Clears all messages from the MessageLog.
	 */
	public void clearMessages() {
		messages.clear();
	}

	/**
	 * Centers the dialog on the primary screen.
	 */
	public void center() {
		Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension theSize = this.getSize();
		// With a 1920x1080 screen and a 600x500 dialog, the location is (660,290).
		this.setLocation((theDim.width - theSize.width) / 2,
				(theDim.height - theSize.height) / 2);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.Component#show()
	 */
	@Override
	public void show() {
		// The protocol area is rebuilt from the messages on each show. Messages added while the
		// dialog is shown appear only on the next show.
		fillProtocolArea();

		super.show();

	}

	/**
	 * Closes the dialog: hides and disposes it.
	 */
	public void close() {
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * Fills the text area after the messages were added.
	 */
	public void fillProtocolArea() {
		// A new table is built on each call, so repeated fills do not duplicate rows.
		MessageTable table = new MessageTable(4);
		for (int ii = 0; ii < messages.size(); ii++) {
			Message[] message = (Message[]) messages.get(ii);
			table.addRow(message);
		}
		protocolArea.setMessage(table);
	}

	/**
	 * Fills the log with sample entries: a heading, plain strings and each icon kind.
	 */
	private void testfill() {
		addMessage(new MessageHeading(2, BabelMessage
				.createFromString("Titel blabla")));
		addMessage(BabelMessage.createFromString("Test String"));
		addMessage(MessageIcon.ERROR, BabelMessage
				.createFromString("Dies ist ein Fehler"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.FATAL, BabelMessage.createFromString("Fatal"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.INFO, BabelMessage.createFromString("Information"));
		addMessage(MessageIcon.QUESTION, BabelMessage.createFromString("FAQ"));
		addMessage(BabelMessage.createFromString("Test String"));
		addMessage(MessageIcon.ERROR, BabelMessage
				.createFromString("Dies ist ein Fehler"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.FATAL, BabelMessage.createFromString("Fatal"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.INFO, BabelMessage.createFromString("Information"));
		addMessage(MessageIcon.QUESTION, BabelMessage.createFromString("FAQ"));
		addMessage(BabelMessage.createFromString("Test String"));
		addMessage(MessageIcon.ERROR, BabelMessage
				.createFromString("Dies ist ein Fehler"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.FATAL, BabelMessage.createFromString("Fatal"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.INFO, BabelMessage.createFromString("Information"));
		addMessage(MessageIcon.QUESTION, BabelMessage.createFromString("FAQ"));
		addMessage(BabelMessage.createFromString("Test String"));
		addMessage(MessageIcon.ERROR, BabelMessage
				.createFromString("Dies ist ein Fehler"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.FATAL, BabelMessage.createFromString("Fatal"));
		addMessage(MessageIcon.WARNING, BabelMessage.createFromString("Warnung"));
		addMessage(MessageIcon.INFO, BabelMessage.createFromString("Information"));
		addMessage(MessageIcon.QUESTION, BabelMessage.createFromString("FAQ"));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event) {
		// Only the close button is handled; other sources are ignored.
		if (event.getSource().equals(closeButton)) {
			this.close();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent event) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent event) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent event) {
		// Closing the window goes through close so the dialog is disposed as well as hidden.
		this.close();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent event) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent event) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent event) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent event) {
	}

}
