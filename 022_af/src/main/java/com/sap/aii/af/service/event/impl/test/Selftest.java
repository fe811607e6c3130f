package com.sap.aii.af.service.event.impl.test;

import com.sap.aii.af.service.event.impl.J2EEResource;
import com.sap.aii.af.service.trace.Trace;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Properties;

/**
 * This is the selftest functionality available for the event manager.
 * The selftest can be enabled or disabled via an internal property in
 * the configuration system. If enabled, an initial set of consumers is
 * set up. These consumers receive the test events via the event manager.
 * A list of all received asynchronous events is kept internally. This
 * list can be directly accessed by a tester, e.g. to periodically check
 * if test events arrived the system.
 */

public class Selftest {

    /** Version info for this class. */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/event/impl/test/Selftest.java#1 $";

    /** Static trace object for the class. */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /** Switch to enable ist selftest functionality. Default is disabled. */
    private boolean enabled = false;

    private int nrOfInstances = 0;

    /** List for incoming test events */
    private LinkedList asyncResults = null;

    private static Selftest instance = null;

    /**
     * Lazily created singleton. Synchronized so that concurrent first calls build only one
     * instance.
     */
    public static synchronized Selftest getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        if (instance == null) {
            instance = new Selftest();
        }

        TRACE.exiting(SIGNATURE, instance);
        return instance;
    }

    public void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);

        // The next getInstance builds a fresh instance and rereads the configuration. Consumers
        // registered earlier keep reporting to this old object.
        instance = null;

        TRACE.exiting(SIGNATURE);
    }

    private Selftest() {
        final String SIGNATURE = "Selftest()";
        TRACE.entering(SIGNATURE);

        // Any failure while reading the configuration leaves the selftest disabled with zero
        // instances, and construction still succeeds.
        try {
            J2EEResource r = new J2EEResource();
            java.util.Properties internal =
                r.getConfigManager().getMultiPropertyLine("internal");

            String mode = internal.getProperty("event.selftest.mode");
            // Only "true", in any case, enables the selftest. A missing or different value leaves
            // it disabled.
            if ((mode != null) && (mode.equalsIgnoreCase("true"))) {
                TRACE.debugT(SIGNATURE, "Selftest is enabled via internal property...");
                enabled = true;
                String number = internal.getProperty("event.selftest.instances");
                if (number != null) {
                    try {
                        // Negative counts are clamped to zero, and non-numeric text keeps the
                        // initial zero. For example, "-3" gives 0 and "abc" gives 0.
                        nrOfInstances = Integer.parseInt(number);
                        if (nrOfInstances < 0) {
                            nrOfInstances = 0;
                        }
                    }
                    catch (NumberFormatException e) {
                        // wrong number, let it be zero
                    }
                }
                TRACE.debugT(SIGNATURE, "Selftest number of instances set to {0}",
                    new Object[] {new Integer(nrOfInstances)});
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "exception during instantiation of AF event selftest - ignoring this but no selftest will be available");
        }

        // Created outside the try so the list is never null, even when configuration failed. The
        // result methods rely on this.
        asyncResults = new LinkedList();

        TRACE.exiting(SIGNATURE);
    }

    /** Interface method: get the current setting of the enabled switch */
    public boolean isEnabled() {
       return enabled;
    }

    /** Interface method: get the configured number of consumer instances. */
    public int getNrOfInstances() {
       return nrOfInstances;
    }

    /** Initialize the selftest objects. */
    public void initSelftest() {
        final String SIGNATURE = "initSelftest()";
        TRACE.entering(SIGNATURE);
        try {

            if (enabled) {
                // Each consumer registers separately, so one test event produces nrOfInstances
                // results. Calling this again registers another full set.
                for (int i = 0; i < nrOfInstances; i++) {
                    Consumer c = new Consumer(this);
                    c.registerForEvent();
                }
            }
            else {
                TRACE.debugT(SIGNATURE, "Selftest is not enabled, doing nothing...");
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "exception during initialization of AF event selftest - ignoring this but no selftest will be available");
        }
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Method to set the result of an asynchronous event ("call-back")
     */
    public synchronized void asyncResultSet(String s) {
        asyncResults.add(s);
    }

    /**
     * Method to get all results of an asynchronous event ("call-back")
     * at once.
     */
    public synchronized String[] asyncResultsGet() {
        // Returns a snapshot copy, and later additions do not change the returned array.
        String[] result = new String[asyncResults.size()];
        ListIterator iter = asyncResults.listIterator();
        int i = 0;
        while (iter.hasNext()) {
            result[i++] = (String) iter.next();
        }
        return result;
    }

    /** Method to clear the list of results for "asynchronous call-backs". */
    public synchronized void asyncResultsClear() {
        asyncResults.clear();
    }
}
