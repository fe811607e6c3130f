/*
 * Decides whether the application runs in serverless test mode by comparing the application
 * component's technical role id against two test role ids, logging a warning on first detection.
 */
package com.sap.aii.ib.core.ejbutil;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.log.api.Logger;

public class EJBUtil {

    /**
     * Static flag shared by all callers, so the warning is written once per loaded class.
     */
    private static boolean warnedOnce = false;
    
    public static boolean serverlessTestMode() {
        String roleId = ApplicationComponent.getTechnicalRoleId();
        if (roleId.equals("J2EE_TEST") ||
            roleId.equals("UPGRADE_PRG_TEST")) {
            if (!warnedOnce) {
                Logger logger = Logger.getLogger(EJBUtil.class.getName());
                logger.warning("Application is running in serverless test mode");
                warnedOnce = true;
            }
            return true;
        } else {
            return false;
        }
    }
}
