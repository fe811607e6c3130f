/*
 * Checks the list events of AbstractComboboxModel by replaying them in a Mirror listener. The
 * Mirror starts from a copy of the model's items and applies only intervalAdded and
 * intervalRemoved, so wrongly reported intervals make it drift from the expected list. A second
 * test checks that removing the selected element, or replacing all values, leaves no selected
 * item.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.combo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.jupiter.api.Test;

/** The combo model's list events, replayed by a listener, keep it in step with the model. */
class UtilxiComboboxModelTest {

    /** Rebuilds the model's items from its interval events only. */
    static class Mirror implements ListDataListener {
        final AbstractComboboxModel model;
        final List<Object> items = new ArrayList<Object>();

        /**
         * The initial copy is taken before the listener is registered, so only changes made after
         * construction are replayed.
         */
        Mirror(AbstractComboboxModel model) {
            this.model = model;
            for (int i = 0; i < model.getSize(); i++) {
                items.add(model.getElementAt(i));
            }
            model.addListDataListener(this);
        }

        /**
         * Each new element is read from the model at its index, so the event must arrive after the
         * model already holds the items; going low to high puts each insert at its final place.
         */
        public void intervalAdded(ListDataEvent e) {
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                items.add(i, model.getElementAt(i));
            }
        }

        /**
         * Removing from the high end down keeps the indexes that are still to be removed from
         * shifting; for example, interval 0..1 on [a, b, c] removes index 1, then index 0, and
         * leaves [c].
         */
        public void intervalRemoved(ListDataEvent e) {
            for (int i = e.getIndex1(); i >= e.getIndex0(); i--) {
                items.remove(i);
            }
        }

        /**
         * Content changes are ignored, so a model that reports an add or a replace only as a
         * content change leaves the mirror stale and fails the test.
         */
        public void contentsChanged(ListDataEvent e) {
        }
    }

    private static AbstractComboboxModel model(String... items) {
        AbstractComboboxModel m = new AbstractComboboxModel();
        for (String item : items) {
            m.addElement(item);
        }
        return m;
    }

    @Test
    void addAllAndReplaceValuesReportTheirIntervals() {
        AbstractComboboxModel m = model("a", "b", "c");
        Mirror mirror = new Mirror(m);
        // Adding two items to three must be reported as an added interval 3..4 for the mirror to
        // reach five items.
        m.addAll(List.of("d", "e"));
        assertEquals(List.of("a", "b", "c", "d", "e"), mirror.items);

        AbstractComboboxModel single = model("a");
        Mirror singleMirror = new Mirror(single);
        // The mirror ends as [b, c] only if dropping the old item and adding both new ones are
        // each reported with matching intervals, for example removed 0..0, then added 0..1.
        single.replaceValues(List.of("b", "c"));
        assertEquals(List.of("b", "c"), singleMirror.items);
    }

    @Test
    void removedOrReplacedSelectionIsCleared() {
        AbstractComboboxModel m = model("a");
        // Removing the only element must leave no selection; replacing every value must do the
        // same.
        m.removeElementAt(0);
        assertNull(m.getSelectedItem());

        AbstractComboboxModel r = model("a", "b");
        r.replaceValues(List.of("c", "d"));
        assertNull(r.getSelectedItem());
    }
}
