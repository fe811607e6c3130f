/*
 * Shows a dialog after a lost connection that asks the user to re-enter a password. The
 * constructor builds a login button, a cancel button, a message area showing the given message,
 * and a password field. Pressing login runs onChange, which stores the typed text and marks the
 * dialog as not cancelled. Pressing cancel or escape only hides and disposes it. Callers read
 * getPass and isCancelled after the dialog closes.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.framework.layouttemplates.LabelFieldGroupBox;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class ReconnectDialog extends BaseDialog
{

	/**
	 * RB (resource bundle)
	 * RB
	 */
	private static final String RB = "com.sap.aii.ib.gui.login.rb_login.";

	private MessageComponent msgComponent;
	private JTextField passField;
	
	private boolean isCancelled;
	
	private String pass;
	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param message
	 */
	public ReconnectDialog(Frame owner, Message message)
	{
		super(owner, BabelMessage.createString(RB + "TITLE_CONNECTION_LOST", new Object[0]), true);
		//button to login
		JButton loginButton = addButtonToPanel(new BabelMessage(RB + "BUTTON_LOGIN", new Object[0]));
		loginButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onChange();
			}
		});
		//button to cancel
		JButton cancelButton = addSpecialButton(3);
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onEscape();
			}
		});
		
		//a box that displays the messge
		getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));
		msgComponent = new MessageComponent(message);
		// The fixed 340 by 115 size gives the message area room regardless of how long the message
		// is.
		msgComponent.setPreferredSize(new Dimension(340, 115));
		msgComponent.setBorder(null);
		getContentPanel().add(msgComponent);
		
		//box for user credentials fields
		LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox();
		
		JLabel oldPassLabel = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_PASSWORD", new Object[0]));
		lfBox.addComponent(0, oldPassLabel);
		
		passField = Guitilities.createPasswordField(20);
		lfBox.addFillComponent(1, passField);
		lfBox.nextRow();
		getContentPanel().add(lfBox);
	}

	@Override
	public void show()
	{
		// The flag is reset to true on every show, so any close other than the login button
		// reports a cancellation. Only onChange clears it.
		isCancelled = true;
		passField.requestFocus();
		super.show();
	}
	@Override
	public void onEscape()
	{
		//close without login
		setVisible(false);
		this.dispose();
	}
	
	private void onChange()
	{
		// The text is captured before dispose so that getPass still returns it afterwards. After a
		// cancel, pass keeps its earlier value, which is null if login was never pressed.
		this.pass = passField.getText();
		this.isCancelled = false;
		setVisible(false);
		this.dispose();
	}
	
	public String getPass()
	{
		return pass;
	}
	
	public boolean isCancelled()
	{
		return isCancelled;
	}

}
