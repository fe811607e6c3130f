/*
 * Reports a failure thrown while a mapping program runs. It builds its message with
 * RuntimeMessage.exceptionDuringExecute and passes the program id, name, swcv, support package and
 * cause on to ProgramSpezificException.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

/**
 * The general exception reporter in case of application
 * exceptions, follows closely the remote exception.
 *
 */
public final class ApplicationRuntimeException  extends ProgramSpezificException {
    private static final long serialVersionUID = 957659l;
    

    /**
     * The compiler picks this overload when the cause's static type is RuntimeException; it yields
     * the same message and fields as the Throwable overload.
     */
    public ApplicationRuntimeException(String aProgramId,
                                       String aProgramName,
                                       IGUID aSwcv,
                                       int aSupportPackage,
                                       RuntimeException e) {
                                       super(RuntimeMessage.exceptionDuringExecute(aProgramId, aProgramName, aSwcv, aSupportPackage,e),
                                       aProgramId, aProgramName, aSwcv, aSupportPackage, e);      
    }
    
    /**
     * Accepts any Throwable as the cause, including errors and checked exceptions.
     */
    public ApplicationRuntimeException(String aProgramId,
                                       String aProgramName,
                                       IGUID aSwcv,
                                       int aSupportPackage,
                                       Throwable e) {
                                       super(RuntimeMessage.exceptionDuringExecute(aProgramId, aProgramName, aSwcv, aSupportPackage, e), 
                                       aProgramId, aProgramName, aSwcv, aSupportPackage, e);
    }


 
    
}
