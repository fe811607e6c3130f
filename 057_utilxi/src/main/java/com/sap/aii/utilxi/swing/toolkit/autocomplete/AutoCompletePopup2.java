package com.sap.aii.utilxi.swing.toolkit.autocomplete;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.ListModel;

/**
 * AutoCompletePopup2 extends AutoCompletePopup.
 * Its key listener ignores key releases, so the delete key
 * does not remove entries from the list.
 */
public class AutoCompletePopup2 extends AutoCompletePopup {
    /**
     * This field hides the superclass field, so the base getListKeyListener is never used to
     * create this instance's listener.
     */
    private transient AutoCompletePopup.ListKeyListener listKeyListener;

    public AutoCompletePopup2(JComponent parent, ListModel listModel) {
        super(parent, listModel);
    }

    @Override
    protected AutoCompletePopup.ListKeyListener getListKeyListener() {
        if (this.listKeyListener == null) {
            this.listKeyListener = new ListKeyListener2();
        }
        return this.listKeyListener;
    }

    protected class ListKeyListener2 extends ListKeyListener {
        protected ListKeyListener2() {
            super();
        }

        @Override
        public void keyReleased(KeyEvent e) {
            // key releases are ignored
        }
    }
    
}
