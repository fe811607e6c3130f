/*
 * Wraps the server's protection domain context, which the constructor reaches once through a JNDI
 * lookup. It grants and clears permissions, reads the protection domain and component stacks of
 * the current call, and tests whether a named domain, a named component or a given Permission is
 * present or implied. The grant, clear and stack-reading methods all go through the
 * protectionDomainContext field, so an instance is usable only once construction has succeeded.
 * The two static checks use the standard Java AccessController instead and need no instance. The
 * check methods record each outcome as a positive or negative count on the PERMISSION inspection
 * from MonitorFactory, apart from early returns on null input; the system-level grant hands its
 * work to a PermissionThread and blocks on a shared lock object until that thread reports it has
 * finished.
 */
package com.sap.aii.security;

import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.monitor.Inspection;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.security.AuthorizationContext;
import com.sap.engine.interfaces.security.ProtectionDomainContext;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.lib.security.ProtectedProtectionDomain;
import com.sap.engine.lib.security.domain.ProtectionDomainFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.Serializable;
import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Permission;
import java.security.ProtectionDomain;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This class deals with permissions.
 */
public class PermissionManager implements Serializable {
    // Location is used for tracing
    private static final Location LOCATION = Location.getLocation(PermissionManager.class);
    /**
     * Every error and debug message of this class is written to this category together with
     * LOCATION, so all its output lands in one place.
     */
    private final static Category CATEGORY = Categories.SECURITY_ROOT;

    // String used to lookup SecurityContext
    private static final String JNDI_LOOKUP_NAME_SECURITY = "security";

    // permission context
    private ProtectionDomainContext protectionDomainContext = null;

    /**
     * Looks up the security context and obtains the protection domain context.
     *
     * @exception PermissionException
     */
    public PermissionManager() throws PermissionException {
        // Each failure checked in the constructor ends in a PermissionException, so a constructor
        // that returns normally always leaves a non-null protectionDomainContext behind.
        final String METHOD = "PermissionManager: PermissionManager()";

        // The outer try turns the two exception types the lookup can raise into
        // PermissionException, while the explicit null checks inside it throw PermissionException
        // directly.
        try {
            // get the security context in order to access permission and identity contexts
            SecurityContext securityContext = null;
            // The caller's context class loader is saved here so it can be put back once the
            // lookup is done.
            ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();

            try {
                // Switching the context class loader to this class's loader means the
                // InitialContext and its lookup see the classes visible to this component, rather
                // than those of whichever thread happened to create the object.
                Thread.currentThread().setContextClassLoader(PermissionManager.class.getClassLoader());

                // A fresh InitialContext with the default environment is created on each
                // construction, since no properties are passed.
                Context cont = new InitialContext();
                // The cast throws ClassCastException when the name is bound to some other type,
                // and a failed lookup raises NamingException; both are caught below and rethrown
                // as PermissionException.
                securityContext = (SecurityContext) cont.lookup(JNDI_LOOKUP_NAME_SECURITY);
            } finally {
                // The loader is restored in finally so the calling thread gets its own loader back
                // even when the lookup or the cast throws.
                Thread.currentThread().setContextClassLoader(old_context_classloader);
            }

            // no security context available
            if (securityContext == null) {
                // Reached when the lookup completed but returned null instead of a
                // SecurityContext.
                throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {"PermissionException", METHOD, "A naming exception is encountered, couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. The SecurityContext == NULL."}, null);
            }

            // no authorization context available
            AuthorizationContext authorizationContext = securityContext.getAuthorizationContext();

            // The three null checks run in this order because each context is obtained from the
            // one before it, and the first null stops construction.
            if (authorizationContext == null) {
                throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {"PermissionException", METHOD, "Couldn't instantiate the AuthorizationContext. The AuthorizationContext == NULL."}, null);
            }

            // no protection domain context available
            protectionDomainContext = authorizationContext.getProtectionDomainContext();

            if (protectionDomainContext == null) {
                // Once past this check the field is known to be non-null, and the instance methods
                // below use it without checking again.
                throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {"PermissionException", METHOD, "Couldn't instantiate the protectionDomainContext. The protectionDomainContext == NULL."}, null);
            }
        } catch (ClassCastException classCastException) {
            // error occured during security context ClassCastException
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "Keystore.PermissionManager: PermissionManager()", 
                                   "ClassCastException. (SecurityContext)cont.lookup( JNDI_LOOKUP_NAME_SECURITY ): {0}.", 
                                   new Object[] {JNDI_LOOKUP_NAME_SECURITY}, 
                                   classCastException);
            // The cast failure is logged with its stack trace and then converted, keeping the
            // original exception as the cause of the PermissionException.
            throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {"ClassCastException", METHOD, "(SecurityContext)cont.lookup( JNDI_LOOKUP_NAME_SECURITY ): " + JNDI_LOOKUP_NAME_SECURITY + ". Message: " + classCastException.getLocalizedMessage() + ". To-String: " + classCastException.toString() + "."}, classCastException);
        } catch (NamingException namingException) {
            // error occured during security context naming exception
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.PermissionManager: PermissionManager()", 
                                   "NamingException. A naming exception is encountered, couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. Message: {0}. Explanation: {1}. To-String: {2}.", 
                                   new Object[] {namingException.getLocalizedMessage(), namingException.getExplanation(), namingException.toString()}, 
                                   namingException);
            // The NamingException message, explanation and text go both into the log entry and
            // into the message parameters of the thrown exception.
            throw new PermissionException(LOCATION, "PermissionResourceAccessor_0100", new Object[] {"NamingException", METHOD, "A naming exception is encountered, couldn't instantiate the com.sap.engine.interfaces.security.SecurityContext. Message: " + namingException.getLocalizedMessage() + ". Explanation: " + namingException.getExplanation() + ". To-String: "  + namingException.toString() + "."}, namingException);
        }
    }

    /**
     * Grants one permission to a protection domain.
     *
     * @param protectionDomain protection domain
     * @param permission permission
     * @param permissionTarget permission target
     * @param permissionAction permission action
     *
     * @return true, if the permission was granted. Otherwise, false.
     */
    public boolean grantPermission(String protectionDomain, String permission, String permissionTarget, String permissionAction) {
        final String METHOD = "PermissionManager: grantPermission( String, String, String, String )";

        // The debug check keeps the argument array from being built when debug tracing is off; the
        // same guard wraps every debug message in this class.
        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                            "PermissionManager.PermissionManager: grantPermission( String, String, String, String )", 
                            "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", 
                            new Object[] {protectionDomain, permission, permissionTarget, permissionAction});
        }

        // Stays false unless the context call returns normally. A SecurityException leaves it
        // false and is only logged, so callers learn of the failure from the return value alone,
        // while exceptions of other types are not caught and reach the caller.
        boolean permissionGranted = false;

        try {
            // The four strings are passed unchanged to the server's protection domain context;
            // nothing here checks them for null or empty values.
            protectionDomainContext.grantPermission(protectionDomain, permission, permissionTarget, permissionAction);
            permissionGranted = true;
        } catch (SecurityException securityException) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.PermissionManager: grantPermission( String, String, String, String )", 
                                   "java.lang.SecurityException. A java.lang.SecurityException encountered, couldn't grant permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; Permission-Action: {3}. Message: {4}. To-String: {5}.", 
                                   new Object[] {protectionDomain, permission, permissionTarget, permissionAction, securityException.getLocalizedMessage(), securityException.toString()}, 
                                   securityException);
        }

        return permissionGranted;
    }

    /**
     * Grants one permission to a system-level protection domain.
     *
     * @param protectionDomain protection domain
     * @param permission permission
     * @param permissionTarget permission target
     * @param permissionAction permission action
     *
     * @return true, if the permission was granted. Otherwise, false.
     */
    public boolean grantPermissionSystemLevel(String protectionDomain, String permission, String permissionTarget, String permissionAction) {
        final String METHOD = "PermissionManager: grantPermissionSystemLevel( String, String, String, String )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY,
                            "PermissionManager.PermissionManager: grantPermissionSystemLevel( String, String, String, String )", 
                            "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", 
                            new Object[] {protectionDomain, permission, permissionTarget, permissionAction});
        }

        // declare and initialize the permission thread used to grant the permission
        PermissionThread permissionThread = null;
        // Stays false when no PermissionThread could be created; otherwise it takes whatever the
        // thread object reports once waiting has ended.
        boolean isPermissionGrated = false;

        // Every call that can throw while handing off the grant sits in this block; the result is
        // read afterwards, outside it, so it is read on both the normal and the exceptional path.
        try {
            // start a permission thread and wait for proceeding the permission by the called thread.
            String synchronizationToken = "syn";
            // The PermissionThread gets the same context and arguments that grantPermission would
            // use, plus the token object it shares with this method as a monitor for signalling
            // completion.
            permissionThread = new PermissionThread(protectionDomainContext,
                                                    synchronizationToken, 
                                                    protectionDomain, 
                                                    permission, 
                                                    permissionTarget, 
                                                    permissionAction);
            // start thread with an system thread, grant a system permission.
            SecurityServiceFrame.getThreadSystem().startThread(permissionThread, true);

            // wait, as long the called thread has processed the thread or the called thread has thrown an exception.
            synchronized (synchronizationToken) {
                // The status is tested before each wait, so no wait happens if the thread has
                // already finished, and a wake-up without the status set simply waits again. While
                // waiting, the monitor on the token is released so the other thread can acquire
                // it.
                while (!permissionThread.getProcessedStatus()) {
                    synchronizationToken.wait();
                }
            }
        } catch (InterruptedException interruptedException) {
            // error occured during permission interrupted exception
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager Method: PermissionManager: grantPermissionSystemLevel( String, String, String, String )", 
                                   "InterruptedException. Another thread has interrupted the current thread. The interrupted status of the current thread is cleared when this exception is thrown. Message: {0}. To-String: {1}.", 
                                   new Object[] {interruptedException.getLocalizedMessage(), interruptedException.toString()}, 
                                   interruptedException);
        } catch (PermissionException permissionException) {
            // A PermissionException from the calls in the try block is logged with the same
            // wording as grantPermission uses. If it came from the PermissionThread constructor,
            // permissionThread is still null and the method returns false.
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.PermissionManager: grantPermissionSystemLevel( String, String, String, String )", 
                                   "java.lang.SecurityException. A java.lang.SecurityException encountered, couldn't grant permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; Permission-Action: {3}. Message: {4}. To-String: {5}.", 
                                   new Object[] {protectionDomain, permission, permissionTarget, permissionAction, permissionException.getLocalizedMessage(), permissionException.toString()}, 
                                   permissionException);
        }

        // This step also runs after an interruption: the thread object is then read without
        // further waiting, so the result reflects whatever state the thread had reached at that
        // moment.
        if (permissionThread != null) {
            // An error raised inside the worker thread is handed back through getThrowable rather
            // than thrown here. It is logged below and does not change the granted flag read on
            // the next line.
            Throwable throwable = permissionThread.getThrowable();
            // The granted flag comes from the thread object and is not computed here, so a true
            // result means the worker itself reported success.
            isPermissionGrated = permissionThread.isPermissionGrated();

            // if an throwable has returned, log the returned throwable.
            if (throwable != null) {
                // log the returned error
                CATEGORY.logThrowableT(Severity.ERROR,
                                       LOCATION,
                                       "PermissionManager Method: PermissionManager: grantPermissionSystemLevel( String, String, String, String )", 
                                       "Failed to grant permission. Message: {0}. To-String: {1}.", 
                                       new Object[] {throwable.getLocalizedMessage(), throwable.toString()}, 
                                       throwable);
            }
        }

        return isPermissionGrated;
    }

    /**
     * Clears one permission.
     *
     * @param protectionDomain protection domain
     * @param permission permission
     * @param permissionTarget permission target
     * @param permissionAction permission action
     *
     * @return true, if the permission was cleared. Otherwise, false.
     */
    public boolean clearPermission(String protectionDomain, String permission, String permissionTarget, String permissionAction) {
        final String METHOD = "PermissionManager: clearPermission( String, String, String, String )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: clearPermission( String, String, String, String )", 
                            "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", 
                            new Object[] {protectionDomain, permission, permissionTarget, permissionAction});
        }

        // True only when the context's clear call returns normally; as in grantPermission, a
        // SecurityException is logged and turned into false, and other exception types propagate.
        boolean permissionGranted = false;

        try {
            protectionDomainContext.clearPermission(protectionDomain, permission, permissionTarget, permissionAction);
            permissionGranted = true;
        } catch (SecurityException securityException) {
            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.PermissionManager: clearPermission( String, String, String, String )", 
                                   "java.lang.SecurityException. A java.lang.SecurityException encountered, couldn't clear permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; Permission-Action: {3}. Message: {4}. To-String: {5}.", 
                                   new Object[] {protectionDomain, permission, permissionTarget, permissionAction, securityException.getLocalizedMessage(), securityException.toString()}, 
                                   securityException);
        }

        return permissionGranted;
    }

    /**
     * Returns the ProtectionDomain stack
     *
     * @return Array of ProtectionDomains.
     */
    public ProtectionDomain[] getProtectionDomainStack() {
        final String METHOD = "PermissionManager: getProtectionDomainStack()";
        
        // The array comes straight from the context and is returned as it is, so null and empty
        // stacks both reach the caller. getComponents, by contrast, maps an empty array to null.
        ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();

        if (LOCATION.beDebug()) {
            // Each domain's toString is joined with CRLF into one string for a single debug entry;
            // a null array gives an empty string.
            String protectionDomain = "";

            if (aProtectionDomain != null) {
                for (int i = 0; i < aProtectionDomain.length; i++) {
                    protectionDomain += aProtectionDomain[i].toString() + "\r\n";
                }
            }

            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: getProtectionDomainStack()", 
                            "Protection domains: {0}.", 
                            new Object[] {protectionDomain});
        }
        
        return aProtectionDomain;
    }

    /**
     * Returns the component stack
     *
     * @return Array of component names
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException
     */
    public String[] getComponents() throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "PermissionManager: getComponents()";

        // The component names come from a static call on ProtectionDomainFactory for the current
        // call, not from protectionDomainContext, so this method does not use the instance's
        // context at all.
        String[] aComponentNames = ProtectionDomainFactory.getComponentsOfCurrentCall();

        // Example: an empty array becomes null, while an array holding one name is returned as it
        // is. Callers therefore only need a null check to tell that no component is present.
        if (aComponentNames != null && aComponentNames.length == 0) {
            // transform the empty array into null
            aComponentNames = null;
        }

        if (LOCATION.beDebug()) {
            String componentNames = "";

            if (aComponentNames != null) {
                for (int i = 0; i < aComponentNames.length; i++) {
                    componentNames += aComponentNames[i] + "\r\n";
                }
            }

            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: getComponents()", 
                            "Component names: {0}.", 
                            new Object[] {componentNames});
        }

        return aComponentNames;
    }

    /**
     * Returns the names of the protection domains from the stack.
     *
     * @return Array of names.
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException
     */
    public String[] getProtectionDomainStackNames() throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "PermissionManager: getProtectionDomainStackNames()";

        // Stays null when the context returns no stack; otherwise it holds one name per stack
        // entry, in stack order.
        String[] domainNames = null;
        ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();

        if (aProtectionDomain != null) {
            // Sized to the stack, so index i of the result holds the name of stack entry i.
            domainNames = new String[aProtectionDomain.length];

            for (int i = 0; i < aProtectionDomain.length; i++) {
                try {
                    // The cast goes through Object so it compiles however the two types relate at
                    // compile time. At run time, an entry of any other class throws
                    // ClassCastException.
                    ProtectedProtectionDomain domain = (ProtectedProtectionDomain) (Object) aProtectionDomain[i];
                    // The same getName value is what checkPermissionViaDomainName compares
                    // against, so names returned here can be fed to that check.
                    domainNames[i] = domain.getName();
                } catch (ClassCastException classCastException) {
                    // The first entry that is not a ProtectedProtectionDomain ends the whole
                    // method with the library's SecurityException, and names already collected are
                    // discarded.
                    CATEGORY.logThrowableT(Severity.ERROR,
                                           LOCATION,
                                           "PermissionManager.PermissionManager: getProtectionDomainStackNames()", 
                                           "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. Instead: {0}.", 
                                           new Object[] {aProtectionDomain[i].getClass().getName()}, 
                                           classCastException);
                    throw new com.sap.aii.security.lib.exception.SecurityException(LOCATION, 
                                                                                   "PermissionResourceAccessor_0100", 
                                                                                   new Object[] {"ClassCastException", METHOD, "The ProtectionDomain is not a ProtectedProtectionDomain. Instead: " + aProtectionDomain[i].getClass().getName() + ". " + "Message: " + classCastException.getLocalizedMessage() + ". To-String: " + classCastException.toString() + "."}, 
                                                                                   classCastException);
                }
            }

            // Only a zero-length stack reaches the null conversion, because domainNames is
            // non-null at this point. Example: a stack of length 0 gives null, and a stack of two
            // domains gives an array of two names.
            if (domainNames != null && domainNames.length == 0) {
                // transform the empty array into null
                domainNames = null;
            }
        }

        if (LOCATION.beDebug()) {
            String protectedProtectionDomain = "";

            if (domainNames != null) {
                for (int i = 0; i < domainNames.length; i++) {
                    protectedProtectionDomain += domainNames[i] + "\r\n";
                }
            }

            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: getProtectionDomainStackNames()", 
                            "Protected protection domains: {0}.", 
                            new Object[] {protectedProtectionDomain});
        }

        return domainNames;
    }

    /**
     * Returns all ProtectionDomain from ProtectionDomainContext
     *
     * @return Array of all ProtectionDomains.
     */
    public ProtectionDomain[] getProtectionDomains() {
        final String METHOD = "PermissionManager: getProtectionDomains()";

        // This reads getProtectionDomains of the context rather than the stack that the other
        // methods use, and returns the array as received, null or empty included.
        ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomains();

        if (LOCATION.beDebug()) {
            String protectionDomain = "";

            if (aProtectionDomain != null) {
                for (int i = 0; i < aProtectionDomain.length; i++) {
                    protectionDomain += aProtectionDomain[i].toString() + "\r\n";
                }
            }

            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: getProtectionDomains()", 
                            "Protection domains: {0}.", 
                            new Object[] {protectionDomain});
        }

        return aProtectionDomain;
    }

    /**
     * Returns the current all ProtectedProtectionDomain from ProtectionDomainContext
     *
     * @return Array of all ProtectedProtectionDomains.
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException
     */
    public ProtectedProtectionDomain[] getProtectedProtectionDomain() throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "PermissionManager: getProtectedProtectionDomain()";

        ProtectedProtectionDomain[] aProtectedProtectionDomain = null;
        // The entries are taken from the protection domain stack, the same source as
        // getProtectionDomainStackNames, and each one is cast in place. The result therefore has
        // the stack's length and order.
        ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();

        // Unlike getProtectionDomainStackNames, a zero-length stack yields an empty array here
        // rather than null; only a null stack gives null.
        if (aProtectionDomain != null) {
            aProtectedProtectionDomain = new ProtectedProtectionDomain[aProtectionDomain.length];

            for (int i = 0; i < aProtectionDomain.length; i++) {
                try {
                    // A null stack entry is stored as null, since casting null does not throw.
                    aProtectedProtectionDomain[i] = (ProtectedProtectionDomain) (Object) aProtectionDomain[i];
                } catch (ClassCastException classCastException) {
                    CATEGORY.logThrowableT(Severity.ERROR,
                                           LOCATION,
                                           "PermissionManager.PermissionManager: getProtectedProtectionDomain()", 
                                           "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. Instead: {0}.", 
                                           new Object[] {aProtectionDomain[i].getClass().getName()}, 
                                           classCastException);
                    // As in the names method, a single entry of another type aborts the call with
                    // SecurityException, and no partial array is returned.
                    throw new com.sap.aii.security.lib.exception.SecurityException(LOCATION, 
                                                                                   "PermissionResourceAccessor_0100", 
                                                                                   new Object[] {"ClassCastException", METHOD, "The ProtectionDomain is not a ProtectedProtectionDomain. Instead: " + aProtectionDomain[i].getClass().getName() + ". " + "Message: " + classCastException.getLocalizedMessage() + ". To-String: " + classCastException.toString() + "."}, 
                                                                                   classCastException);
                }
            }
        }

        if (LOCATION.beDebug()) {
            String protectionDomain = "";

            if (aProtectedProtectionDomain != null) {
                for (int i = 0; i < aProtectedProtectionDomain.length; i++) {
                    protectionDomain += aProtectedProtectionDomain[i].toString() + "\r\n";
                }
            }

            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.PermissionManager: getProtectedProtectionDomain()", 
                            "Protection protection domains: {0}.", 
                            new Object[] {protectionDomain});
        }

        return aProtectedProtectionDomain;
    }

    /**
     * Checks a protection domain via name.
     *
     * @param domainName name
     * @param isApplicationDomain true for application, whereas false for system
     *
     * @return true, the name matches
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException.
     */
    public boolean checkPermissionViaDomainName(String domainName, boolean isApplicationDomain) throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "checkPermissionViaDomainName( String, boolean )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.checkPermissionViaDomainName( String, boolean )", 
                            "Domain name: {0}; isApplicationDomain: {1}.", 
                            new Object[] {domainName, new Boolean(isApplicationDomain).toString()});
        }

        // A null name returns false before the monitor is fetched, so it adds to neither counter.
        if (domainName == null) {
            return false;
        }

        // The PERMISSION inspection is obtained through MonitorFactory.getInstance on every call;
        // here it only collects positive and negative counts.
        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);

        // The scan walks the current stack from index 0 and returns at the first entry that
        // matches the name and, when requested, the application flag.
        ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();

        if (aProtectionDomain != null) {
            for (int i = 0; i < aProtectionDomain.length; i++) {
                try {
                    ProtectedProtectionDomain domain = (ProtectedProtectionDomain) (Object) aProtectionDomain[i];

                    // Null stack entries cast to null without throwing and are skipped here.
                    if (domain != null) {
                        if (domainName.equals(domain.getName())) {
                            // With isApplicationDomain true, a name match alone is not enough: a
                            // matching entry whose isApplicationDomain field is false is passed
                            // over and the scan goes on. Example: for a stack of a system entry
                            // named X followed by an application entry named X, asking for X as an
                            // application skips the first entry and returns true at the second.
                            if (isApplicationDomain) {
                                if (domain.isApplicationDomain) {
                                    inspection.addPosCounter(1);
                                    // the domain is a positive application domain
                                    return true;
                                }
                            } else {
                                // the domain is a positive system domain
                                inspection.addPosCounter(1);
                                // When isApplicationDomain is false, any entry with the name
                                // counts, whether or not its field marks it as an application
                                // domain.
                                return true;
                            }
                        }
                    }
                } catch (ClassCastException classCastException) {
                    // A cast failure is counted as negative before the exception is raised, so
                    // each outcome shown here adds exactly one count: positive on a match,
                    // negative on a cast failure or no match.
                    inspection.addNegCounter(1);

                    CATEGORY.logThrowableT(Severity.ERROR,
                                           LOCATION,
                                           "PermissionManager.checkPermissionViaDomainName( String, boolean )", 
                                           "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. Instead: {0}.", 
                                           new Object[] {aProtectionDomain[i].getClass().getName()}, 
                                           classCastException);
                    throw new com.sap.aii.security.lib.exception.SecurityException(LOCATION, 
                                                                                   "PermissionResourceAccessor_0100", 
                                                                                   new Object[] {"ClassCastException", METHOD, "The ProtectionDomain is not a ProtectedProtectionDomain. Instead: " + aProtectionDomain[i].getClass().getName() + ". " + "Message: " + classCastException.getLocalizedMessage() + ". To-String: " + classCastException.toString() + "."}, 
                                                                                   classCastException);
                }
            }
        }

        // Reached when the stack is null, is empty, or holds no entry that passes the test; all of
        // these count as negative.
        inspection.addNegCounter(1);
        return false;
    }

    /**
     * Checks a component via name.
     *
     * @param componentName name
     * @param isApplicationComponent true for application, whereas false for system
     *
     * @return true, the name matches
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException.
     */
    public boolean checkPermissionViaComponentName(String componentName, boolean isApplicationComponent) throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "checkPermissionViaDomainName( String, boolean )";

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.checkPermissionViaDomainName( String, boolean )", 
                            "Component name: {0}; isApplicationComponent: {1}.", 
                            new Object[] {componentName, new Boolean(isApplicationComponent).toString()});
        }

        // As with domain names, a null component name returns false without touching the counters.
        if (componentName == null) {
            return false;
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);

        // The names come from the same static factory call as getComponents, but an empty array is
        // not mapped to null here; the loop simply finds nothing.
        String[] aComponentNames = ProtectionDomainFactory.getComponentsOfCurrentCall();

        if (aComponentNames != null) {
            for (int i = 0; i < aComponentNames.length; i++) {
                if (componentName.equals(aComponentNames[i])) {
                    // The factory is asked for a component's type only after its name has matched.
                    // A match of another type is skipped and the scan continues, so a later
                    // duplicate of the same name could still succeed.
                    if (isApplicationComponent) {
                        // component type 1 denotes an application component
                        if (ProtectionDomainFactory.getComponentType(aComponentNames[i]) == 1) {
                            inspection.addPosCounter(1);
                            // return true, the component is an application
                            return true;
                        }
                    } else {
                        // Without the application requirement, any matching name succeeds whatever
                        // its type.
                        inspection.addPosCounter(1);
                        return true;
                    }
                }
            }
        }

        // Reached for a null or empty name array, or when no entry matched; each such call adds
        // one negative count.
        inspection.addNegCounter(1);
        return false;
    }

    /**
     * Checks whether a protection domain implies permission.
     *
     * @param protectionDomain protection domain
     * @param permission permission
     *
     * @return true, the protection domain has the permission; otherwise, false.
     *
     * @exception com.sap.aii.security.lib.exception.SecurityException.
     */
    public boolean checkPermission(ProtectionDomain protectionDomain, Permission permission) throws com.sap.aii.security.lib.exception.SecurityException {
        final String METHOD = "checkPermission( ProtectionDomain, Permission )";

        // Both null checks return before the monitor is fetched, so neither early return is
        // counted.
        if (protectionDomain == null) {
            // no protection domain
            return false;
        }

        // A null permission returns true without consulting the domain at all, the opposite of the
        // static checks below, which return false for it.
        if (permission == null) {
            // unrestricted access
            return true;
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.checkPermission( ProtectionDomain, Permission )", 
                            "Protection domain: {0}; permission: {1}.", 
                            new Object[] {protectionDomain, permission.getName()});
        }

        boolean hasPermission = false;

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);

        // The decision is left entirely to ProtectionDomain.implies for the given domain. A
        // negative result is only counted, not logged as an error, unlike the denials in the
        // static checks.
        hasPermission = protectionDomain.implies(permission);

        if (hasPermission) {
            inspection.addPosCounter(1);
        } else {
            inspection.addNegCounter(1);
        }

        return hasPermission;
    }

    /**
     * Checks whether current protection domain implies permission via AccessControlContext.
     *
     * @param permission permission
     *
     * @return true, the protection domain has the permission; otherwise, false.
     */
    public static synchronized boolean checkPermissionViaAccessControlContext(Permission permission) {
        // The method is static synchronized, so all its callers share the class lock and run one
        // at a time. checkPermissionViaAccessController holds the same lock, so the two never run
        // at the same moment either.
        final String METHOD = "checkPermissionViaAccessControlContext( Permission )";

        boolean hasPermission = false;

        // A null permission yields false here and adds to neither counter.
        if (permission == null) {
            // no permission
            return hasPermission;
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.checkPermissionViaAccessControlContext( Permission )", 
                            "Permission: {0}.", 
                            new Object[] {permission.getName()});
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);

        try {
            // getContext takes a snapshot of the calling thread's current access control context.
            // checkPermission then tests the permission against every domain in that snapshot and
            // throws AccessControlException if any domain lacks it.
            AccessControlContext accessControlContext = AccessController.getContext();
            accessControlContext.checkPermission(permission);
            inspection.addPosCounter(1);
            hasPermission = true;
        } catch (AccessControlException accessControlException) {
            // A denial adds one negative count and is logged at error level with the permission's
            // name, actions and text. It is then reported as false rather than thrown; security
            // exceptions of other types are not caught here.
            inspection.addNegCounter(1);

            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.checkPermissionViaAccessControlContext( Permission )", 
                                   "java.security.AccessController An java.security.AccessController encountered, the specified permission is not permitted, based on the current security policy and the context encapsulated by this object. This exception is thrown by the AccessController to indicate that a requested access (to a critical system resource such as the file system or the network) is denied. The reason to deny access can vary. For example, the requested permission might be of an incorrect type, contain an invalid value, or request access that is not allowed according to the security policy. Such information should be given whenever possible at the time the exception is thrown. Please check if your Code has the XiSecurityRuntimePermission. Message: {0}; To-String: {1}; Permission-Name: {2}; Permission-Actions: {3}; Permission: {4}.", 
                                   new Object[] {accessControlException.getLocalizedMessage(), accessControlException.toString(), permission.getName(), permission.getActions(), permission.toString()}, 
                                   accessControlException);
        }

        return hasPermission;
    }

    /**
     * Checks whether current protection domain implies permission via java security AccessControl.
     *
     * @param permission permission
     *
     * @return true, the protection domain has the permission; otherwise, false.
     */
    public static synchronized boolean checkPermissionViaAccessController(Permission permission) {
        final String METHOD = "checkPermissionViaAccessController( Permission )";

        boolean hasPermission = false;

        if (permission == null) {
            // no permission
            return hasPermission;
        }

        if (LOCATION.beDebug()) {
            LOCATION.debugT(CATEGORY, 
                            "PermissionManager.checkPermissionViaAccessController( Permission )", 
                            "Permission: {0}.", 
                            new Object[] {permission.getName()});
        }

        MonitorFactory monitorFactory = MonitorFactory.getInstance();
        Inspection inspection = monitorFactory.getInspection(MonitorFactory.PERMISSION);

        try {
            // Checks the permission directly against the current thread's access control context,
            // with the same outcomes as the two-step form above: a normal return means granted,
            // and AccessControlException means denied.
            AccessController.checkPermission(permission);
            inspection.addPosCounter(1);
            hasPermission = true;
        } catch (AccessControlException accessControlException) {
            // A denial is handled as in checkPermissionViaAccessControlContext: one negative
            // count, an error log entry and a false result.
            inspection.addNegCounter(1);

            CATEGORY.logThrowableT(Severity.ERROR,
                                   LOCATION,
                                   "PermissionManager.checkPermissionViaAccessController( Permission )", 
                                   "java.security.AccessController An java.security.AccessController encountered, the specified permission is not permitted, based on the current security policy and the context encapsulated by this object. This exception is thrown by the AccessController to indicate that a requested access (to a critical system resource such as the file system or the network) is denied. The reason to deny access can vary. For example, the requested permission might be of an incorrect type, contain an invalid value, or request access that is not allowed according to the security policy. Such information should be given whenever possible at the time the exception is thrown. Please check if your Code has the XiSecurityRuntimePermission. Message: {0}; To-String: {1}; Permission-Name: {2}; Permission-Actions: {3}; Permission: {4}.", 
                                   new Object[] {accessControlException.getLocalizedMessage(), accessControlException.toString(), permission.getName(), permission.getActions(), permission.toString()}, 
                                   accessControlException);
        }

        return hasPermission;
    }
} // end of PermissionManager
