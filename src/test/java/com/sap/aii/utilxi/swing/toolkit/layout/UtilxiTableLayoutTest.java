package com.sap.aii.utilxi.swing.toolkit.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/** The preferred size is right before the container was ever laid out. */
class UtilxiTableLayoutTest {

    @Test
    void preferredWidthBeforeFirstLayoutIsTheSumOfTheColumns() {
        TableLayout layout = new TableLayout(new int[] {100, 50}, 20, 5, 5, 0, 0);

        // An empty panel never laid out, so the width can only come from the constructor values.
        Dimension dim = layout.preferredLayoutSize(new JPanel());

        // The column widths add up to 150; the remaining 5 comes from the other constructor
        // arguments.
        assertEquals(155, dim.width);
    }
}
