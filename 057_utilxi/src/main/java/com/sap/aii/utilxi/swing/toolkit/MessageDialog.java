package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.toolkit.protocol.ProtocolArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/******************************************************************************
   Dialog for displaying messages with the configuration buttons.<br><br>

   Description:<br>
   This is a simple dialog for displaying messages in a ProtocolArea, and
   optionally a set of buttons to react with.<br><br>

   Using this class:<br>
   Create the dialog with the constructor, then use setMessage(Message) or
   addMessage(Message) to fill it. The buttons shown can be chosen with
   configureButtons(int).
   In order to make the dialog appear on the screen use show(); the dialog is
   centered on the screen before it is shown.<br><br>

   In order to know which button was pressed, use getActionDone()
   after the call of show().
******************************************************************************/
public class MessageDialog extends com.sap.aii.utilxi.swing.toolkit.BaseDialog
        implements ActionListener {

    private static final long serialVersionUID = 42L;

    public static final int USE_OK_BUTTON = 2;
    public static final int USE_CANCEL_BUTTON = 4;

    protected JButton okButton;
    protected JButton cancelButton;
    protected int theActionDone = USE_OK_BUTTON;
    protected ProtocolArea protocolArea;

    /**
    Constructs a new dialog for parent window "parent", with title and a modality
    * @param parent the parent Frame
    * @param title the title of the dialog.
    * @param modal if the dialog is modal or not.
    **/
    public MessageDialog(java.awt.Frame parent, String title, boolean modal) {
        // initialize runs after the base dialog is set up, because it adds buttons to it.
        super(parent, title, modal);
        initialize();
    }

    public void initialize() {
        // The codes 0 and 3 match MessageOption.OK and CANCEL.
        okButton = addSpecialButton(0);
        okButton.addActionListener(this);
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(this);
        
        protocolArea = new ProtocolArea(true);
        getContentPanel().setLayout(new java.awt.BorderLayout());
        getContentPanel().add(protocolArea.getProtocolComponent(), java.awt.BorderLayout.CENTER);
        Guitilities.packAndCenterDialog(this);
    }

    public void setMessage(Message msg) {
        protocolArea.setMessage(msg);
    }

    public void addMessage(Message msg) {
        protocolArea.addMessage(msg);
    }

    /**
       returns the code of the action which closed the dialog.
    */
    public int getActionDone() {
        return theActionDone;
    }

    protected void center() {
        Dimension theDim = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension theSize = getSize();
        // Centers on the whole screen rather than on the parent; with a multi-monitor setup this
        // uses the default screen size.
        setLocation((theDim.width - theSize.width) / 2,
                    (theDim.height - theSize.height) / 2);
    }

    public void show() {
        center();

        super.show();
    }
    
    public void configureButtons(int flags) {
        
        removeAllButtons();
        // The old buttons lose this listener so that they cannot trigger actionPerformed after
        // being replaced.
        okButton.removeActionListener(this);
        cancelButton.removeActionListener(this);
        
        // The values are bit flags, e.g. 6 shows both buttons and 0 shows none.
        if ((flags & MessageDialog.USE_OK_BUTTON)==MessageDialog.USE_OK_BUTTON) {
            okButton = addSpecialButton(0);
            okButton.addActionListener(this);
        }
        if ((flags & MessageDialog.USE_CANCEL_BUTTON)==MessageDialog.USE_CANCEL_BUTTON) {
            cancelButton = addSpecialButton(3);
            cancelButton.addActionListener(this);
        }
    }
    
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            // theActionDone starts as USE_OK_BUTTON (2), but OK stores 0 and Cancel stores 2, so
            // an untouched default reads like Cancel.
            theActionDone = 0;
            onClose(0);
        }
        else if (e.getSource().equals(cancelButton)) {
            theActionDone = 2;
            onClose(2);
        }
    }

    /**
     * Called when the dialog is closed by a button or by the Escape key.
     * @param closeType code of the action that closes the dialog
    **/
    protected void onClose(int closeType) {
        setVisible(false);
        dispose();
    }

    /**
     * Executes escape logic; calls onClose(int closeType).
     * @see #onClose
    **/
    public void onEscape() {
        // Escape is reported like the Cancel button, with code 2, although theActionDone is not
        // updated.
        super.onEscape();
        onClose(2);
    }

}
