package com.sap.aii.rwb.rtcheck;

import com.sap.aii.utilxi.rtcheck.j2ee.DefaultRTCServlet;

/**
 * Runtime check of the workbench itself, served at its runtime-check path (/rwb/rtc): answers the
 * ping and self-test of the monitoring (GRMG requests) for the component type RWB.
 */
public class RuntimeCheckServlet extends DefaultRTCServlet {

    private static final long serialVersionUID = 1L;

    /**
     * Reports RWB, inherited from the base servlet, as the component type for the runtime check.
     */
    public String getComponentType() {
        return RWB;
    }
}
