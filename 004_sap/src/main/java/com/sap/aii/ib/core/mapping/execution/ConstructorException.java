/*
 * Reports a failure while the user's mapping object is being constructed, and wraps the cause
 * together with the program's identifying data.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

/**
 * Exception gets thrown if the construction of the user mapping object fails.
 *
 */
public final class ConstructorException  extends ProgramSpezificException {
    private static final long serialVersionUID = 312461223l;


    public ConstructorException(String aProgramId,
                                String aProgramName,
                                IGUID aSwcv,
                                int aSupportPackage,
                                Throwable e) {
                                // The message text is built from the program id and the cause
                                // alone; the name, swcv and support package go only to the
                                // superclass.
                                super(RuntimeMessage.construcorException(aProgramId, e),
                                aProgramId, aProgramName, aSwcv, aSupportPackage, e);
    }
}
