/*
 * Exposes a traced path of size() entries of type T, compared with values read from tree nodes.
 */
package com.sap.aii.utilxi.swing.framework.navigation.tree;

public interface ITreeLocationTracer<T> {

    public boolean equals(T traceA, T traceB);

    public int size();

    public T getPathEntry(int currentLevel);

    public T accessTreeNode(IThreadedTreeNode hierarchyNode);

}
