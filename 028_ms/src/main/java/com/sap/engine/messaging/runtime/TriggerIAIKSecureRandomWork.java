/*
 * Work run once that fetches the IAIK default SecureRandom, draws a single long from it and logs
 * how long that took, so whatever setup the generator does on first use happens inside this work.
 * Any exception is only logged as a warning, and release has nothing to stop.
 */
package com.sap.engine.messaging.runtime;

import com.sap.engine.messaging.impl.util.Trace;

import iaik.security.random.SecRandom;

import java.security.SecureRandom;

public class TriggerIAIKSecureRandomWork extends AbstractMSWork {

    public static final String VERSION_ID =
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/TriggerIAIKSecureRandomWork.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    public TriggerIAIKSecureRandomWork() {
        super();
        workName = "TriggerIAIKSecureRandom";
    }

    public void release() {
    }

    public void run() {
        final String SIGNATURE = "run()";

        // Holds the start time, then is overwritten with the elapsed milliseconds.
        long millis = System.currentTimeMillis();
        TRACE.debugT(SIGNATURE, "Creating SecureRandom...");
        try {
            SecureRandom sr = SecRandom.getDefault();
            // The drawn value is discarded; only the call's side effect and its timing matter.
            sr.nextLong();
            millis = System.currentTimeMillis() - millis;
            TRACE.debugT(SIGNATURE, "Creating SecureRandom finished"
                    + " after " + millis + " milliseconds.");
        } catch (Exception t) {
            TRACE.warningT(SIGNATURE, "Couldn't create IAIK SecureRandom"
                    + ", due to " + t + ".");
        }
    }
}
