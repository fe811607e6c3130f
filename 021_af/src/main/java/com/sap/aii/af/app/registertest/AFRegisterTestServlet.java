package com.sap.aii.af.app.registertest;

import com.sap.aii.af.service.sld.SelfRegistration;
import com.sap.aii.utilxi.rtcheck.base.TestSuitResult;
import com.sap.aii.utilxi.rtcheck.registertest.ActivityLogEntry;
import com.sap.aii.utilxi.rtcheck.registertest.BaseRegisterTestServlet;
import com.sap.aii.utilxi.rtcheck.registertest.SLDAccessException;

import java.util.Properties;

/**
 * The adapter framework's registration test servlet (/AdapterFramework/regtest), which the core
 * service's SLD registration job calls: registers the adapter engine and its adapters in the
 * landscape directory and reports the outcome in the activity log.
 */
public class AFRegisterTestServlet extends BaseRegisterTestServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void registerApplicationWithSLD() throws SLDAccessException {
        // getLastError is read from the same instance whose registration failed.
        SelfRegistration registration = new SelfRegistration();
        // A failed registration becomes an ERROR entry in the activity log instead of an
        // SLDAccessException.
        if (registration.registerAdapterEngineAndAdaptersWithSLD()) {
            activityLog.add("Adapter engine registered in the SLD", ActivityLogEntry.EntryType.INFO);
        } else {
            activityLog.add("SLD registration failed: " + registration.getLastError(), ActivityLogEntry.EntryType.ERROR);
        }
    }

    @Override
    protected TestSuitResult getApplicationRegistrationStatusFromSLD() throws SLDAccessException {
        return null;
    }

    @Override
    protected Properties getApplicationDetailsFromSLD() throws SLDAccessException {
        return null;
    }
}
