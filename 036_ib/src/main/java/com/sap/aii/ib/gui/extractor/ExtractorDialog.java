/*
 * Modal dialog that wraps one ExtractorPanel built from an ExtractorContext, adds OK and Cancel
 * buttons and records which one closed it. OK first asks the panel to validate with checkOk, then
 * shows any messages from checkResult and closes only if the user accepts them; Cancel and
 * onEscape close at once. After the dialog is hidden, callers read getResult for the button code
 * and getResultExtractorXL for the edited extractor.
 */
package com.sap.aii.ib.gui.extractor;

import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ExtractorDialog extends BaseDialog implements ActionListener {
    private static final String RB = "com.sap.aii.ib.gui.extractor.rb_all.";
    private JButton okButton;
    private JButton cancelButton;
    private ExtractorPanel myExtrPanel;
    /**
     * 0 after OK, 3 after Cancel or onEscape, matching the codes passed to addSpecialButton.
     */
    private int result;

    public ExtractorDialog(Dialog owner, IExecutionContext executionContext, ExtractorContext extrContext) {
        super(owner, BabelMessage.createString(RB + "TITLE_EXPRESSIONEDITOR", new Object[0]), true);

        // create data panel
        myExtrPanel = new ExtractorPanel(executionContext, extrContext);
        // 0 = OK button, 3 = Cancel button
        okButton = addSpecialButton(0);
        okButton.addActionListener(this);
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(this);

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(myExtrPanel, BorderLayout.CENTER);

        Guitilities.packAndCenterDialog(this);

        // After packing, the dialog is centred again against the full screen size; for a 1920x1080
        // screen and a 600x400 dialog, x = 660 and y = 340.
        Dimension mySize = getSize();
        int w = mySize.width;
        int h = mySize.height;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = (screenSize.width - w) / 2;
        int y = (screenSize.height - h) / 2;

        setBounds(x, y, w, h);

    }

    /**
     * Takes its owner from the execution context and relies only on packAndCenterDialog for
     * placement.
     */
    public ExtractorDialog(IExecutionContext executionContext, ExtractorContext extrContext) {
        super(executionContext.getDialogOwner(), BabelMessage.createString(RB + "TITLE_EXPRESSIONEDITOR", new Object[0]), true);

        // create data panel
        myExtrPanel = new ExtractorPanel(executionContext, extrContext);
        // 0 = OK button, 3 = Cancel button
        okButton = addSpecialButton(0);
        okButton.addActionListener(this);
        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(this);

        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(myExtrPanel, BorderLayout.CENTER);

        Guitilities.packAndCenterDialog(this);
    }

    /**
     * Forwards to the panel, which routes the extractor to the constant or the interface
     * sub-panel.
     */
    public void setExtractor(Extractor extr) {

        myExtrPanel.setExtractor(extr);

    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {

            // If the panel rejects the input, the dialog stays open and result is left unchanged.
            if (myExtrPanel.checkOk()) {
                MessageList ml = myExtrPanel.checkResult();
                if (ml != null && ml.size() > 0) {
                    // Shows the messages as an option dialog; any answer other than 0 keeps the
                    // dialog open so the user can correct the input.
                    int i = OptionPaneWrapper.showOptionDialog(this, ml, null, 2, -1, null, null, null);
                    if (i != 0) {
                        // in diesem Fall soll das Schliessen unterbunden werden.
                        return;
                    }
                }

                result = 0;
                setVisible(false);
                dispose();
            }
        }
        // Checked separately from the OK branch; an event from any other source does nothing.
        if (e.getSource().equals(cancelButton)) {
            result = 3;
            setVisible(false);
            dispose();

        }

    }

    public int getResult() {
        return result;
    }

    /**
     * Null when no sub-panel holds a result.
     */
    public ExtractorXL getResultExtractorXL() {
        return myExtrPanel.getResult();
    }

    public void setEditable(boolean state) {
        myExtrPanel.setEditable(state);
    }

    @Override
    public void onEscape() {
        result = 3;
        setVisible(false);
        dispose();
    }

}
