// Stand-in for the distributed-statistics library: hands out the passport provider, which keeps
// one passport per thread.
package com.sap.jdsr.shared;

import com.sap.jdsr.writer.DsrIPassport;

public final class DsrRegistry {

    static final ThreadLocal<DsrIPassport> CURRENT = new ThreadLocal<DsrIPassport>();

    private static final DsrIPassportProvider PROVIDER = new DsrIPassportProvider() {
        public DsrIPassport getDSRPassport() {
            return CURRENT.get();
        }

        public void setDSRPassport(DsrIPassport passport) {
            CURRENT.set(passport);
        }
    };

    private DsrRegistry() {
    }

    public static DsrIPassportProvider getDsrPassportProvider() {
        return PROVIDER;
    }
}
