package com.sap.aii.utilxi.swing.toolkit;

import javax.swing.event.TreeModelListener;

/** Something that passes the changes of its tree model on to listeners. */
public interface ITreeModelListenerHolder {
    /**
     * This matches TreeModel's signature, so a tree model can implement it directly.
     */
    void addTreeModelListener(TreeModelListener l);

    void removeTreeModelListener(TreeModelListener l);
}
