package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.AcknowledgementListener;
import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.Trace;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

/**
 * Class which holds pointers to/implements central resources of the
 * messaging system. All references to EJB resources are encapsulated in this
 * class (hence the name resources).
 */
public class Resources {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/Resources.java#1 $";

    /**
     * Trace object for logging and tracing.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Set of started works to be stopped on shutdown.
     */
    private HashSet startedWork;

    /**
     * Database data source.
     */
    protected DataSource dataSource;

    /**
     * XA database data source.
     */
    protected DataSource xaDataSource;

    /**
     * Transaction manager.
     */
    protected TransactionManager transactionManager;

    /**
     * Flag for lazy init.
     */
    protected boolean lazyInit = false;

    /**
     * Set only after a complete, successful setup. It stays false after a failure, so later
     * getters retry.
     */
    protected boolean dataSourceIsInitialized = false;

    /**
     * Set once a lookup attempt finished without exception, even when no manager is configured, so
     * a null manager is then final.
     */
    protected boolean txManagerIsInitialized = false;

    /**
     * JDBC connection parameters in case of direct connection without data
     * source.
     */
    protected String jdbcURL;

    /**
     * Read only in direct JDBC mode; either value may be null and is passed to DriverManager as
     * is.
     */
    protected String jdbcUser;

    protected String jdbcPassword;

    protected HashMap statusUpdateListeners = new HashMap();

    /**
     * Pointer to the cluster controller.
     */
    protected ClusterController clusterController;

    /**
     * Messaging system security context.
     */
    protected MSSecurityContext securityContext;

    /**
     * Map of JNDI name of listener targets (JMS or EJB) indexed by connection
     * name.
     */
    private Hashtable listenerTargets = new Hashtable();

    /**
     * Constructor. Simply creates an empty Resources instance.
     */
    public Resources() {
        final String SIGNATURE = "Resources()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Allocates resources like the work set, data sources (or JDBC parameters in
     * case no data sources are used) and a transaction manager. Data sources and
     * the transaction manager are initialized only if lazy init is not configured.
     *
     * @exception    Exception    In case of any problems during allocation.
     */
    public void allocate() throws Exception {
        final String SIGNATURE = "allocate()";
        TRACE.entering(SIGNATURE);
        // Recreating the set on each call drops any works registered before a repeated allocate.
        // registerWork, unregisterWork and deallocate all need this set, so allocate must run
        // before them.
        startedWork = new HashSet();

        // A missing property or any value other than "true" (in any case) yields false, so eager
        // initialization is the default. Only "true" defers the lookups to the first getter call.
        String lazy = MessagingSystem.getProperty("jdbc.lazyInit");
        if (!Boolean.valueOf(lazy).booleanValue()) {
            // The transaction manager is looked up before the data sources. Both init methods
            // trace their own errors instead of throwing, so allocate does not fail on a failed
            // lookup and the getters retry later.
            transactionManagerInit();
            dataSourceInit();
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Triggers the release of all registered instances of the MSWork class
     * and removes them from the work list.
     *
     * @exception Exception                    Indicates that a previously started work
     *               instance could not be shutdown.
     * @see com.sap.engine.messaging.runtime.MSWork#release()
     */
    public void deallocate() throws Exception {
        final String SIGNATURE = "deallocate()";
        TRACE.entering(SIGNATURE);

        // stop all thread work instances
        try {
            // Locks the same set that registerWork and unregisterWork use, so no work is added or
            // removed while the release loop runs. Before allocate the set is null, and
            // synchronizing on it throws NullPointerException, which is caught and rethrown below.
            synchronized (startedWork) {
                Iterator iter = startedWork.iterator();
                while (iter.hasNext()) {
                    MSWork work = (MSWork) iter.next();
                    String workName = work.getWorkName();
                    TRACE.debugT(SIGNATURE,
                            "Attmpting to shutdown work {0}.",
                            new Object[] { workName });
                    // If release throws, the loop stops. This work and all works not yet visited
                    // stay in the set, and the failure is rethrown below as a plain Exception.
                    work.release();
                    TRACE.debugT(SIGNATURE,
                            "Work {0} triggered for release.",
                            new Object[] { workName });
                    // Removal goes through the iterator because the set is being iterated.
                    // Removing from the set directly here would break the iteration.
                    iter.remove();
                }
            }
            TRACE.infoT(SIGNATURE,
                    "Successfully triggered all started MSWork instances for release.");
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = new StringBuffer().append(
                    "Could not trigger all started MSWork instances for release. Reason: ").append(
                            ex).toString();
            TRACE.errorT(SIGNATURE, error);
            throw new Exception(error);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Starts another work thread.
     *
     * @param   work                    Work instance to run on a thread.
     *
     * @exception MessagingException    The work instance could not
     *             be started for some reason.
     * @see #startWork(MSWork, boolean)
     */
    public void startWork(MSWork work) throws MessagingException {
        final String SIGNATURE = "startWork(MSWork)";
        TRACE.entering(SIGNATURE, new Object[] { work });
        startWork(work, false);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Starts another work thread.
     *
     * @param    work                    The work instance to run on a thread
     * @param    applicationLevelThread  Selects whether the work is run as a
     *                                    system level thread or application
     *                                    level thread.
     * @exception MessagingException     The work could not be started.
     * @see com.sap.engine.messaging.runtime.MSWork
     */
    public void startWork(MSWork work, boolean applicationLevelThread)
            throws MessagingException {
        final String SIGNATURE = "startWork(MSWork, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { work, new Boolean(applicationLevelThread) });

        // do not spawn any new threads if shutdown has already started
        if (MessagingSystem.isShuttingDown()) {
            String error = "Can't spawn threads during system shutdown.";
            TRACE.errorT(SIGNATURE, error);
            MessagingException me = new MessagingException(error);
            me.setErrorCode("RESOURCES_ERROR");
            throw me;
        }

        // startedWork is null only before allocate. In that case the work is not started and the
        // call returns normally, leaving only an error trace. The wrapper, not the given work, is
        // what runs, and this method does not add anything to startedWork.
        if (startedWork != null) {
            MSWorkWrapper workWrapper = new MSWorkWrapper(work);
            String workName = workWrapper.getWorkName();
            // spawn work
            startThread(workWrapper, applicationLevelThread);
            TRACE.infoT(SIGNATURE,
                    "Spawned MSWork wrapper thread {0} with name {1}.",
                    new Object[] { workWrapper, workName });
        } else {
            TRACE.errorT(SIGNATURE,
                    "Failed to spawn thread: Resources not allocated for work.");
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Starts a new system or application level thread displaying only standard
     * thread behavior.
     *
     * @param   work                    The work instance to run on a thread.
     * @param   applicationLevelThread  Ignored in the Java SE environment.
     *
     * @exception MessagingException         Error will have error code RESOURCES_ERROR.
     * @see                                 com.sap.engine.messaging.runtime.MSWork
     */
    protected void startThread(MSWork work, boolean applicationLevelThread)
            throws MessagingException {
        final String SIGNATURE = "startWork(MSWork, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { work, new Boolean(applicationLevelThread) });

        // Preset so the error message still names something if getWorkName itself throws.
        String workName = "unknown";
        try {
            workName = work.getWorkName();
            TRACE.debugT(SIGNATURE,
                    "Starting MSWork {0} as native Java thread...",
                    new Object[] { workName });
            // applicationLevelThread has no effect here; every work runs on a plain new Thread
            // named after the work. A null work name makes the Thread constructor throw, which
            // ends in a RESOURCES_ERROR MessagingException below.
            Thread t = new Thread(work, workName);
            t.start();
            TRACE.debugT(SIGNATURE, "Started MSWork {0}.",
                    new Object[] { workName });
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = new StringBuffer().append(
                    "Failed to start MSWork instance ").append(workName).append(
                            ". Reason: ").append(e).toString();
            TRACE.errorT(SIGNATURE, error);
            MessagingException me = new MessagingException(error, e);
            me.setErrorCode("RESOURCES_ERROR");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Registers work as started and running work.
     *
     * @param   work                    The work instance to register as running.
     */
    public void registerWork(MSWork work) {
        final String SIGNATURE = "registerWork(MSWork)";
        TRACE.entering(SIGNATURE, new Object[] { work });
        // Needs allocate to have run first; before that startedWork is null and this throws
        // NullPointerException. A work already in the set is not added twice.
        synchronized (startedWork) {
            startedWork.add(work);
            TRACE.debugT(SIGNATURE, "Work registered with the " +
                "Resources work list.");
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Removes registration of work as a started work.
     *
     * @param    work        The work instance.
     */
    public void unregisterWork(MSWork work) {
        final String SIGNATURE = "unregisterWork(MSWork)";
        TRACE.entering(SIGNATURE, new Object[] { work });

        synchronized (startedWork) {
            // Unregistering an unknown or already removed work does nothing apart from the trace,
            // so a call after deallocate has no effect.
            if (startedWork.contains(work)) {
                startedWork.remove(work);
                TRACE.debugT(SIGNATURE, "MSWork unregistered from Resources work list.");
            } else {
                TRACE.debugT(SIGNATURE, "MSWork not available in the Resources work list. " +
                    "No need to unregister.");
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets a database data source from JNDI. Reports any error to the traces.
     */
    public synchronized void dataSourceInit() {
        final String SIGNATURE = "dataSourceInit()";
        TRACE.entering(SIGNATURE);
        try {
            // Re-checked inside the synchronized method, so concurrent first callers perform the
            // lookups only once.
            if (!dataSourceIsInitialized) {

                Context  ctx = new InitialContext();
                TRACE.debugT(SIGNATURE, "Context: {0}", new Object[] {ctx});
                String dsName = MessagingSystem.getProperty("jdbc.datasource");
                // Each name is looked up only if its property is set. A configured name that is
                // not bound makes lookup throw, which leaves the flag false so the next getter
                // call redoes all lookups.
                if (dsName != null) {
                    TRACE.debugT(SIGNATURE, "Standard data source name: {0}", new Object[] {dsName});
                    dataSource = (DataSource) ctx.lookup(dsName);
                    TRACE.debugT(SIGNATURE, "Standard data source looked up: {0}", new Object[] {dataSource});
                } else {
                    dataSource = null;
                    TRACE.debugT(SIGNATURE, "No standard data source defined.");
                }
                String xaDsName = MessagingSystem.getProperty("jdbc.xadatasource");
                if (xaDsName != null) {
                    TRACE.debugT(SIGNATURE, "XA data source name: {0}", new Object[] {xaDsName});
                    xaDataSource = (DataSource) ctx.lookup(xaDsName);
                    TRACE.debugT(SIGNATURE, "XA data source looked up: {0}", new Object[] {xaDataSource});
                } else {
                    xaDataSource = null;
                    TRACE.debugT(SIGNATURE, "No XA data source defined.");
                }
                // Direct JDBC mode is used only when neither data source property is set; a failed
                // lookup never falls back to it.
                if (dsName == null && xaDsName == null) {
                    TRACE.warningT(SIGNATURE, "No data sources defined, falling back to direct connections.");
                    String dName = MessagingSystem.getProperty("jdbc.driver");
                    jdbcURL = MessagingSystem.getProperty("jdbc.databaseURL");

                    // Both driver and URL are required. The exception is caught below, so the
                    // failure only appears in the trace and the flag stays false.
                    if ((dName == null) || (jdbcURL == null)) {
                        String error = "Neither data source nor JDBC driver configured.";
                        TRACE.fatalT(SIGNATURE, error);
                        Exception e = new Exception(error);
                        TRACE.throwing(SIGNATURE, e);
                        throw e;
                    } else {
                        // Instantiating the driver class lets it register itself with
                        // DriverManager, which getDBConnection uses in direct mode. User and
                        // password may stay null.
                        Class.forName(dName).newInstance();
                        jdbcUser = MessagingSystem.getProperty("jdbc.databaseUser");
                        jdbcPassword = MessagingSystem.getProperty("jdbc.databasePassword");
                    }
                }
                // Reached only when every step succeeded. The getters test this flag and re-run
                // the whole initialization while it is false.
                dataSourceIsInitialized = true;
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.SERVER_JDBC, "Could not initialize DataSource due to {0}", new Object [ ] { e });

        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets a transaction manager from JNDI
     *
     * @see #getTransactionManager()
     */
    public synchronized void transactionManagerInit() {
        final String SIGNATURE = "transactionManagerInit()";
        TRACE.entering(SIGNATURE);
        // transaction manager might be null, mark that you already tried
        // to get one
        try {
            // The flag is set below even when no name is configured, so a missing transaction
            // manager is looked up only once and stays null. A lookup exception leaves the flag
            // false, and the next getter call tries again.
            if (!txManagerIsInitialized) {
                Context ctx = new InitialContext();
                String txName = MessagingSystem.getProperty("system.transactionManager");
                TRACE.debugT(SIGNATURE, "Transaction Manager name: {0}", new Object[] {txName});
                if (txName != null) {

                    transactionManager = (TransactionManager) ctx.lookup(txName);
                    TRACE.debugT(SIGNATURE, "Transaction manager: {0}", new Object[] {transactionManager});
                } else {
                    TRACE.warningT(SIGNATURE, "No transaction manager configured.");
                }
                txManagerIsInitialized = true;
            }
            TRACE.exiting(SIGNATURE);
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.SERVER_JDBC, "Could not initialize TransactionManager due to {0}", new Object[] {e});
        }
    }

    /**
     * Returns a pointer to the data source.
     *
     * @return    Data source to use for transactional and non-transactional
     *            access to the database.
     */
    public DataSource getDataSource() {
        final String SIGNATURE = "getDataSource()";
        TRACE.entering(SIGNATURE);

        // normalize status
        if (!txManagerIsInitialized) {
            transactionManagerInit();
        }
        boolean inTransaction;
        try {
            // Any status other than STATUS_NO_TRANSACTION counts as an active transaction,
            // including one marked for rollback.
            inTransaction = ( (transactionManager != null) && transactionManager.getStatus() != Status.STATUS_NO_TRANSACTION);
        } catch (SystemException e) {
            TRACE.catching(SIGNATURE, e);
            // If the state cannot be read, the non-transactional choice is made.
            inTransaction = false;
            TRACE.warningT(SIGNATURE, "Cannot retrieve transaction state, assuming no transaction.");
        }
        // normalize data source and XA data source objects
        if (!dataSourceIsInitialized) {
            dataSourceInit();
        }
        // This local shadows the field; the field is reached through this below.
        DataSource dataSource;
        // Inside a transaction the XA source is preferred and the standard one is the fallback;
        // outside a transaction the order is reversed. In direct JDBC mode both are null, and null
        // is returned.
        if (inTransaction) {
            if (xaDataSource != null) {
                dataSource = xaDataSource;
            } else {
                dataSource = this.dataSource;
                TRACE.debugT(SIGNATURE, "Using standard data source as XA data source.");
            }
        } else {
            if (this.dataSource != null) {
                dataSource = this.dataSource;
            } else {
                dataSource = xaDataSource;
                TRACE.debugT(SIGNATURE, "Using XA data source as standard data source.");
            }
        }
        TRACE.exiting(SIGNATURE, dataSource);
        return dataSource;
    }

    /**
     * Gets a database connection with appropriate auto commit flag set.
     * <p>
     * The auto commit behavior is depending on whether a transaction is active
     * or not.
     *
     * @return    A database connection; outside of a transaction its autocommit
     *            flag is set to true where possible.
     * @exception SQLException            Indicates problems in retrieving the
     *             connection.
     */
    public Connection getDBConnection() throws SQLException {
        final String SIGNATURE = "getDBConnection()";
        TRACE.entering(SIGNATURE);

        // normalize status
        if (!txManagerIsInitialized) {
            transactionManagerInit();
        }
        boolean inTransaction;
        try {
            inTransaction = ( (transactionManager != null) && transactionManager.getStatus() != Status.STATUS_NO_TRANSACTION);
        } catch (SystemException e) {
            TRACE.catching(SIGNATURE, e);
            inTransaction = false;
            TRACE.warningT(SIGNATURE, "Cannot retrieve transaction state, assuming no transaction.");
        }
        // normalize data sources
        if (!dataSourceIsInitialized) {
            dataSourceInit();
        }
        Connection connection;
        // Same source preference as getDataSource, with DriverManager as a third fallback using
        // the jdbc properties read by dataSourceInit.
        if (inTransaction) {
            if (xaDataSource != null) {
                // Auto-commit is left as the source provides it, so the surrounding transaction
                // decides when to commit.
                connection = xaDataSource.getConnection();
            } else if (dataSource != null) {
                connection = dataSource.getConnection();
                TRACE.debugT(SIGNATURE, "Using standard database connection as XA database connection.");
            } else {
                // This connection is not tied to the running transaction. If data source
                // initialization failed before the URL was read, jdbcURL is null and DriverManager
                // throws SQLException.
                connection = DriverManager.getConnection(jdbcURL, jdbcUser, jdbcPassword);
                TRACE.warningT(SIGNATURE, "Using direct database connection, no transaction support available.");
            }
        } else {
            if (dataSource != null) {
                // Outside a transaction each statement is meant to commit on its own, which is why
                // auto-commit is switched on below.
                connection = dataSource.getConnection();
                // enable autocommit
                connection.setAutoCommit(true);
            } else if (xaDataSource != null) {
                connection = xaDataSource.getConnection();
                // The XA connection's auto-commit setting is left unchanged here.
                TRACE.warningT(SIGNATURE, "Using XA database connection as standard database connection, autoCommit is not possible.");
            } else {
                connection = DriverManager.getConnection(jdbcURL, jdbcUser, jdbcPassword);
                // enable autocommit
                connection.setAutoCommit(true);
                TRACE.debugT(SIGNATURE, "Using direct database connection.");
            }
        }
        TRACE.exiting(SIGNATURE, connection);
        return connection;
    }

    /**
     * Retrieves an object from the JNDI naming service.
     *
     * @param name                        The name of the object to search.
     * @param sysLevelThread            Specifies whether to use system level JNDI
     *                                    lookup or the normal/application level lookup
     *
     * @return                            The object from JNDI.
     *
     * @exception  Exception              Indicates any problems in retrieving the object.
     */
    public Object lookupFromJNDI(String name, boolean sysLevelThread) throws Exception {
        final String SIGNATURE = "lookupFromJNDI(String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { name, new Boolean(sysLevelThread)});

        Object object = lookupFromJNDI(name, sysLevelThread, false);

        TRACE.exiting(SIGNATURE, object);
        return object;
    }

    /**
     * Retrieves an object from the JNDI naming service.
     *
     * @param name                        The name of the object to search.
     * @param sysLevelThread            Specifies whether to use system level JNDI
     *                                    lookup or the normal/application level lookup
     * @param checkonly                    If set to true, the method will not throw an Exception,
     *                                    when no object with this name is available in JNDI.
     *                                    It is useful, when the presence of the object is only
     *                                    checked, but the returned object itself is not needed.
     *
     * @return                            The object from JNDI.
     *
     * @exception  Exception              Indicates any problems in retrieving the object.
     */
    public Object lookupFromJNDI(String name, boolean sysLevelThread, boolean checkonly) throws Exception {
        final String SIGNATURE = "lookupFromJNDI(String, boolean, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { name, new Boolean(sysLevelThread), new Boolean(checkonly)});

        Object object = null;

        try {
            InitialContext ctx = null;
            // System-level lookups build the context from an explicit initial context factory with
            // the domain property set. Application-level lookups use the default environment.
            if (sysLevelThread) {
                Properties p = new Properties();
                p.put ("java.naming.factory.initial", "com.sap.engine.services.jndi.InitialContextFactoryImpl");
                p.put ("domain", "true");
                ctx = new InitialContext(p);
            } else {
                ctx = new InitialContext();
            }
            object = ctx.lookup(name);
            TRACE.debugT(SIGNATURE, "Object retrieved from JNDI for name {0}: {1}", new Object[] {name, object});
        } catch (Exception ex) {

            // Only a missing name is tolerated in check mode. Any other naming failure is rethrown
            // even when checkonly is true, and the new Exception carries the original only as
            // message text.
            if (!(checkonly && (ex instanceof NameNotFoundException))) {
                TRACE.catching(SIGNATURE, ex);

                String error = new StringBuffer().
                    append("Failed to lookup object from JNDI for name ").
                    append(name).
                    append(" within ").
                    append(sysLevelThread ? "sys" : "app").
                    append(" level thread. Reason: ").
                    append(ex).toString();

                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            } else {
                TRACE.infoT(SIGNATURE, "JNDI object check: name {0} not available in JNDI.", new Object[] {name});
            }
        }

        // A lookup that succeeds but yields null is treated like a missing name. It throws unless
        // checkonly is set, in which case null goes back to the caller.
        if ((object == null) && (!checkonly)) {
            String error = new StringBuffer().
                append("Object for name ").
                append(name).
                append(" not available in JNDI.").toString();
            TRACE.errorT(SIGNATURE, error);
            throw new Exception(error);
        }

        TRACE.exiting(SIGNATURE, object);
        return object;
    }

    /**
     * Binds an object in the JNDI naming service.
     *
     * @param name                        The name of the object to bind.
     * @param object                    The object that should be bound to name.
     *
     * @exception  Exception              Indicates any problems in binding the object.
     */
    public void bind(String name, Object object) throws Exception {
        final String SIGNATURE = "bind(String, Object)";
        TRACE.entering(SIGNATURE, new Object[] { name, object});

        // A fresh default context is created per call. bind fails if the name is already bound,
        // while rebind below replaces an existing binding.
        Context context = new InitialContext();
        context.bind(name, object);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Rebinds an object in the JNDI naming service.
     *
     * @param name                        The name of the object to bind.
     * @param object                    The object that should be bound to name.
     *
     * @exception  Exception              Indicates any problems in binding the object.
     */
    public void rebind(String name, Object object) throws Exception {
        final String SIGNATURE = "bind(String, Object)";
        TRACE.entering(SIGNATURE, new Object[] { name, object});

        Context context = new InitialContext();
        context.rebind(name, object);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Registers a given listener target with the name of the connection the
     * listener needs to attach to.
     *
     * @param connectionName            Name of the connection the listener needs to attach to.
     * @param target                    JNDI lookup name of the target object.
     */
    public void registerTarget(String connectionName, String target) {
        final String SIGNATURE = "registerTarget(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { connectionName, target });
        // Hashtable rejects null keys and values, so a null connection name or target throws
        // NullPointerException. Registering the same connection again replaces the earlier target.
        listenerTargets.put(connectionName, target);
        TRACE.debugT(SIGNATURE,
                "Listener target {0} has been registered for connection {1}.",
                new Object[] { target, connectionName });
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets a reference to the application level listener (EJB in case of the
     * default implementation) from JNDI. The method calls
     * <code>getListener(connectionName, false)</code>.
     *
     * @param connectionName        The connection name for which a listener
     *        must be retrieved.
     *
     * @return                    The listener EJB (not cast into one of the
     *        various place holders).
     *
     * @exception    MessagingException The listener could not be
     *               retrieved from JNDI.
     */
    public Object getListener(String connectionName) throws MessagingException {
        final String SIGNATURE = "getListener(String)";
        TRACE.entering(SIGNATURE, new Object[] { connectionName });
        Object listener = getListener(connectionName, false);
        TRACE.exiting(SIGNATURE, listener);
        return listener;
    }

    /**
     * Gets a reference to the application level listener (EJB in case of the
     * default implementation) from JNDI.
     *
     * @param connectionName            The connection name for which a listener
     *        must be retrieved.
     * @param sysLevelThread            Specifies whether the method is executed
     *        on the system level or not.
     *
     * @return                            The listener EJB (not cast into one of
     *        the various place holders).
     *
     * @exception     MessagingException The listener could not be
     *                 retrieved from JNDI.
     */
    public Object getListener(String connectionName, boolean sysLevelThread)
            throws MessagingException {
        final String SIGNATURE = "getListener(String, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { connectionName, new Boolean(sysLevelThread) });
        Object listener = null;
        listener = getListener(connectionName, sysLevelThread, false);
        TRACE.exiting(SIGNATURE, listener);
        return listener;
    }

    /**
     * Gets a reference to the application level listener (EJB in case of the
     * default implementation) from JNDI.
     *
     * @param connectionName                The connection name for which a listener
     *                                        must be retrieved.
     * @param sysLevelThread                Specifies whether the method is executed
     *                                        on the system level or not.
     * @param checkonly                        If set to true the method will not throw an
     *                                        Exception, when no listener for this connection
     *                                        is available. It is usefull, when only the presence
     *                                        of a listener is checked.
     *
     * @return                                The listener EJB (not cast into one of
     *                                        the various place holders).
     *
     * @exception    MessagingException     The listener could not be
     *                                        retrieved from JNDI.
     */
    public Object getListener(String connectionName, boolean sysLevelThread, boolean checkonly)
            throws MessagingException {
        final String SIGNATURE = "getListener(String, boolean, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { connectionName, new Boolean(sysLevelThread), new Boolean(checkonly) });
        Object listener = null;
        // Unregistered connections yield null here.
        String target = (String) listenerTargets.get(connectionName);
        TRACE.debugT(SIGNATURE,
                "Registered listener target for connection {0}: {1}",
                new Object[] { connectionName, target });

        // checkonly does not cover an unregistered connection. With no target registered for the
        // name, this method throws even in check mode.
        if (target != null) {
            try {
                TRACE.debugT(SIGNATURE,
                        "Trying to get listener target with name {0} from JNDI for connection {1}.",
                        new Object[] { target, connectionName });
                // With checkonly false, lookupFromJNDI throws rather than returning null, so a
                // null home here comes from check mode.
                Object ejbHome = lookupFromJNDI(target, sysLevelThread, checkonly);
                if (ejbHome == null) {
                    if (checkonly) {
                        TRACE.infoT(SIGNATURE,
                                "Listener target check: {0} not available in JNDI.",
                                new Object[] { target });
                        TRACE.exiting(SIGNATURE, listener);
                        return listener;
                    } else {
                        String error = new StringBuffer().
                            append("The JNDI lookup for target name ").
                            append(target).
                            append(" returned null.").
                            toString();
                        TRACE.errorT(SIGNATURE, error);
                        throw new Exception(error);
                    }
                }
                try {
                    // The JNDI object is treated as an EJB home: its public no-argument create()
                    // method is called reflectively, and the result is the listener. An object
                    // without such a method fails here, even in check mode.
                    Method ejbCreate = ejbHome.getClass().getMethod("create", null);
                    listener = ejbCreate.invoke(ejbHome, null);
                    TRACE.debugT(SIGNATURE, "Listener EJB created: {0}", new Object[] {listener});
                } catch (Exception ex) {
                    TRACE.catching(SIGNATURE, ex);
                    String error = new StringBuffer().
                        append("The object retrieved from JNDI (").append(ejbHome).append(") ").
                        append("cannot be instanciated with the EJB create method. Error: ").
                        append(ex).toString();
                    TRACE.errorT(SIGNATURE, error);
                    throw new Exception(error);
                }
            } catch (Exception e) {
                // Every failure in this block is rewrapped as a MessagingException naming both the
                // target and the connection, including the nested create error and the null-lookup
                // error.
                TRACE.catching(SIGNATURE, e);
                String error = new StringBuffer().
                    append("Failed to create listener ").
                    append(target).append(" for connection ").
                    append(connectionName).append(". Reason: ").
                    append(e).toString();
                TRACE.errorT(SIGNATURE, error);
                throw new MessagingException(error);
            }
        } else {
            String error = new StringBuffer().
                append("No listener JNDI lookup name configured for connection ").
                append(connectionName).append(".").toString();
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error);
        }
        TRACE.exiting(SIGNATURE, listener);
        return listener;
    }

    /**
     * Gets a reference to the application level listener (EJB in case of the
     * default implementation) from JNDI. Returns it as a MS API message
     * listener.
     *
     * @param connectionName                The connection name for which a listener
     *                                        must be retrieved.
     *
     * @return                                The listener EJB.
     *
     * @exception    MessagingException     The listener could not be
     *                                        retrieved from JNDI.
     *
     * @see com.sap.engine.interfaces.messaging.api.listener.MessageListener
     */
    public MessageListener getMessageListener(String connectionName)
            throws MessagingException {
        final String SIGNATURE = "getMessageListener(String)";
        TRACE.entering(SIGNATURE, new Object[] { connectionName });
        MessageListener msgListener = getMessageListener(connectionName, false);
        TRACE.exiting(SIGNATURE, msgListener);
        return msgListener;
    }

    /**
     * Gets a reference to the application level listener (EJB in case of the
     * default implementation) from JNDI. Returns it as a MS API message
     * listener.
     *
     * @param   connectionName                  The connection name for which a listener
     *                                          must be retrieved.
     * @param sysLevelThread                    The sysLevelThread flag plain forward to
     *                                          getListener API.
     * @return                                  The listener EJB.
     *
     * @exception  MessagingException           The listener could not be
     *              retrieved from JNDI or does not implement the MS API
     *              MessageListener interface.
     *
     * @see      #getListener(String, boolean)
     * @see com.sap.engine.interfaces.messaging.api.listener.MessageListener
     */
    public MessageListener getMessageListener(String connectionName, boolean sysLevelThread)
            throws MessagingException {
        final String SIGNATURE = "getMessageListener(String, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { connectionName, new Boolean(sysLevelThread) });
        MessageListener msgListener = null;
        msgListener = getMessageListener(connectionName, sysLevelThread, false);
        TRACE.exiting(SIGNATURE, msgListener);
        return msgListener;
    }

    /**
     * Gets a reference to the application level listener (EJB in case of
     * the default implementation) from JNDI. Returns it as a MS API
     * message listener.
     *
     * @param   connectionName                        The connection name for which a listener
     *                                                must be retrieved.
     * @param sysLevelThread                          The sysLevelThread flag plain forward to
     *                                                getListener API.
     * @param checkonly                               If set to true the method will not throw an
     *                                                Exception, when no listener for this connection
     *                                                is available. It is usefull, when only the presence
     *                                                of a listener is checked.
     * @return                                        The listener EJB.
     *
     * @exception  MessagingException                 The listener could not be
     *                                                retrieved from JNDI or does not
     *                                                implement the MS API MessageListener
     *                                                interface.
     *
     * @see      #getListener(String, boolean, boolean)
     * @see com.sap.engine.interfaces.messaging.api.listener.MessageListener
     */
    public MessageListener getMessageListener(String connectionName,
            boolean sysLevelThread, boolean checkonly) throws MessagingException {
        final String SIGNATURE = "getMessageListener(String, boolean, boolean)";
        TRACE.entering(SIGNATURE,
                new Object[] { connectionName, new Boolean(sysLevelThread), new Boolean(checkonly) });

        MessageListener msgListener = null;
        Object listener = getListener(connectionName, sysLevelThread, checkonly);
        // In check mode a missing listener arrives here as null. Null fails instanceof, so null is
        // returned instead of an exception being thrown.
        if (!(listener instanceof MessageListener)) {
            if (!checkonly) {
                String target = (String) listenerTargets.get(connectionName);
                String error = new StringBuffer().
                    append("The EJB for connection ").
                    append(connectionName).
                    append(" retrieved from JNDI with name ").
                    append(target).
                    append(" does not implement the MS API MessageListener interface.").toString();
                TRACE.errorT(SIGNATURE, error);
                throw new MessagingException(error);
            }
            else TRACE.infoT(SIGNATURE, "check for listener returned no valid message listener");
        } else
            msgListener = (MessageListener) listener;
        TRACE.exiting(SIGNATURE, msgListener);
        return msgListener;
    }

    /**
     * Gets a reference to the exception callback listener (EJB in case of the
     * default implementation) from JNDI. Returns it as a MS API exception
     * listener.
     *
     * @param   connectionName        The connection name for which a listener must
     *                                be retrieved.
     *
     * @return                        The listener EJB.
     *
     * @exception MessagingException  The listener could not be retrieved from
     *             JNDI or does not implement the MS API ExceptionListener
     *             interface.
     *
     * @see com.sap.engine.interfaces.messaging.api.listener.ExceptionListener
     */
    public ExceptionListener getExceptionListener(String connectionName)
            throws MessagingException {
        final String SIGNATURE = "getExceptionListener(String)";
        TRACE.entering(SIGNATURE, new Object[] { connectionName });

        // Exception listeners are registered under a derived key. Connection "conn1" is looked up
        // as "conn1_Exception", so registerTarget must have been called with that suffixed name.
        String extName = new StringBuffer().append(connectionName).append("_Exception").toString();

        ExceptionListener exListener = null;

        // Uses the application-level lookup without check mode. A missing registration or JNDI
        // entry throws MessagingException before the type check.
        Object listener = getListener(extName);
        if (!(listener instanceof ExceptionListener)) {
            String target = (String) listenerTargets.get(extName);
            String error = new StringBuffer().
                append("The EJB for connection ").
                append(connectionName).
                append(" retrieved from JNDI with name ").
                append(target).
                append(" does not implement the MS API ExceptionListener interface.").
                toString();
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error);
        }
        exListener = (ExceptionListener) listener;
        TRACE.exiting(SIGNATURE, exListener);
        return exListener;
    }

    /**
     * Gets a reference to the application confirmation callback listener (EJB
     * in case of the default implementation) from JNDI. Returns it as a MS API
     * ack listener.
     *
     * @param   connectionName        The connection name for which a listener must
     *                                be retrieved.
     *
     * @return                        The listener EJB.
     *
     * @exception MessagingException  The listener could not be retrieved from
     *             JNDI or does not implement the MS API AcknowledgementListener
     *             interface.
     *
     * @see com.sap.engine.interfaces.messaging.api.AcknowledgementListener
     */
    public AcknowledgementListener getAckListener(String connectionName)
            throws MessagingException {
        final String SIGNATURE = "getAckListener(String)";
        TRACE.entering(SIGNATURE, new Object[] { connectionName });

        // Same scheme with "_Ack": connection "conn1" is looked up as "conn1_Ack". A missing
        // target throws, as for exception listeners.
        String extName = new StringBuffer().append(connectionName).append("_Ack").toString();

        AcknowledgementListener ackListener = null;
        Object listener = getListener(extName);
        if (!(listener instanceof AcknowledgementListener)) {
            String target = (String) listenerTargets.get(extName);
            String error = new StringBuffer().
                append("The EJB for connection ").
                append(connectionName).
                append(" retrieved from JNDI with name ").
                append(target).
                append(" does not implement the MS API AcknowledgementListener interface.").
                toString();
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error);
        }
        ackListener = (AcknowledgementListener) listener;
        TRACE.exiting(SIGNATURE, ackListener);
        return ackListener;
    }

    /**
     * Gets a pointer to the transaction manager.
     *
     * @return        Transaction manager to use for required transactions.
     *
     * @see    #transactionManagerInit()
     * @see javax.transaction.TransactionManager
     */
    public TransactionManager getTransactionManager() {
        final String SIGNATURE = "getTransactionManager()";
        TRACE.entering(SIGNATURE);
        // normalize status
        if (!txManagerIsInitialized) {
            transactionManagerInit();
        }
        TRACE.exiting(SIGNATURE, transactionManager);
        return transactionManager;
    }

    /**
     * Gets a pointer to the cluster controller.
     *
     * @return        Handle to the cluster controller.
     */
    public ClusterController getClusterController() {
        final String SIGNATURE = "getClusterController()";
        TRACE.entering(SIGNATURE);
        // clusterController and securityContext are never assigned in this class, so these getters
        // return null unless a subclass sets the fields.
        TRACE.exiting(SIGNATURE, clusterController);
        return clusterController;
    }

    /**
     * Gets a handle to the messaging system security context.
     *
     * @return        Security context of the messaging system.
     */
    public MSSecurityContext getSecurityContext() {
        final String SIGNATURE = "getSecurityContext()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, securityContext);
        return securityContext;
    }

    /**
     * Accesses a keystore.
     *
     * @param view        The view name if the store to access is a content area
     *                    keystore (NWCredential). Can be <code>null</code>.
     *
     * @return            The requested keystore. <code>null</code> if access
     *                    was not possible.
     *
     * @exception Exception
     *                Indicates all reasons for the fact that a keystore could
     *                not be retrieved.
     *
     * @see java.security.KeyStore
     */
    public KeyStore getKeyStore(String view) throws Exception {
        final String SIGNATURE = "getKeyStore(String)";
        TRACE.entering(SIGNATURE, new Object[] { view });
        KeyStore keyStore = null;
        //Not implemented in the default resources.
        Exception ex = new Exception("Method getKeyStore(String view) not implemented for the Default Resources object.");
        // This implementation always throws, so no keystore is ever returned from this class
        // itself.
        throw ex;
    }

    /**
     * Gets the DSR passport information of the current thread. The simple
     * default implementation returns NULL pointer.
     *
     * @return        byte[] containing a DSR Passport
     */
    public byte[] getDSRPassportBytes() {
        final String SIGNATURE = "getDSRPassportBytes()";
        TRACE.entering(SIGNATURE);
        // Fixed result here: no passport bytes are ever returned.
        byte[] dsrPassportBytes = null;
        TRACE.exiting(SIGNATURE, dsrPassportBytes);
        return dsrPassportBytes;
    }

    /**
     * Injects saved DSR Passport information into the current thread. In
     * the simple default implementation the return value is always false.
     *
     * @param dsrPassportBytes        byte[] containing the DSR passport information
     *                                 which is restored.
     * @param data                    A string representing the consecutive call (e.g.
     *                                 String representing the message).
     *
     * @return                        true in case the passport bytes could be restored.
     */
    public boolean restoreDSRPassport(byte[] dsrPassportBytes, String data) {
        final String SIGNATURE = "restoreDSRPassport(byte[], String)";
        TRACE.entering(SIGNATURE, new Object[] { dsrPassportBytes, data});
        // Restoring always reports false in this class.
        boolean success = false;
        TRACE.exiting(SIGNATURE, new Boolean(success));
        return success;
    }

    /**
     * Converts DSR passport bytes into their hex form, e.g. for traces.
     *
     * @param bytes        the passport bytes
     * @return             two hex digits (lower case) for each byte
     */
    public String byteArrayToHex(byte[] bytes) {
        return com.sap.aii.utilxi.core.strings.StringConversion.byteArrayToHex(bytes);
    }

    /**
     * Cleans up a DSR Passport to signal the end of the consecutive call.
     * Does nothing in the default implementation.
     */
    public void removeDSRPassport() {
        final String SIGNATURE = "removeDSRPassport()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets the DSR Passport in the HTTP Header of a HTTP connection.
     *
     * @param conn        HTTP connection to set the DSR Passport in
     *
     * @return             true if the DSR Passport bytes could be set.
     */
    public boolean setDSRPassportHTTPHeader(HttpURLConnection conn) {
        final String SIGNATURE = "setDSRPassportHTTPHeader(HttpURLConnection)";
        TRACE.entering(SIGNATURE, new Object[] {conn});
        // The header is never set in this class, so the result is always false.
        boolean passportSet = false;
        TRACE.exiting(SIGNATURE, new Boolean(passportSet));
        return passportSet;
    }

    /**
     * Finalizes the DSR Passport in the HTTP header.
     */
    public void finalizeDSRPassportHTTPHeader() {
        final String SIGNATURE = "finalizeDSRPassportHTTPHeader()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }
}
