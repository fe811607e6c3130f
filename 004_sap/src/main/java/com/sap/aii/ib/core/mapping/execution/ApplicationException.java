package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.api.StreamTransformationException;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

/**
 * The general exception reporter in case of application
 * exceptions, follows closely the remote exception.
 *
 */
public final class ApplicationException extends ProgramSpezificException {
    private static final long serialVersionUID = 486l;

    /**
     * Package-private; code outside this package can only report StreamTransformationException
     * through the public constructor.
     */
    ApplicationException(BabelMessage aMessage,
                         String aProgramId,
                         String aProgramName,
                         IGUID aSwcv,
                         int aSupportPackage,
                         RuntimeException e) {
                         super(aMessage, aProgramId, aProgramName, aSwcv, aSupportPackage, e);
    }
    
    /**
     * Reports a {@link StreamTransformationException} thrown by user code.
     *
     * @param aProgramName name of the program
     * @param aProgramId namespace of the program
     * @param aSwcv swcv of the program
     * @param aSupportPackage support package of the program
     * @param e for message extraction
     */
    public ApplicationException(String aProgramName, String aProgramId,
                                IGUID aSwcv, int aSupportPackage,  
                                StreamTransformationException e) {               
        
        // The message builder takes the name before the id, and the super call follows the same
        // order. Keep them in step.
        super(RuntimeMessage.streamTransformationException(aProgramName, aProgramId, aSwcv, aSupportPackage, e),                
              aProgramName, aProgramId, aSwcv, aSupportPackage, e);
    }
    
    
}
