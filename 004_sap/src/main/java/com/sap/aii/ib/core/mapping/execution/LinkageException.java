package com.sap.aii.ib.core.mapping.execution;

import com.sap.guid.IGUID;

/**
 * This exception gets thrown if for some reason the linking of the byte code has failed.
 *
 */
public final class LinkageException  extends ProgramSpezificException {
    private static final long serialVersionUID = 783474L;


    public LinkageException(String aProgramId,
                            String aProgramName,
                            IGUID aSwcv,
                            int aSupportPackage,
                            LinkageError e) {
                            // Takes a LinkageError rather than any Throwable, so this exception
                            // only reports byte code linking failures.
                            super(RuntimeMessage.linkageError(aProgramId, e),
                            aProgramId, aProgramName, aSwcv, aSupportPackage, e);
    }
}
