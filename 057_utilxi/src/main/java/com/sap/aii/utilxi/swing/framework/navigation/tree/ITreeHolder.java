/*
 * Gives access to the IThreadedTree that the implementer holds.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface ITreeHolder {

    public IThreadedTree getTree();

}
