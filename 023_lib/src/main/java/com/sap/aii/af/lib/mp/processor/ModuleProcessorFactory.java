package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.trace.Trace;

import javax.naming.InitialContext;

/**
 * Retrieves a module processor.
 */
public class ModuleProcessorFactory
{
    /**
     * Version identifier for this Class
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_05_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/mp/processor/ModuleProcessorFactory.java#1 $";

    /**
     * The Trace instance for this Class
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Not instantiable.
     */
    private ModuleProcessorFactory()
    {
        // nop
    }

    /**
     * Returns a module processor backed by the module processor EJB,
     * looked up with a single attempt.
     * 
     * @param isLocal Indicates if the module processor is looked up in the local ejb runtime
     * @return ModuleProcessor
     * @throws ModuleProcessorException if the module processor cannot be looked up
     */
    public static ModuleProcessor getModuleProcessor(boolean isLocal) throws ModuleProcessorException
    {
        // Single attempt with no wait, so a failed lookup throws at once.
        return new ModuleProcessorImpl(lookUpModuleProcessor(isLocal, 1, 0));
    }

    /**
     * Returns a module processor backed by the module processor EJB.
     * 
     * @param isLocal  Indicates if the module processor is looked up in the local ejb runtime
     * @param retries  Indicates the maximum number of lookup attempts of the module processor
     * @param waitMs   Indicates the time to wait in milliseconds after a failed lookup attempt of the module processor
     * @return ModuleProcessor
     * @throws ModuleProcessorException if the module processor cannot be looked up
     */
    public static ModuleProcessor getModuleProcessor(boolean isLocal, int retries, int waitMs)
        throws ModuleProcessorException
    {
        return new ModuleProcessorImpl(lookUpModuleProcessor(isLocal, retries, waitMs));
    }

    /**
     * This method looks up the module processor local home resp. home interface and returns the module processor
     * 
     * @param local Indicates if the module processor is looked up in the local ejb runtime
     * @param retries  Indicates the maximum number of lookup attempts of the module processor
     * @param waitMs   Indicates the time to wait in milliseconds after a failed lookup attempt of the module processor
     * @return the module processor created by the looked up home
     * @throws ModuleProcessorException if no attempt succeeded
     */
    private static Object lookUpModuleProcessor(boolean local, int retries, int waitMs) throws ModuleProcessorException
    {
        final String SIGNATURE = "lookUpModuleProcessor()";
        TRACE.entering(SIGNATURE);
        Object ref = null;
        int retryCounter = 0;
        boolean lookupOK = false;
        Object mp = null;
        InitialContext ctx = null;
        // Loop ends after the first successful create or after retries attempts; with retries of
        // zero or less no attempt is made and the method throws.
        while (retryCounter < retries && lookupOK == false)
        {
            retryCounter++;
            TRACE.debugT(SIGNATURE, "Try to lookup XI AF MP ejb. Try: " + Integer.toString(retryCounter) + " of "
                + Integer.toString(retries));
            try
            {
                ctx = new InitialContext();
                if (local)
                {
                    // Local lookups use the localejbs prefix and the local home; the remote branch
                    // uses the plain name and the remote home.
                    ref = ctx.lookup("localejbs/ModuleProcessorBean");
                    ModuleProcessorLocalHome mpHome = (ModuleProcessorLocalHome)ref;
                    mp = mpHome.create();
                }
                else
                {
                    ref = ctx.lookup("ModuleProcessorBean");
                    ModuleProcessorHome mpHome = (ModuleProcessorHome)ref;
                    mp = mpHome.create();
                }
                // Set only after create() returns, so an exception from the lookup, the cast or
                // create() all count as a failed attempt.
                lookupOK = true;
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Cannot lookup the XI AF module processor");
                // ctx and ref keep their values from earlier attempts, so these messages describe
                // the most recent assignment rather than only the current try.
                if (ctx == null)
                {
                    TRACE.errorT(SIGNATURE, "Initial context cannot be retrieved.");
                }
                if (ref == null)
                {
                    TRACE.errorT(SIGNATURE, "JNDI lookup returned null reference.");
                }
                // A non-null ref here usually means the cast to the home interface or create()
                // failed, so its class is traced to show what JNDI actually returned.
                if (ref != null)
                {
                    TRACE.errorT(SIGNATURE, "JNDI lookup returned object of class " + ref.getClass().toString() +
                        " and string representation: " + ref.toString());
                }
                try
                {
                    // Runs after every failed attempt, including the last one, so a final failure
                    // still waits waitMs before the exception is thrown. A negative waitMs makes
                    // sleep throw, which is caught and traced, so the loop goes on.
                    Thread.sleep(waitMs);
                }
                catch (Exception ex)
                {
                    TRACE.catching(SIGNATURE, ex);
                }
            }
        }
        // Reached either after a success or after all attempts failed; only the second case
        // throws.
        if (!lookupOK)
        {
            ModuleProcessorException re = new ModuleProcessorException("Cannot lookup the XI AF module processor.");
            TRACE.throwing(SIGNATURE, re);
            throw re;
        }
        TRACE.debugT(SIGNATURE, "Lookup of XI AF module processor was succesfully.");
        TRACE.exiting(SIGNATURE, mp);
        return mp;
    }
}
