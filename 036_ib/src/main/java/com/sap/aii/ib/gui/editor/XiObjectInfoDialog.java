/*
 * Modal dialog that shows a document's object info in an `XiObjectInfoPanel`, with OK and Cancel
 * buttons. After it closes, callers read `getResult` (0 for OK, 2 for Cancel or Escape) and then
 * query the package-level accessors, which forward to the panel, for changed owner, original
 * language, object state and reference deletion.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.ifr.ObjectState;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final public class XiObjectInfoDialog extends BaseDialog implements ActionListener {

    private final XiObjectInfoPanel contentPanel;

    private final JButton okButton;
    private final JButton cancelButton;

    /**
     * Defaults to 2, the same value Cancel and Escape set, so a dialog closed any other way reads
     * as cancelled.
     */
    private int result = 2;

    /**
     * Constructor
     * 
     * @param context
     * @param doc
     */
    public XiObjectInfoDialog(IExecutionContext context, XiDocument doc) {
        super(context.getDialogOwner(), new BabelMessage("com.sap.aii.ib.gui.editor.rb_XiDocument.TITLE_OBJECT_INFO").toString(), true);

        okButton = addSpecialButton(0);
        // In display mode OK is disabled, so the dialog can only end with result 2.
        okButton.setEnabled(!doc.isDisplayMode());
        okButton.addActionListener(this);

        cancelButton = addSpecialButton(3);
        cancelButton.addActionListener(this);

        // The panel receives this dialog and is added only after both buttons exist.
        contentPanel = new XiObjectInfoPanel(this, context, doc);
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(contentPanel);

        // Packs to the panel's preferred size before resizing is turned off, so the fixed size
        // fits the content.
        Guitilities.packAndCenterDialog(this);
        setResizable(false);
    }

    public void setXiDocument(XiDocument doc) {
        contentPanel.setXiDocument(doc);
    }

    final boolean hasOwnerChanged() {
        return contentPanel.hasOwnerChanged();
    }

    final String getObjectOwner() {
        return contentPanel.getObjectOwner();
    }

    final boolean isOriginalRefDeleted() {
        return contentPanel.isOriginalRefDeleted();
    }

    final boolean hasMasterLanguageChanged() {
        return contentPanel.hasOriginalLanguageChanged();
    }

    final Language getOriginalLanguage() {
        return contentPanel.getOriginalLanguage();
    }

    final boolean hasObjectStateChanged() {
        return contentPanel.hasObjectStateChanged();
    }

    final ObjectState getObjectState() {
        return contentPanel.getObjectState();
    }

    final void disableEdit() {
        contentPanel.disableEdit();
    }

    /**
     * Stores the result before hiding and disposing, so `getResult` reflects the button that
     * closed the dialog.
     */
    private void doClose(int result) {
        this.result = result;
        setVisible(false);
        dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(okButton)) {
            doClose(0);
        }
        if (e.getSource().equals(cancelButton)) {
            doClose(2);
        }
    }

    public int getResult() {
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.swing.toolkit.BaseDialog#onEscape()
     */
    @Override
    public void onEscape() {
        // Escape keeps the base behaviour and then closes with the same result as Cancel.
        super.onEscape();
        doClose(2);
    }

}
