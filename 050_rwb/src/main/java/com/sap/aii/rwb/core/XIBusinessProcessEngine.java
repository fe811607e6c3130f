package com.sap.aii.rwb.core;

import com.sap.aii.rwb.exceptions.OperationFailedException;
import com.sap.aii.rwb.rtcheck.rtcclient.JaycoConnector;
import com.sap.aii.rwb.util.MoniFunctions;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.rtcheck.base.TestResult;
import com.sap.aii.utilxi.sld.XIRuntimeManagementServer;
import com.sap.mw.jco.JCO;

import java.util.Locale;

/**
 * Wrapper for the XI Business Process Engine of a Business System.
 * 
 * see also {@link com.sap.aii.rwb.core.BusinessSystem}
 * 
 **/
public class XIBusinessProcessEngine extends XIAbapRTCComponent implements
        XIBusinessProcessEngineMBean {
    private static final Logger log = Logger
            .getLogger(XIBusinessProcessEngine.class.getName());

    /**
     * Supported moni functions array for BPE {s}
     */
    private static final char[] JUST_SELFTEST = { 's' };

    /**
     * MoniFunctions with: {s}
     * 
     * see also {@link com.sap.aii.rwb.util.MoniFunctions}
     * 
     **/
    protected final static MoniFunctions bpeMoniFunctions = new MoniFunctions(
            JUST_SELFTEST);

    /**
     * Constructor - sets name from BusinessSystem
     * and type XI BusinessProcessEngine
     * 
     * see also {@link com.sap.aii.rwb.core.BusinessSystem} 
     **/
    public XIBusinessProcessEngine(BusinessSystem bs, XIRuntimeManagementServer rwb) {
        // The engine takes the business system's name key as its own name, so an engine and its
        // business system share a name and differ only in type.
        super(bs.getName().getKeyProperty("name"), XIBusinessProcessEngineMBean.TYPE_STRING);
        copyProperties(bs, rwb);
    }

    /**
     * returns instance of static protected moniFunctions -  {s}
     * 
     * see also {@link com.sap.aii.rwb.util.MoniFunctions}
     * 
     **/

    public MoniFunctions getMoniFunctions() {
        return bpeMoniFunctions;
    }

    /**
     * This method returns the key that is used by the constructCaption method
     * to generate the translated caption.
     * @return key for caption construction (to be used with BabelMessage).
     */
    protected String getKeyForCaption() {
        return "bpeCaption";
    }

    public TestResult selftest(Locale locale) throws OperationFailedException {
        JaycoConnector connector = null;
        TestResult res = null;
        final String METHOD = "selftest()";
        log.debug(METHOD + ": entering");

        // The cast assumes the connector is a JaycoConnector; if getConnector returns another type
        // it fails here, before the try block.
        connector = (JaycoConnector) this.getConnector(locale);
        JCO.Client mConnection = null;
        try {
            res = connector.selftestBPE();
        }
        finally {
            // The disconnect runs even when the selftest throws, so the JCO connection is not left
            // open. A null connector would make instanceof false and skip it, but in that case
            // selftestBPE would already have thrown.
            if (connector instanceof JaycoConnector) {
                mConnection = connector.getJaycoClient();
                if (mConnection != null) {
                    mConnection.disconnect();
                }
            }
        }
        log.debug(METHOD + ": exiting");
        return res;
    }

}
