/*
 * Lets a user type a system message, mark it as info or warning, and hand it to the login service.
 * The command fetches the login service once in its constructor, and each execute builds a fresh
 * dialog owned by the command context's dialog owner and shows it. One listener serves the send
 * and close buttons: send wraps the chosen icon and the typed text in a MessagePara, logs it at
 * debug level and passes it on. The dialog is hidden after a successful send, after a failed one
 * (which then shows an exception dialog), on close and on Escape.
 */
package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.toolkit.AttributePanel;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Command to enter and send a system message.
 */
public class SendSystemMessageCommand extends Command {

	private static final Logger log = Logger.getLogger(SendSystemMessageCommand.class.getName());

	/**
	 * Must equal RB_appl.RB; the keys in this class are joined to it as string literals rather
	 * than through the KEY_ constants.
	 */
	private static final String RB = "com.sap.aii.ib.gui.misc.rb_appl.";

    private LoginService loginService;

    public SendSystemMessageCommand() {
        super(ToolkitIcons.SEND_SYSTEM_MSG, BabelMessage.createString(RB + "T_CMD_SENDSYSMSG", new Object[0]),
              BabelMessage.createString(RB + "D_CMD_SENDSYSMSG", new Object[0]));

        this.setScope((short) 0);
        loginService = LoginServiceProvider.getLoginService();
    }

    public void execute() {
    	// A new dialog is built on every call, so neither text nor type choice carries over from
    	// an earlier call.
    	MyDialog dlg = new MyDialog(this.getContext().getDialogOwner());
    	dlg.setVisible(true);
    }


    private class MyDialog extends BaseDialog {
    	
    	private AttributePanel attrPanel;
    	private JTextArea textArea;
    	private JButton sendButton;
    	private JButton closeButton;

    	
		MyDialog(Frame dialogOwner) {
			super(dialogOwner, BabelMessage.createString(RB + "TITLE_SENDSYSMSG", new Object[0]), true);
			
			JPanel mainPanel = this.getContentPanel();
			mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
			
			
	        attrPanel = new AttributePanel();
	        // The ids "info" and "warning" are the values the button listener later reads back for
	        // the "type" attribute, so they must match the strings compared there.
	        AttributePanel.EnumValue[] en = { 
	        		new AttributePanel.EnumValue("info", BabelMessage.createString(RB + "LABEL_INFO", new Object[0]) + "   ", true),
	        		new AttributePanel.EnumValue("warning", BabelMessage.createString(RB + "LABEL_WARNING", new Object[0]), false) 
	    	};
	        attrPanel.addEnumerationAttribute("type", BabelMessage.createString(RB + "LABEL_TYPE", new Object[0]), en);
	        attrPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	        mainPanel.add(attrPanel);
	        mainPanel.add(Guitilities.createVerticalStrut());
			
			JLabel label = new JLabel(BabelMessage.createString(RB + "LABEL_MSGTEXT", new Object[0]));
			label.setAlignmentX(Component.LEFT_ALIGNMENT);
			mainPanel.add(label);

			textArea = Guitilities.createTextArea();
			textArea.setRows(6);
			textArea.setColumns(30);
			textArea.setLineWrap(true);
			label.setLabelFor(textArea);
			JScrollPane scrollPane = Guitilities.createScrollPane(textArea);
			scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
			mainPanel.add(scrollPane);
			
			sendButton = this.addButtonToPanel(new BabelMessage(RB + "BUTTON_SEND", new Object[0]));
			closeButton = this.addSpecialButton(4);
			
			// One listener handles both buttons and tells them apart by comparing the event source
			// with the two button fields by identity.
			ActionListener l = new MyButtonListener();
			sendButton.addActionListener(l);
			closeButton.addActionListener(l);
			
			Guitilities.packAndCenterDialog(this);
		}

		private class MyButtonListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				Object source = e.getSource();
				if (source == sendButton) {
					try {
						String text = textArea.getText();
						BabelMessage bm = BabelMessage.createFromString(text);
						MessagePara para = new MessagePara();
						String type = (String) attrPanel.getAttribute("type");
						// Any value other than "warning", null included, selects the info icon.
						if ("warning".equals(type)) {
							para.add(MessageIcon.WARNING);
						} else {
							para.add(MessageIcon.INFO);
						}
						// The icon is added before the message, so the paragraph always carries
						// its icon first.
						para.add(bm);
						
						log.debug("Sending system message:\n" + para);
						
						loginService.sendSystemMessage(para);
						
						MyDialog.this.setVisible(false);
					} catch (Exception x) {
						MyDialog.this.setVisible(false);
						Guitilities.showExceptionDialog(x, SendSystemMessageCommand.this.getContext().getDialogOwner(),
	    					   BabelMessage.createString(RB + "TITLE_SENDSYSMSG", new Object[0]));
					}
				} else if (source == closeButton) {
					MyDialog.this.setVisible(false);
				}
			}
		}
		

		/**
		 * Escape acts like the close button: the dialog is hidden and nothing is sent.
		 */
		public void onEscape() {
			this.setVisible(false);
		}
    	
    }
    
}
