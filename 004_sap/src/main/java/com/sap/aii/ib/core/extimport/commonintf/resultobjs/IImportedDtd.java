package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

/**
 * Representation of a resource that contains a DTD. From the import side the type of the resource is only known after import (except of the user parameters).
 */
public interface IImportedDtd extends IImportedObject {
    // currently no special methods, as there is no in-depth handling of DTDs.
}
