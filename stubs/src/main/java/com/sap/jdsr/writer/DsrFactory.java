// Stand-in for the distributed-statistics library: creates empty passports.
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.DSRPassport;

public final class DsrFactory {

    private DsrFactory() {
    }

    public static DsrIPassport makeDsrPassport() {
        return new DSRPassport();
    }
}
