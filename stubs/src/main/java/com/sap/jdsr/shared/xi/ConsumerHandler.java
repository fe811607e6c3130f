// Stand-in for the distributed statistics records library (outside code): keeps the passport of
// the action running on the current thread.
package com.sap.jdsr.shared.xi;

public final class ConsumerHandler {

    private static final ThreadLocal<byte[]> PASSPORT = new ThreadLocal<byte[]>();

    private ConsumerHandler() {
    }

    public static void startAction(byte[] passport, String switchId) {
        PASSPORT.set(passport);
    }

    public static void endAction() {
        PASSPORT.remove();
    }
}
