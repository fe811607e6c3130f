/*
 * Hands out the release manager from ReleaseManager.getInstance and turns its checked IRMException
 * into an unchecked BaseRuntimeException after logging it, so callers need no throws clause.
 */
package com.sap.aii.utilxi.applcomp;

import com.sap.aii.utilxi.applcomp.changeentity.XIObjectChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IReleaseManager;
import com.sap.aii.utilxi.applcomp.irmf.impl.ReleaseManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Factory for IRM.
 */
public class IRMFactory {

    private static final Logger log = Logger.getLogger(XIObjectChangeEntity.class.getName());
    
    /**
     * Get the release manager instance.
     * @return the initialized release manager.
     */
    public static IReleaseManager getReleaseManager() {
        try {
            return ReleaseManager.getInstance();
        } catch (IRMException e) {
        	log.error("IBF.lib_cor.005115", "Initialization of IRM Manager Failed ", e);
        	// Only the message is passed to the new exception, so the log entry above is what
        	// records the original exception and its stack trace.
        	throw new BaseRuntimeException(e.getMessage());
        }
    }
}
