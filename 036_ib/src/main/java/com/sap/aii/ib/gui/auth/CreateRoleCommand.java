/*
 * Asks the user for a new role name and opens that role for editing. One CreateDialog is built in
 * the constructor and reused on every execute. getValue clears its field, shows it and then reads
 * the result left by the OK or Cancel listener, which relies on show returning only after the
 * dialog is hidden. While the user types, a document listener runs the name checker on the trimmed
 * text and enables the create button only for an accepted, non-empty name. A non-null result
 * becomes a new AuthKey passed to an OpenCommand.
 */
package com.sap.aii.ib.gui.auth;

import com.sap.aii.ib.client.auth.AuthorizationDelegate;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.namecheck.NameCheckFactory;
import com.sap.aii.utilxi.namecheck.NameChecker;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.cmd.CreateCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CreateRoleCommand extends CreateCommand {

    protected static final String RB = "com.sap.aii.ib.gui.auth.rb_auth.";

    protected AuthorizationDelegate delegate = AuthorizationDelegate.getInstance();

    protected CreateDialog crDialog;

    public CreateRoleCommand() {
        super();
        setAcceleratorKey(null);

        // Built once, with the default execution context's dialog owner as owner; each execute
        // reuses this instance.
        crDialog = new CreateDialog(Application.getInstance().getDefaultExecutionContext(null).getDialogOwner());
        crDialog.addComponentListener(new ComponentAdapter() {

            // Focuses the name field each time the dialog appears, so the user can type at once.
            public void componentShown(ComponentEvent e) {
                crDialog.getNameField().requestFocus();
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * If a role name was entered, open it for editing
     */
    public void execute() throws ExecuteException {
        String value = getValue();
        // Null means the dialog was cancelled, so nothing is opened.
        if (value != null) {
            // The key is flagged new, so the role opens in edit mode and counts as modified until saved.
            Command co = new OpenCommand(new Object[] { new AuthKey(value, true) }, true);
            Application.getInstance().getDefaultExecutionContext(null).executeSafe(co);
        }
    }

    protected String getValue() {
        // Clearing the field drops the name from the previous run before the dialog is shown
        // again.
        crDialog.getNameField().setText("");
        Guitilities.packAndCenterDialog(crDialog);
        crDialog.show();
        return crDialog.getValue();
    }

    public static class CreateDialog extends BaseDialog {

        JButton okButton = null;

        JButton cancelButton = null;

        JTextField textField;

        JEditorPane mLabel;

        JScrollPane messArea;

        /**
         * Holds the trimmed name after OK and null after Cancel; getValue reads it.
         */
        String result = null;

        NameChecker nameChecker = NameCheckFactory.getInstance().createNameChecker();

        public CreateDialog(Frame owner) {
            super(owner, BabelMessage.createString(RB + "TITLE_CREATE", new Object[0]), true, false);
            GroupBox box = Guitilities.createGroupBox();
            okButton = addButtonToPanel(new BabelMessage(RB + "BUTTON_CREATE", new Object[0]));
            // Starts disabled; only the document listener enables it, once the name is valid.
            okButton.setEnabled(false);
            cancelButton = addSpecialButton(3);

            TableLayout2 layOut = new TableLayout2(new int[] { 40, 150 });
            box.setLayout(layOut);

            box.add(Guitilities.createMandatoryLabel(BabelMessage
                    .createString(RB + "FLABEL_USER_ROLE", new Object[0])), new TableLayoutConstraints(0, 0, true));

            textField = Guitilities.createLimitedTextField(18);
            // setColumns only affects the field's preferred width.
            textField.setColumns(20);

            box.add(textField, new TableLayoutConstraints(1, 0, true));

            getContentPanel().setLayout(new BorderLayout());
            getContentPanel().add(box, BorderLayout.CENTER);
            mLabel = Guitilities.createEditorPane();
            mLabel.setEditable(false);
            // Hidden until the name checker reports a problem; it is shown below the input box.
            messArea = new JScrollPane();
            messArea.setViewportView(mLabel);
            messArea.setVisible(false);
            mLabel.setBackground(getBackground());

            getContentPanel().add(messArea, BorderLayout.SOUTH);

            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    // Trimmed the same way as during validation, so the returned name is the
                    // string the checker accepted.
                    result = textField.getText().trim();
                    hide();
                }
            });
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    result = null;
                    hide();
                }
            });

            textField.getDocument().addDocumentListener(new DocumentListener() {

                public void insertUpdate(DocumentEvent e) {
                    // Insertions and removals both revalidate through changedUpdate, so every edit
                    // updates the message and the button.
                    changedUpdate(e);
                }

                public void removeUpdate(DocumentEvent e) {
                    changedUpdate(e);
                }

                public void changedUpdate(DocumentEvent e) {
                    String text = textField.getText().trim();
                    Message message = nameChecker.checkName(text);
                    // A message from the checker means the name is rejected: the message is shown
                    // and OK is disabled. pack resizes the dialog after the message area appears
                    // or disappears.
                    if (message != null) {
                        mLabel.setText(message.toString());
                        mLabel.setCaretPosition(0);
                        messArea.setVisible(true);
                        okButton.setEnabled(false);
                        pack();
                    } else {
                        mLabel.setText("");
                        messArea.setVisible(false);
                        // With no message, OK still needs text after trimming: for " r1 " the text
                        // is "r1", of length 2, so OK is enabled, while blanks alone never enable
                        // it.
                        okButton.setEnabled((text.length() > 0));
                        pack();
                    }
                }
            });
        }

        public JTextField getNameField() {
            return textField;
        }

        public String getValue() {
            return result;
        }
    }
}
