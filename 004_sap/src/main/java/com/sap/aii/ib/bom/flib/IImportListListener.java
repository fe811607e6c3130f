package com.sap.aii.ib.bom.flib;

/**
 * Interface that informs about changes in an import list.
 */
public interface IImportListListener {
    /**
     * Indicates that an import has been added or removed.
     */
    public void importsChanged();
}
