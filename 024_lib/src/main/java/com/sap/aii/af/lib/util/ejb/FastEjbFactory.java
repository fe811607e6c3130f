package com.sap.aii.af.lib.util.ejb;

import com.sap.aii.af.lib.trace.Trace;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * <p>
 * $Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/ejb/FastEjbFactory.java#1 $<br />
 * <br />
 * <b>AF Common Library</b><br>
 * <br>
 * Creates EJB instances through their EJB homes. The EJB homes looked up via JNDI are cached per JNDI name together
 * with their <code>create()</code> method, so that subsequent creations avoid the JNDI lookup. If a creation fails,
 * the cached EJB home is dropped and the creation is retried once with a fresh lookup.</p>
 */
public class FastEjbFactory
{
    private static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/ejb/FastEjbFactory.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Keyed by JNDI name. Every access is synchronized on the map itself, but lookup and create
     * run outside the lock, so two threads may both look up and the later put wins.
     */
    private HashMap<String,EjbHomeDescriptor> ejbHomes_ = new HashMap<String,EjbHomeDescriptor>();

    /**
     * Creates an EJB instance by doing a JNDI lookup for the EJB home and invoking the EJB home's create() method. A
     * cached EJB home is used if available; if that fails, the cache entry is dropped and the EJB home is looked up
     * again.
     * 
     * @param jndiName the EJB home JNDI name. Must not be <code>null</code> or empty
     * @param objectType the expected interface type of the object instance. Must not be <code>null</code>
     * @return an initial EJB instance
     * @throws NamingException when the EJB home was not found or an error occurs during its lookup or create. It might
     *         also wrap any other exception encountered during the operation.
     */
    public <T> T createEjbInstance(String jndiName, Class<T> objectType)
        throws NamingException
    {
        // Unchecked cast: the result is not checked against objectType, so a mismatch shows up as
        // a ClassCastException at the caller's assignment.
        return (T) createEjbInstance(jndiName, true);
    }

    /**
     * Performs an actual EJB instance creation. If an exception is thrown during the EJB instance creation, the cached
     * EJB home is flushed out and, if allowed, the instance is then recreated using a new JNDI lookup.
     * 
     * @param jndiName the EJB home JNDI name. Must not be <code>null</code> or empty
     * @param recoverOnError indicates whether one more attempt is made when something fails
     * @return an initial EJB instance
     * @throws NamingException when the EJB home was not found or an error occurs during its lookup or create. It might
     *         also wrap any other exception encountered during the operation.
     */
    private Object createEjbInstance(String jndiName, boolean recoverOnError)
        throws NamingException
    {
        final String SIGNATURE = "createEjbInstance(String, boolean)";

        TRACE.entering(SIGNATURE, jndiName, recoverOnError);

        Object result = null;

        // obtain the EJB home
        EjbHomeDescriptor ejbHome;
        // Only the cache read is locked; holding the lock across the JNDI lookup would serialize
        // all creations.
        synchronized (ejbHomes_)
        {
            ejbHome = ejbHomes_.get(jndiName);
        }
        // if not found, try requesting new one using JNDI lookup
        if (ejbHome == null)
        {
            TRACE.debugT(SIGNATURE, "No EJB home instance found in cache ({0})", jndiName);

            // obtain the context reference
            InitialContext ctx = new InitialContext();
            TRACE.debugT(SIGNATURE, "Obtaining EJB home from JNDI ({0})", jndiName);

            // A NamingException from the lookup is thrown directly and bypasses the retry, since
            // it is outside the try block.
            Object homeIf = ctx.lookup(jndiName);

            try
            {
                TRACE.debugT(SIGNATURE, "Retrieving create method from EJB home ({0})", jndiName);
                // Resolved reflectively from the runtime class of the home, so any home type with
                // a public no-argument create() works. The null parameter-type array means no
                // parameters.
                Method homeCreate = homeIf.getClass().getMethod("create", (Class[]) null);
                // cache the EJB home together with its create method
                ejbHome = new EjbHomeDescriptor(homeIf, homeCreate);
                synchronized (ejbHomes_)
                {
                    ejbHomes_.put(jndiName, ejbHome);
                }
            }
            catch (Exception e)
            {
                // either retries or throws a NamingException
                result = handleCreateException(SIGNATURE, e, jndiName, recoverOnError);
            }
        }
        else
        {
            TRACE.debugT(SIGNATURE, "EJB home instance found in cache, reusing that ({0})", jndiName);
        }

        // A non-null result here means the retry inside handleCreateException already produced the
        // instance, so create must not be invoked again.
        if (result == null)
        {
            try
            {
                // invoke the EJB home's create method
                TRACE.debugT(SIGNATURE, "Creating EJB instance ({0})", jndiName);
                // A failure inside create() arrives as an InvocationTargetException wrapping the
                // real cause, and it is handled like any other exception.
                result = ejbHome.getEjbHomeCreate().invoke(ejbHome.getEjbHome(), (Object[]) null);
            }
            catch (Exception e)
            {
                // either retries or throws a NamingException
                result = handleCreateException(SIGNATURE, e, jndiName, recoverOnError);
            }
        }
        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Receives a thrown exception and decides about following actions, such as:
     * <ul>
     * <li>when we do not want to allow retries, we have to flush the cache entry, rethrow and that's all</li>
     * <li>when we have allowed for retries, flush the cache entry and retry to retrieve a new EJB home</li>
     * </ul>
     * 
     * @param signature the signature of the caller, not <code>null</code> or empty
     * @param e the exception being received, not <code>null</code>
     * @param jndiName the EJB home JNDI name. Must not be <code>null</code> or empty
     * @param recoverOnError indicates whether one more attempt is made
     * @return the reference of the EJB obtained during a repeat call
     * @throws NamingException when the EJB home was not found or an error occurs during its lookup or create. It might
     *         also wrap any other exception encountered during the operation.
     */
    private Object handleCreateException(String signature, Exception e, String jndiName, boolean recoverOnError)
        throws NamingException
    {
        final String SIGNATURE = "handleCreateException(String, Exception, String, boolean)";
        TRACE.entering(SIGNATURE, signature, e, jndiName, recoverOnError);

        // a failure that will be retried is only traced at severity 100
        if (!recoverOnError || TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.catching(signature, e);
        }

        // log the operation
        if (recoverOnError)
        {
            TRACE
                .debugT(
                    SIGNATURE,
                    "EJB ({0}) creation through (possibly cached) EJB home failed. Clearing the cache and retrying",
                    jndiName);
        }
        else
        {
            TRACE.debugT(SIGNATURE, "EJB ({0}) creation failed, giving up: {1}", jndiName, e);
        }

        // if failed, flush out the EJB home
        synchronized (ejbHomes_)
        {
            // The entry is removed even when giving up, so the next call starts with a fresh
            // lookup instead of reusing a stale home.
            ejbHomes_.remove(jndiName);
        }

        // rethrow the e when we are not allowed to retry
        if (!recoverOnError)
        {
            if (e instanceof NamingException)
            {
                throw TRACE.throwing(signature, (NamingException) e);
            }
            else
            {
                NamingException ne = new NamingException("Unable to obtain EJB home interface");
                ne.initCause(e);
                throw TRACE.throwing(signature, ne);
            }
        }
        // otherwise, try once more without further retries (recoverOnError = false)
        return TRACE.exiting(SIGNATURE, createEjbInstance(jndiName, false));
    }

    /**
     * The EjbHome-related object descriptor.
     */
    private static class EjbHomeDescriptor
    {
        /**
         * The created instance of the EjbHome. Must not be <code>null</code>.
         */
        private Object ejbHome_;

        /**
         * The <code>create()</code> method of the created instance of the EjbHome. Must not be <code>null</code>.
         */
        private Method ejbHomeCreate_;

        /**
         * Creates a new instance of the <code>EjbHomeDescriptor</code> class. This constructor is intended for the
         * complete initialization of the instance.
         * 
         * @param ejbHome the EJB home
         * @param ejbHomeCreate the EJB home's create() method
         */
        private EjbHomeDescriptor(Object ejbHome, Method ejbHomeCreate)
        {
            // The home and its create method are kept together so a cached hit needs neither a
            // lookup nor a reflection call.
            ejbHome_ = ejbHome;
            ejbHomeCreate_ = ejbHomeCreate;
        }

        /**
         * Returns the EJB home instance represented by this descriptor.
         * 
         * @return the EJB home instance
         */
        public Object getEjbHome()
        {
            return ejbHome_;
        }

        /**
         * Returns the <code>create()</code> method of the EJB home instance returned by {@link #getEjbHome()}.
         * 
         * @return the create() method
         */
        public Method getEjbHomeCreate()
        {
            return ejbHomeCreate_;
        }
    }
}
