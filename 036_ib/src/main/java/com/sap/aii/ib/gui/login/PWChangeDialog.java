/*
 * A dialog asks for the old password and the new password twice. Change validates the input. If
 * any field is empty it shows an incomplete warning; if the two new entries differ it shows a
 * mismatch warning. In both cases the dialog stays open. Otherwise it stores the old and new
 * values, clears isCancelled and closes. show() resets isCancelled to true, so callers check
 * isCancelled() before reading getOldPass() and getNewPass(). The message area is rebuilt from
 * createMessage on every validation failure.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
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

public class PWChangeDialog extends BaseDialog
{
    /**
     * Resource bundle
     */
    private static final String RB = "com.sap.aii.ib.gui.login.rb_login.";

    private MessageComponent msgComponent;
    private JTextField oldPassField, newPassField, controlPassField;

    /**
     * if the user pressed change or not
     */
    private boolean isCancelled;

    /**
     * Both stay null unless a change passes validation.
     */
    private String oldPass, newPass;

    /**
     * Constructor
     */
    public PWChangeDialog(Frame owner)
    {
        super(owner, BabelMessage.createString(RB + "TITLE_PWCHANGE"), true);

        JButton changeButton = addButtonToPanel(new BabelMessage(RB + "BUTTON_PWCHANGE"));
        changeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onChange();
            }
        });
        JButton cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                onEscape();
            }
        });

        getContentPanel().setLayout(new BoxLayout(getContentPanel(), BoxLayout.Y_AXIS));

        // Initially shows only the introductory text, with neither warning.
        msgComponent = new MessageComponent(createMessage(false, false));
        msgComponent.setPreferredSize(new Dimension(340, 115));
        msgComponent.setBorder(null);
        getContentPanel().add(msgComponent);

        LabelFieldGroupBox lfBox = GroupBoxFactory.getLabelFieldGroupBox();

        JLabel oldPassLabel = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_OLDPW"));
        lfBox.addComponent(0, oldPassLabel);
        oldPassField = Guitilities.createPasswordField(20);
        lfBox.addFillComponent(1, oldPassField);
        lfBox.nextRow();

        JLabel newPassLabel = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_NEWPW"));
        lfBox.addComponent(0, newPassLabel);
        newPassField = Guitilities.createPasswordField(20);
        lfBox.addFillComponent(1, newPassField);
        lfBox.nextRow();

        JLabel controlPassLabel = Guitilities.createLabel(BabelMessage.createString(RB
                + "LABEL_NEWPW_AGAIN"));
        lfBox.addComponent(0, controlPassLabel);
        controlPassField = Guitilities.createPasswordField(20);
        lfBox.addFillComponent(1, controlPassField);
        lfBox.nextRow();

        getContentPanel().add(lfBox);
    }

    public void show()
    {
        // Reset on each display so that only a successful onChange reports not cancelled.
        isCancelled = true;
        super.show();
    }

    public void onEscape()
    {
        setVisible(false);
        dispose();
    }

    /**
     * Validates input
     */
    private void onChange()
    {
        String old = oldPassField.getText();
        String new1 = newPassField.getText();
        String new2 = controlPassField.getText();

        // Emptiness is tested before equality, so old "" with both new fields "x" reports
        // incomplete, and two empty new fields never count as matching.
        if ((old.length() == 0) || (new1.length() == 0) || (new2.length() == 0))
        {
            msgComponent.setMessage(createMessage(false, true));
            Guitilities.focusNextComponent(getContentPanel());
            return;
        }

        // Comparison is exact and untrimmed: "abc" versus "Abc" or "abc " is a mismatch.
        if (!new1.equals(new2))
        {
            msgComponent.setMessage(createMessage(true, false));
            Guitilities.focusNextComponent(getContentPanel());
            return;
        }

        // Values are stored as typed, without trimming.
        isCancelled = false;
        this.oldPass = old;
        this.newPass = new1;

        setVisible(false);
        dispose();
    }

    public String getOldPass()
    {
        return oldPass;
    }

    public String getNewPass()
    {
        return newPass;
    }

    public boolean isCancelled()
    {
        return isCancelled;
    }

    /**
     * Always starts with the introductory message and appends one warning paragraph per true flag;
     * the callers pass at most one true flag.
     */
    private Message createMessage(boolean passwordsDidntMatch, boolean incomplete)
    {
        MessageList msgList = new MessageList();
        msgList.add(new BabelMessage(RB + "MSG_PWCHANGE"));

        if (passwordsDidntMatch)
        {
            msgList.add(new MessagePara(new Message[] {
                    MessageIcon.WARNING,
                    new BabelMessage(RB + "MSG_PWMISMATCH") }));
        }

        if (incomplete)
        {
            msgList.add(new MessagePara(new Message[] {
                    MessageIcon.WARNING,
                    new BabelMessage(RB + "MSG_INCOMPLETE") }));
        }

        return msgList;
    }
}
