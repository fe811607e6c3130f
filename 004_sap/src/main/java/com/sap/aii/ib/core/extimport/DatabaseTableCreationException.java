/*
 * Signals a failure while creating a database table. Beside its message, it can carry the name of
 * a wrong tag and of a missing tag, which callers read back through the getters.
 */
package com.sap.aii.ib.core.extimport;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class DatabaseTableCreationException extends BaseRuntimeException {

    private static final long serialVersionUID = 420L;

    private String wrongTagName;
    private String missingTagName;
    
    public DatabaseTableCreationException(BabelMessage message, String wrongTagName, String missingTagName) {
        super(message);
        this.wrongTagName = wrongTagName;
        this.missingTagName = missingTagName;
    }
    
    /**
     * Wrapping a root cause leaves both tag names null, so callers of the getters must handle
     * null.
     */
    public DatabaseTableCreationException(Throwable rootCause) {
        super(rootCause);
    }       

    public String getWrongTagName() {
        return wrongTagName;
    }
    
    public String getMissingTagName() {
        return missingTagName;
    }
    
}
