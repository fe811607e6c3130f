package com.sap.aii.ib.gui.xsd.view;

import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.LimitedTextField;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class DebugDialog extends BaseDialog implements ActionListener {

    private static final long serialVersionUID = 42L;

    protected JButton okButton;
    protected JButton cancelButton;

    /**
     * Starts at 2 (cancel), so closing the dialog without pressing a button counts as a cancel.
     */
    protected int theActionDone = 2;

    protected JTextField textField;

    public DebugDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
        initialize();
    }

    public void initialize() {
        // add ok and cancel buttons
        okButton = addSpecialButton(0);
        okButton.addActionListener(this);
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(this);

        // add text field
        textField = new LimitedTextField(1);
        // put text field on panel
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(textField, BorderLayout.NORTH);


        // make sure, everything is alright
        Guitilities.packAndCenterDialog(this);
    }

    /**
     * returns what the user did
     * @return <code>0</code>, if the user pressed ok;
     *         <code>2</code>, if the user pressed cancel or ESC
     */
    public int getActionDone() {
        return theActionDone;
    }

    /**
     * returns input from text field
     * @return first character of the text field input (debug parameter), '?' if empty
     */
    public char getDebugParameter() {
        char rvalue = '?';
        String param = textField.getText();
        // An empty field gives '?', never an exception.
        if (param.length() >= 1) {
            rvalue = param.charAt(0);
        }
        return rvalue;
    }

    /**
     * @see BaseDialog#onEscape()
     */
    public void onEscape() {
        super.onEscape();
        // ESC reports 2, the same result as cancel; theActionDone keeps its default 2.
        onClose(2);
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            theActionDone = 0;
            onClose(theActionDone);
        } else if (e.getSource().equals(cancelButton)) {
            theActionDone = 2;
            onClose(theActionDone);
        }
    }

    /**
     * The result argument is not used; callers read theActionDone through getActionDone.
     */
    protected void onClose(int result) {
        setVisible(false);
        dispose();
    }

}
