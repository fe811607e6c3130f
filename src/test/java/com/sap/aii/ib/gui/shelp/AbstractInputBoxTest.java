/*
 * Checks that an F4 action added as default to an input box that already holds a separator at
 * position 0 becomes the action group's default.
 */
package com.sap.aii.ib.gui.shelp;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/** The F4 actions offered by the trigger button of an input box. */
class AbstractInputBoxTest {

    @Test
    void anF4ActionAddedAsDefaultBecomesTheDefaultBehindASeparator() {
        // Skipped without a display, since the box is a Swing component.
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        BasicTfInputBox box = new BasicTfInputBox();
        box.addSeparator(0);
        ValueListAction search = new ValueListAction(box, null);
        search.setF4Name("search");

        // The true argument requests that the action become the default.
        box.addF4Action(search, true);

        // The default is read as a key from the group and resolved back to the action.
        assertSame(search, box.actionGroup.getAction(box.actionGroup.getDefaultAction()));
    }
}
