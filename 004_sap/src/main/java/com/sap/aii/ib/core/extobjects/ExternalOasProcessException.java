/*
 * Checked exception for failures while processing an external object volume, built from a
 * BabelMessage, a root cause, or both. The static factories build these messages: each key is
 * MSG_PREFIX plus a constant name, and the caller's strings become the message arguments in the
 * order given.
 */
package com.sap.aii.ib.core.extobjects;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * ExternalOasProcessException e wraps all problems occurring during the 
 * processing of the external object volume.
 *
 */
public class ExternalOasProcessException extends BaseException {
    private static final long serialVersionUID = 420L;
    
    /**
     * Shared key prefix, so the list failure key is
     * com.sap.aii.ib.core.extobjects.rb_extobjects.PROCESSING_LIST_FAILED.
     */
    private static final String MSG_PREFIX = "com.sap.aii.ib.core.extobjects.rb_extobjects.";

    public ExternalOasProcessException(BabelMessage mess) {
        super(mess);
    }

    public ExternalOasProcessException(BabelMessage mess, Throwable rootCause) {
        super(mess, rootCause);
    }

    public ExternalOasProcessException(Throwable rootCause) {
        super(rootCause);
    }
    
    /*
    ------------------- Create methods for Process exceptions--------------------------------------------------------
    */
    
    public static BabelMessage createMsg_PROCESSING_LIST_FAILED
    							(String xiTypeId, String accessorName) {
        // The arguments are the type id, then the accessor name; the import variant puts the link
        // name between them.
        return new BabelMessage(MSG_PREFIX + "PROCESSING_LIST_FAILED",
                new Object[] {xiTypeId, accessorName});
    }

    /* Parameters:
      	xiTypeId; 
      	link name
      	Accessor name
    */
    public static BabelMessage createMsg_PROCESSING_IMPORT_OBJECT_FAILED
    							(String xiTypeId, String link, String accessorName) {
        return new BabelMessage(MSG_PREFIX + "PROCESSING_IMPORT_OBJECT_FAILED",
                                new Object[] {xiTypeId, link, accessorName});
    }    
}
