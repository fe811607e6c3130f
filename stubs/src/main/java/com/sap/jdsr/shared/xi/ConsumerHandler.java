// Stand-in for the distributed-statistics library: starts an action under a received passport
// (sets it on the current thread) and ends it (removes it).
package com.sap.jdsr.shared.xi;

import com.sap.jdsr.passport.EncodeDecode;
import com.sap.jdsr.shared.DsrRegistry;

public final class ConsumerHandler {

    private ConsumerHandler() {
    }

    public static void startAction(byte[] passport, String actionKey) {
        DsrRegistry.getDsrPassportProvider().setDSRPassport(EncodeDecode.decodeBytePassport(passport));
    }

    public static void endAction() {
        DsrRegistry.getDsrPassportProvider().setDSRPassport(null);
    }
}
