/*
 * Implements the lock service on top of the engine's logical locking. initialize reads the
 * activation property, looks up the logical locking factory through JNDI and creates a
 * LogicalLocking for the "XI" namespace. lock and unlock then build a lock name from the
 * namespace, lock domain and sub domain key, and a lock argument from the key elements, and pass
 * both to the engine with the same lifetime and exclusive mode. Engine failures are turned into
 * LockServiceException. initialize must run before lock or unlock while locking is activated,
 * because only it sets iLogicalLocking; destroy clears that reference again.
 */
package com.sap.aii.utilxi.lock.core;

import com.sap.aii.utilxi.lock.api.LockService;
import com.sap.aii.utilxi.lock.api.LockServiceException;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.engine.frame.core.locking.LockException;
import com.sap.engine.frame.core.locking.TechnicalLockException;
import com.sap.engine.services.applocking.LogicalLocking;
import com.sap.engine.services.applocking.LogicalLockingFactory;

import javax.naming.Context;
import javax.naming.InitialContext;

public class LockServiceImpl implements LockService {

    /**
     * Logger for this class.
     */
    private static final Logger sLogger = Logger.getLogger(LockServiceImpl.class.getName());

    /**
     * Passed to the factory as the namespace and also used as the first element of every lock
     * name, so all names derived here start from the same prefix.
     */
    private static String sLockNamespace = "XI";
    private static String sLockNamespaceDescription = "SAP Exchange Infrastructure";

    /**
     * Masking of wildcard characters for the lock name and lock argument.
     */
    private static final int sIndexOfOrig = 0;
    /**
     * Each row of sMasks is a pair: column sIndexOfOrig holds the character to replace, column
     * sIndexOfMask the replacement.
     */
    private static final int sIndexOfMask = 1;
    private static final char[][] sMasks = {
        {'*','#'}
    };

    /**
     * Used by initialize only when the activation property is absent, so locking is on unless it
     * is configured otherwise.
     */
    private static boolean sDefaultActivation = true;

    private boolean iIsActivated;
    private boolean isActivated() {
        return iIsActivated;
    }
    /**
     * lock and unlock check this first and return without touching the engine when it is true.
     */
    private boolean isDeactivated() {
        return !isActivated();
    }

    /**
     * Set only by initialize and cleared by destroy; it stays null until initialize completes its
     * lookup.
     */
    private LogicalLocking iLogicalLocking;
    private LogicalLocking getLogicalLocking() {
        return iLogicalLocking;
    }

    // locking service //////////////////////////////////////////////////////////

    public void initialize() throws LockServiceException {
        String lPrefix = "Initialize locking service " + this + " ... ";
        sLogger.log(Level.FINEST, lPrefix);

        try {
            // Boolean.valueOf yields true only for "true" in any letter case, so a value such as
            // "yes" or "1" deactivates locking.
            String lIsActivated = AIIProperties.getInstance().getProperty("com.sap.aii.util.server.lock.activation");
            if (lIsActivated == null) {
                sLogger.log(Level.FINEST, lPrefix + "Did not find property \"" + "com.sap.aii.util.server.lock.activation" + "\". Using default value: " + sDefaultActivation);
                iIsActivated = sDefaultActivation;
            }
            else {
                sLogger.log(Level.FINEST, lPrefix + "Found property \"" + "com.sap.aii.util.server.lock.activation" + "\". Its value is: " + lIsActivated);
                iIsActivated = Boolean.valueOf(lIsActivated).booleanValue();
            }

            String lMsg = lPrefix + ( iIsActivated ? "Locking service is activated!" : "Locking service is deactivated!" );
            sLogger.log(Level.INFO, lMsg);

            sLogger.finest(lPrefix + "Looking up locking service ...");

            // The JNDI lookup runs even when locking is deactivated, so a failed lookup still
            // makes initialize throw.
            Context lInitialContext = new InitialContext();
            sLogger.finest(lPrefix + "Got initial context.");

            String lJndiName = "LogicalLockingFactory";
            sLogger.finest(lPrefix + "Looking up \"" + lJndiName + "\"");
            LogicalLockingFactory lLlf = (LogicalLockingFactory)lInitialContext.lookup(lJndiName);
            sLogger.finest(lPrefix + "Got logical locking factory.");

            LogicalLocking lLl = lLlf.createLogicalLocking(sLockNamespace,sLockNamespaceDescription);
            sLogger.finest(lPrefix + "Got logical locking for namespace \"" + sLockNamespace + "\".");

            sLogger.finest(lPrefix + "LogicalLocking.MAX_NAME_LENGTH = " + LogicalLocking.MAX_NAME_LENGTH);
            sLogger.finest(lPrefix + "LogicalLocking.MAX_ARGUMENT_LENGTH = " + LogicalLocking.MAX_ARGUMENT_LENGTH);

            iLogicalLocking = lLl;

            sLogger.finest(lPrefix + "Looking up locking service ...DONE.");
            sLogger.log(Level.FINEST, lPrefix + "DONE.");
        }

        catch (Exception e) {
            // Any failure, including a failed lookup or cast, becomes an unexpected-error
            // exception whose details carry the full stack trace.
            String lMessage = e.getMessage();
            String lStacktrace = HelperFunctions.getStackTraceAsString(e);
            sLogger.log(Level.FINEST, lPrefix + "FAILED!" + "\nmessage: " + lMessage + "\nstack trace:\n" + lStacktrace);
            throw LockServiceException.newUnexpectedError(lMessage, lStacktrace);
        }
    }

    public void destroy() throws LockServiceException {
        String lPrefix = "Destroy locking service " + this + " ... ";
        sLogger.log(Level.FINEST, lPrefix);

        try {
            // After this, lock and unlock need initialize again while locking is activated,
            // because the engine reference is gone.
            iLogicalLocking = null;

            sLogger.finest(lPrefix + "Released locking service.");
            sLogger.log(Level.FINEST, lPrefix + "DONE.");
        }

        catch (Exception e) {
            String lMessage = e.getMessage();
            String lStacktrace = HelperFunctions.getStackTraceAsString(e);
            sLogger.log(Level.FINEST, lPrefix + "FAILED!" + "\nmessage: " + lMessage + "\nstack trace:\n" + lStacktrace);
            throw LockServiceException.newUnexpectedError(lMessage, lStacktrace);
        }
    }

    // locking //////////////////////////////////////////////////////////////////

    public static void main(String[] args) {
        // Prints each command-line argument next to its masked form, for example "A*B -> A#B".
        System.out.println("Masking " + args.length + " strings:");
        for (int i = 0; i < args.length; i++)
            System.out.println(i+1 + " " + args[i] + " -> " + mask(args[i]));
        System.out.println("DONE.");
    }

    /**
     * With the single pair in sMasks, every '*' in aString becomes '#'; for example "ID*1" gives
     * "ID#1".
     */
    private static String mask(String aString) {
        String lMasked = null;
        for (int m = 0; m < sMasks.length; m++)
            lMasked = aString.replace(sMasks[m][sIndexOfOrig], sMasks[m][sIndexOfMask]);
        return lMasked;
    }

    public void lock(String aLockDomain,
                     String aSublockDomainKey,
                     String[] aKeyElements)
        throws LockServiceException {
        String lPrefix = "lock(String aLockDomain, String aTypeId, String[] aKeyElements): ";

        // No lock is taken and no exception is raised when deactivated, so callers proceed as if
        // the lock were granted.
        if (isDeactivated()) {
            sLogger.finest(lPrefix + "Locking is deactivated.");
            return;
        }

        String lLockName;
        String lLockArg;
        String lUniformKey;
        // The name identifies the lock domain; a null aLockDomain or aSublockDomainKey is passed
        // to deriveUniformKey like any other element.
        String[] lIdsOfLockDomain = new String[] {sLockNamespace,
                                                  aLockDomain,
                                                  aSublockDomainKey};
        
        // lifetime 2 and exclusive mode 'X'
        byte lLockLifetime = 2;
        // Lifetime 2 and mode 'X' must match the values in unlock, or unlock would address a
        // different lock.
        char lLockMode = 'X';

        // derive lock name and argument ////////////////////////////////////////
        {
            sLogger.finest(lPrefix + "Deriving name part of lock");
            // The name is bounded by MAX_NAME_LENGTH, upper-cased and then masked, so domains
            // differing only in letter case share one lock.
            lLockName = mask(HelperFunctions.deriveUniformKey(lIdsOfLockDomain, LogicalLocking.MAX_NAME_LENGTH).toUpperCase());
            sLogger.finest(lPrefix + "Name part is: " + lLockName);

            sLogger.finest(lPrefix + "Deriving argument part of lock");
            // Unlike the name, the argument is not upper-cased here; it is bounded by
            // MAX_ARGUMENT_LENGTH before masking.
            lLockArg  = mask(HelperFunctions.deriveUniformKey(aKeyElements, LogicalLocking.MAX_ARGUMENT_LENGTH));
            sLogger.finest(lPrefix + "Argument part is: " + lLockArg);

            // Joined only for log messages and exception texts; the engine receives name and
            // argument separately.
            lUniformKey = lLockName + "||" + lLockArg;
        }

        // lock /////////////////////////////////////////////////////////////////
        try {
            sLogger.finest("Calling lock for " + lUniformKey+ " ...");
            iLogicalLocking.lock(lLockLifetime, lLockName, lLockArg, lLockMode);
            sLogger.finest("Calling lock ... DONE.");
        }
        catch (LockException e) {
            // A collision user name selects the exception subtype: null gives the user-unknown
            // variant, otherwise the user-known variant, whose factory upper-cases the name.
            String lForeignUser = e.getCollisionUserName();
            if (lForeignUser == null) {
                String lDetails = e.getMessage();

                sLogger.finest(lPrefix + "Lock not granted for object " + lUniformKey + "!");
                throw LockServiceException.newLockNotGranted(lUniformKey);
            }
            else {
                String lDetails = e.getMessage();

                sLogger.finest(lPrefix + "Lock not granted for object " + lUniformKey + "!"
                              + " Foreign user is " + lForeignUser);

                throw LockServiceException.newLockNotGranted(lUniformKey, lForeignUser);
            }
        }
        catch (TechnicalLockException e) {
            // Technical failures are reported as unexpected errors with the whole throwable text
            // as details, unlike a refused lock, which is reported at INFO level.
            String lExceptionAsString = HelperFunctions.getThrowableAsString(e);
            String lMsg = lPrefix + "Caught technical lock exception";
            sLogger.debug(lMsg + ": "+ lExceptionAsString);
            throw LockServiceException.newUnexpectedError(lMsg, lExceptionAsString);
        }
    }

    public void unlock(String aLockDomain,
                       String aSublockDomainKey,
                       String[] aKeyElements)
        throws LockServiceException {
        String lPrefix = "unlock(String aLockDomain, String aTypeId, String[] aKeyElements): ";

        // Mirrors lock: when deactivated nothing was locked, so nothing is released.
        if (isDeactivated()) {
            sLogger.finest(lPrefix + "Locking is deactivated.");
            return;
        }

        String lLockName;
        String lLockArg;
        String lUniformKey;
        String[] lIdsOfLockDomain = new String[] {sLockNamespace,
                                                  aLockDomain,
                                                  aSublockDomainKey};

        // lifetime 2 and exclusive mode 'X', as used for locking
        byte lLockLifetime = 2;
        char lLockMode = 'X';
        // Passed to the engine's unlock together with the lifetime, name, argument and mode.
        boolean lSynchronous = true;

        // derive lock name and argument ////////////////////////////////////////
        {
            sLogger.finest(lPrefix + "Deriving name part of lock");
            // The name and argument are derived exactly as in lock, so the same inputs address the
            // same lock.
            lLockName = mask(HelperFunctions.deriveUniformKey(lIdsOfLockDomain, LogicalLocking.MAX_NAME_LENGTH).toUpperCase());
            sLogger.finest(lPrefix + "Name part is: " + lLockName);

            sLogger.finest(lPrefix + "Deriving argument part of lock");
            lLockArg  = mask(HelperFunctions.deriveUniformKey(aKeyElements, LogicalLocking.MAX_ARGUMENT_LENGTH));
            sLogger.finest(lPrefix + "Argument part is: " + lLockArg);

            lUniformKey = lLockName + "||" + lLockArg;
        }

        // unlock ///////////////////////////////////////////////////////////////

        try {
            sLogger.finest("Calling unlock for " + lUniformKey+ " ...");
            iLogicalLocking.unlock(lLockLifetime, lLockName, lLockArg, lLockMode, lSynchronous);
            sLogger.finest("Calling unlock ... DONE.");
        }
        catch (TechnicalLockException e) {
            String lExceptionAsString = HelperFunctions.getThrowableAsString(e);
            String lMsg = lPrefix + "Caught technical lock exception";
            sLogger.debug(lMsg + ": "+ lExceptionAsString);
            throw LockServiceException.newUnexpectedError(lMsg, lExceptionAsString);
        }
    }

    // internal access to datamember iLogicalLocking ////////////////////////////

    public LogicalLocking getInternalLockingImplementation() {
        // Returns null before initialize has set the engine reference and after destroy.
        return iLogicalLocking;
    }

}
