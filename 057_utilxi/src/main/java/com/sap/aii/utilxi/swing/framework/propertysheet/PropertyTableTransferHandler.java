package com.sap.aii.utilxi.swing.framework.propertysheet;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * Copy and paste in the property sheet: copy gives the value of the selected property as text,
 * paste sets the text as the value of the selected property unless it is read-only.
 */
class PropertyTableTransferHandler extends TransferHandler {
    private static final long serialVersionUID = 42L;

    public int getSourceActions(JComponent c) {
        // Copy only, so a drag never removes anything from the source.
        return COPY;
    }

    protected Transferable createTransferable(JComponent c) {
        IPropertyLine line = c instanceof PropertyTable ? ((PropertyTable) c).getSelectedElement() : null;
        if (line == null || line.getValue() == null) {
            // No transfer without a selected line or with a null value.
            return null;
        }
        return new StringSelection(line.getValue().toString());
    }

    public boolean canImport(TransferHandler.TransferSupport support) {
        return support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    public boolean importData(TransferHandler.TransferSupport support) {
        // Only a PropertyTable can take a paste.
        if (!(support.getComponent() instanceof PropertyTable) || !canImport(support)) {
            return false;
        }
        PropertyTable table = (PropertyTable) support.getComponent();
        IPropertyLine line = table.getSelectedElement();
        if (line == null || line.isReadOnly()) {
            return false;
        }
        try {
            // The value is set as a String. Any failure, such as an unsupported flavor, an I/O
            // error or setValue refusing it, reports the import as failed.
            line.setValue(support.getTransferable().getTransferData(DataFlavor.stringFlavor));
            table.repaint();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
