/*
 * Reports an exception raised while a user program is instantiated, and carries the cause together
 * with the program id, name, swcv and support package.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

/**
 * This exception gets thrown when an exception occurs at the instanziation of a user program.
 *
 */
public final class ExceptionInInstanziationException  extends ProgramSpezificException {
    private static final long serialVersionUID = 22347624783l;


    public ExceptionInInstanziationException(String aProgramId,
                                        String aProgramName,
                                        IGUID aSwcv,
                                        int aSupportPackage,
                                        Throwable e) {
                                        // Only the program id and the cause go into the message
                                        // text built by RuntimeMessage.exceptionInInstanziation.
                                        super(RuntimeMessage.exceptionInInstanziation(aProgramId, e),
                                        aProgramId, aProgramName, aSwcv, aSupportPackage, e);
    }


}
