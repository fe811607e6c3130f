/*
 * Exposes a renderer's inner text component, which CopyTextCellHandler overlays for copying.
 */
package com.sap.aii.utilxi.swing.toolkit.table;

import javax.swing.text.JTextComponent;

public interface ITextRenderer {

    public JTextComponent getTextComponent();

}
