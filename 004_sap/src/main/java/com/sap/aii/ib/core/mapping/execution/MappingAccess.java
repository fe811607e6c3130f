package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.mapping.api.AbstractHelper;
import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.log.api.Level;

/**
 * This class allows access to the mapping service api
 *
 */
public class MappingAccess {

    /**
     * Standard constructor.
     */
    private MappingAccess() {
    }

    /**
     * Returns the AbstractHelper interface for
     * accessing mapping support resources like other
     * references. Messages are discarded.
     *
     * @param aClassLoader classloader to be used for
     * class loading
     * @param aTrace the trace object.
     * @return the helper interface.
     */
    public static AbstractHelper getHelper(ClassLoader aClassLoader, AbstractTrace aTrace) {
        // A no-op messenger: isLoggable is always false and messages are dropped. The helper still
        // writes to its own logger.
        return MappingAccess.getHelper(aClassLoader, aTrace, new Messenger() {
                public boolean isLoggable(Level level) {
                    return false;
                }

                public void addMessage(Level level, String message, Throwable th) {
                }

                public void addMessage(Level level, String message) {
                }
            });
    }

    /**
     * Returns the AbstractHelper interface for
     * accessing mapping support resources like other
     * references.
     *
     * @param aClassLoader classloader to be used for
     * class loading
     * @param aTrace the trace object.
     * @param aMessenger the messenger for logging messages.
     * @return the helper interface.
     */
    public static AbstractHelper getHelper(ClassLoader aClassLoader, AbstractTrace aTrace, Messenger aMessenger) {
        // No null checks are made. A null class loader or messenger fails only on first use, when
        // a resource is resolved.
        return new MappingHelper(aClassLoader, aTrace, aMessenger);
    }
}
