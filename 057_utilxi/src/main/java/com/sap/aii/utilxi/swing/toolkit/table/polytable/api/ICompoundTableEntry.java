package com.sap.aii.utilxi.swing.toolkit.table.polytable.api;

/** A row put together from several entries, whose columns follow each other. */
public interface ICompoundTableEntry extends ITableEntry {
    /**
     * The entry that provides the given column of the combined row.
     */
    ITableEntry getEntry(int column);

    ITableEntry[] getEntries();

    void addEntry(ITableEntry entry);

    boolean removeEntry(ITableEntry entry);

    /** True when the row holds no entries. */
    boolean isEmpty();
}
