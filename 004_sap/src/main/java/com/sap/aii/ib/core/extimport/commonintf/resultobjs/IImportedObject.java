package com.sap.aii.ib.core.extimport.commonintf.resultobjs;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Base class for all imported results.
 */
public interface IImportedObject {

    /** Name of the file. This most of the times will be the name without extension. */
    public String getName();
    
    /** Absolute location of the file. */
    public String getLocation();
    
    /** Returns the content of the file. */
    public AIIBlob getContent() throws ResourceException;
}
