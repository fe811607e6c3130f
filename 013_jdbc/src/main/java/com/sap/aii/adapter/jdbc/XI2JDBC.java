/*
 * Receives messages for one receiver channel and turns each payload into database statements over
 * pooled JDBC connections. init reads the channel configuration and builds the connection pool and
 * the store of processed message keys. It may also probe the database, and only marks the instance
 * initialized if no setup step failed. Each message passes from dispatchMessage to a short-lived
 * copy of the channel instance, which shares the configuration, pool, status monitor and key store
 * with it. On that copy processMessage runs the checks, the duplicate lookup, the transform,
 * commit or rollback, a bounded retry on transform errors and the audit logging. The inner
 * HashWrapper keeps processed keys either in a configured database table or in the runtime's
 * message id mapper. start dumps the configuration to a file, and stop and deactivate release the
 * pool or report channel state.
 */
package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.adapter.jdbc.i18n.LocalizationUtil;
import com.sap.aii.adapter.jdbc.monitoring.XI2JDBCAlertContextInformation;
import com.sap.aii.adapter.jdbc.trans.Transform;
import com.sap.aii.adapter.jdbc.trans.TransformException;
import com.sap.aii.adapter.jdbc.util.AAMAwareException;
import com.sap.aii.adapter.jdbc.util.AuditLog;
import com.sap.aii.adapter.jdbc.util.ExceptionUtil;
import com.sap.aii.adapter.jdbc.util.StringUtil;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.UtilException;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;
import com.sap.aii.af.lib.util.configuration.ConfigurationException;
import com.sap.aii.af.lib.util.configuration.ConfigurationNotActivatedException;
import com.sap.aii.af.lib.util.configuration.provider.ConfigurationProvider;
import com.sap.aii.af.lib.util.io.DevNullOutputStream;
import com.sap.aii.af.lib.util.system.CommandLauncher;
import com.sap.aii.af.lib.util.system.ThreadUtil;
import com.sap.aii.af.lib.util.trace.TraceWriter;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.MonitoringManagerFactory;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.aii.af.service.pmi.PMI;
import com.sap.aii.af.service.util.adapterstatus.AAMStatusMonitor;
import com.sap.aii.af.service.util.adapterstatus.Status;
import com.sap.aii.af.service.util.adapterstatus.StatusHistory;
import com.sap.aii.af.service.util.adapterstatus.StatusMonitor;
import com.sap.aii.af.service.util.configuration.provider.cpa.CPAConfigurationProvider;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

/**
 * The job of the jdbc module is to get messages from XI queue and execute
 * sql commands.
 *
 *
 *
 * Indentation instructions for vi:
 * set tabstop=4
 * set softtabstop=4
 * set shiftwidth=4
 * set autoindent
 * set smartindent
 * set expandtab
 */

public class XI2JDBC implements AdapterReceiver
{

    // Constants
    public static final String VERSION = "3513";
    /**
     * Identifier passed to the MessageTrace below and to both TraceWriter instances built for the
     * post-processing command.
     */
    private final static String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/XI2JDBC.java#1 $";
    /**
     * Static, so the channel instance, all of its copies and the inner HashWrapper (through
     * XI2JDBC.TRACE) write to the same trace.
     */
    private final static MessageTrace TRACE = new MessageTrace(VERSION_ID);
    /**
     * Read only by deactivate; every other trace call in this class names Categories.JDBC
     * directly, which is the value this field holds.
     */
    private static Category CATEGORY = Categories.JDBC;

    // Channel private data
    private Channel channel_;
    /**
     * Read-access source for the channel settings, obtained in init and handed to cfg_.init;
     * copies receive the same reference.
     */
    private ConfigurationProvider provider_;
    /**
     * Assigned in init and shared by reference with every copy; most methods here, toString
     * included, dereference it, so they need init to have run first.
     */
    private XI2JDBCConfiguration cfg_;
    /**
     * Taken from the service state in the first constructor and passed into cfg_.init together
     * with the provider.
     */
    private Properties adapterProperties_;
    /**
     * Stored by init and copied into each worker copy.
     */
    private AdminAdapter handler;
    /**
     * Built in init as an AAMStatusMonitor; because copies share this reference, errors, retries
     * and processed messages reported by any copy land in one history, and its last error is what
     * processMessage quotes while the channel is not initialized.
     */
    private StatusMonitor statusHistory_;
    /**
     * Set by init when the configuration or the key store cannot be set up; while it is true init
     * skips the connectivity probe and never sets isInitialized.
     */
    private boolean errorHappened;
    /**
     * Becomes true only at the end of a fully successful init, under the instance lock;
     * processMessage rejects every message while it is false, and a copy takes the value current
     * at the moment it is created.
     */
    private boolean isInitialized = false;
    /**
     * One key store is built in init and every worker copy uses that same object, so duplicate
     * checks see keys written by other copies.
     */
    private HashWrapper idLog; // used to keep track of already processed
    // messages
    private long lastMessageTime; // used for garbage collection of idMap
    /**
     * Formats the timestamps written as status values; both constructors set it to GMT, and
     * because SimpleDateFormat is not thread-safe each copy builds its own instead of sharing this
     * one.
     */
    private SimpleDateFormat IDLOG_DATE_FORMAT = new SimpleDateFormat(
        "yyyyMMdd-HHmmss-SSS");

    /**
     * Set when init starts and copied into workers.
     */
    private Date startTime;

    // Timezone constant.
    private static final TimeZone TZ_GMT = TimeZone.getTimeZone("GMT");

    // asynchronous delivery only
    private static final long GARBAGE_COLLECTOR_TIMER = 24 * 3600 * 1000;// full
    // day

    private AbstractResourcePool resourcePool_;

    /**
     * Worker copies currently processing a message; non-null only on the channel instance, and
     * every add, remove and iteration happens inside synchronized (this) because a HashSet is not
     * thread-safe.
     */
    protected Set<XI2JDBC> clones_;

    public String getVersion()
    {
        return XI2JDBC.VERSION;
    }

    /**
     * Module process method called by the XI runtime.
     */
    public Object dispatchMessage(Message message) throws ModuleException
    {
        final String SIGNATURE = "dispatchMessage(Message)";
        TRACE.entering(SIGNATURE, new Object[]
                       { 
                         message 
                       });
        // Synchronizing the whole message processing would be performance
        // intensive. To avoid this:
        // 1. processMessage is not synchronized and runs on a worker instance.
        // 2. Synchronization is used only for adding/removing XI2JDBC instance to
        // HashSet.
        XI2JDBC processor = null;
        // Renames the current thread for the whole dispatch; the ticket is restored in the outer
        // finally even when cloning or processing throws.
        ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil
            .setUniqueAdapterThreadName("XI2JDBC_DISP", cfg_
                .getPartyName(), cfg_.getServiceName(), cfg_
                .getChannelName());

        Object result;
        try
        {
            // Create helper or worker instance of XI2JDBC
            TRACE.infoT(SIGNATURE,
                "Creating XI2JDBC dispatcher to process message");
            // The lock covers only creating the copy and registering it in clones_, so stop cannot
            // iterate the set while it changes; the message itself is processed outside the lock,
            // so several messages can run on one channel in parallel.
            synchronized (this)
            {
                try
                {
                    // The copy shares cfg_, the pool, idLog and the status monitor with this
                    // instance but gets its own date formatter and no clone set of its own.
                    processor = new XI2JDBC(this);
                }
                catch (Exception e)
                {
                    TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0110", e);
                    ExceptionUtil.throwRecoverModuleException(
                        "Unable to clone JDBC Adapter receiver channel for parallel processing "
                            + e.getMessage(),
                        "JDBC_ADAPTER_INITIALIZATION_ERROR");
                }
                clones_.add(processor);
            }
            // Exeute processMessage on helper instance
            TRACE
                .infoT(SIGNATURE,
                    "Delegating message processing to {0}",
                    new Object[]
                    { processor });
            try
            {
                // Processing runs on the copy, so fields it changes, such as lastMessageTime,
                // change only on that short-lived copy.
                result = processor.processMessage(message);
            }
            finally
            {
                // Cleanup
                synchronized (this)
                {
                    // Done in a finally block so that a failed message does not leave its copy
                    // registered for stop.
                    clones_.remove(processor);
                }
            }
        }
        finally
        {
            threadNameTicket.restoreThreadName();
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Process a message (called by dispatchMessage).
     * 
     * @param message
     *            A Message object
     * @return the response for synchronous messages, otherwise null
     * @throws ModuleException
     */
    private Object processMessage(Message message) throws ModuleException
    {
        final String SIGNATURE = "processMessage(Message)";
        TRACE.entering(SIGNATURE, new Object[]
                       { 
                         message 
                       });
        // Alert context tied to this message; it is passed with every status report below so
        // alerts carry the message details.
        XI2JDBCAlertContextInformation alertCtx = new XI2JDBCAlertContextInformation(
            cfg_, message);
        // Inbound key of the message: its toString form is the duplicate key in local EO mode,
        // getMessageId is the key otherwise, and the key also addresses every audit log entry.
        MessageKey pmk = new MessageKey(XMBMessageOperator.getMessageId(
            message).toString(), MessageDirection.INBOUND);

        // Get QA for sync communication.
        String qos = XMBMessageOperator.getQualityOfServiceAsString(message);
        ByteArrayOutputStream baos = null;
        Object output = null;
        Object response = null;
        Connection conn = null;
        Statement stmt = null;
        Transform processorClass = null;

        // If QA is not BestEffort then output is sent to dev null
        if (qos.equalsIgnoreCase("BestEffort"))
        {
            // Only BestEffort messages, which are treated as synchronous, collect output in memory
            // because only they return a response; every other quality of service writes into a
            // stream that discards its data.
            baos = new ByteArrayOutputStream();
            output = baos;
        }
        else
        {
            output = new DevNullOutputStream();
        }

        // An inactive configuration is reported as a warning in the audit log and the message is
        // refused before any connection is taken from the pool.
        if (!cfg_.isActive())
        {
            TRACE.infoT(SIGNATURE, Categories.JDBC, "Channel '"
                + cfg_.getChannelName() + "', Service '" + cfg_
                .getServiceName() + "', Party '" + cfg_.getPartyName()
                + "': JDBC Adapter configuration not activated - cannot proceed");
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.WARNING,
                SIGNATURE, "JDBC_ERR_201",
                new Object[]
                { 
                  cfg_.getChannelName() 
                });
            ExceptionUtil.throwRecoverModuleException("Channel '"
                + cfg_.getChannelName() + "', Service '"
                + cfg_.getServiceName() + "', Party '"
                + cfg_.getPartyName()
                + "': JDBC Adapter configuration not activated",
                "JDBC_CHANNEL_NOT_ACTIVATED");
        }

        // init leaves this flag false after any configuration or setup failure, so the last error
        // it recorded is quoted in the trace, the audit log and the exception text.
        if (!isInitialized)
        {
            TRACE.infoT(SIGNATURE, Categories.JDBC, "Channel '"
                + cfg_.getChannelName() + "', Service '" + cfg_
                .getServiceName() + "', Party '" + cfg_.getPartyName()
                + "': JDBC Adapter not initialized - cannot proceed: {0}",
                new Object[]
                { 
                  statusHistory_.getLastError() 
                });
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                SIGNATURE, "JDBC_ERR_202",
                new Object[]
                { 
                    cfg_.getChannelName(),
                    statusHistory_.getLastError() 
                });
            ExceptionUtil.throwRecoverModuleException(
                "JDBC Adapter configuration not initialized: "
                    + statusHistory_.getLastError(),
                "JDBC_ADAPTER_INITIALIZATION_ERROR");
        }

        // A second thread name, separate from the dispatcher one, is held for the processing and
        // restored in the outermost finally.
        ThreadUtil.ThreadNameTicket threadNameTicket = ThreadUtil
            .setUniqueAdapterThreadName("XI2JDBC", cfg_.getPartyName(),
                cfg_.getServiceName(), cfg_.getChannelName());
        // used in catch block to print the appropriate message to the console
        boolean isReconnectSucceeded = true;
        // This outer try turns every Exception and OutOfMemoryError raised in the body into a
        // module exception with an audit entry and a status report; its finally restores the
        // thread name.
        try
        {
        // This try exists to route ResourcePoolException from any pool acquisition, including the
        // reconnect inside the retry loop, to ExceptionUtil.handleJDBCResourcePoolException with
        // the configured limit and wait timeout.
        try
        {
            // The finally of this try hands the current connection back to the pool however the
            // body ends, including the early returns for duplicates and a missing payload.
            try
            {
                
                /* Get a connection from pool */

                if (cfg_.getDBMaxConnectionLimit() == 1)
                {
                    // With a limit of one connection, a timeout of zero or less is passed to the
                    // pool as 0, while any other limit passes the configured value unchanged; the
                    // branches differ only for negative values, e.g. limit 1 and timeout -1 pass
                    // 0, limit 5 and timeout -1 pass -1.
                    if (cfg_.getPoolWaitTimeout() > 0)
                    {
                        conn = (Connection) resourcePool_
                            .getResource(cfg_.getPoolWaitTimeout());
                        TRACE
                            .infoT(
                                SIGNATURE,
                                Categories.JDBC,
                                " The value for parameter 'PoolWaitTimeout' is: "
                                    + cfg_
                                        .getPoolWaitTimeout());
                    }
                    else
                    {
                        // Specifying an arbitrary value here,since we wait
                        // forever.
                        conn = (Connection) resourcePool_
                            .getResource(0);
                    }
                }
                else
                {
                    conn = (Connection) resourcePool_
                        .getResource(cfg_.getPoolWaitTimeout());
                }

                // This one Statement serves the cleanup, the key-table queries (through its
                // connection) and the transform, so they all run on the same connection and, with
                // autocommit off, in the same transaction.
                stmt = conn.createStatement();

                try
                {
                    // The query timeout is applied only when it is positive; if setting it throws
                    // SQLException the error is traced and processing continues without a timeout.
                    if (cfg_.getSQLQueryTimeOut() > 0)
                    {
                        stmt.setQueryTimeout(cfg_.getSQLQueryTimeOut());
                    }
                }
                catch (SQLException t)
                {
                    if (TRACE.beLogged(Severity.DEBUG))
                    {
                        TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0111", t);
                    }
                    TRACE.catching(SIGNATURE, t);
                }

                // Entry Order Logic - In case of EO persistency in the db we
                // have to call garbage collector
                try
                {
                    // Cleanup runs at most once per GARBAGE_COLLECTOR_TIMER (86,400,000 ms) on
                    // this instance: with lastMessageTime 1,000 and now 86,401,001 the gap is
                    // 86,400,001, above the limit, so old rows are deleted and lastMessageTime
                    // becomes now.
                    if (cfg_.isEoHandlingDb())
                    {
                        long actMessageTime = System.currentTimeMillis();
                        if (actMessageTime - lastMessageTime > GARBAGE_COLLECTOR_TIMER)
                        {
                            TRACE
                                .infoT(SIGNATURE,
                                    Categories.JDBC,
                                    "Garbage collection entered block entered after "
                                        + (actMessageTime - lastMessageTime)
                                        + " msecs");
                            lastMessageTime = actMessageTime;
                            int garbage = idLog
                                .doGarbageCollectionInDB(stmt);
                            TRACE
                                .infoT(SIGNATURE,
                                    Categories.JDBC,
                                    "Garbage collection left, "
                                        + garbage
                                        + "  entries cleaned up");
                        }
                    }
                }
                catch (Exception e)
                {
                    // A failed cleanup is only traced and the message is still processed.
                    TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0040", e);
                    TRACE
                        .errorT(SIGNATURE, Categories.JDBC,
                            "SOA.apt_jdbc.0040",
                            "Unexpected exception in garbage collection: "
                                + e.toString());
                    TRACE.catching(
                        "Unexpected exception in doGarbageCollectionInDB(): ",
                        e);
                }

                // Duplicate detection applies only to messages that are not BestEffort; BestEffort
                // messages skip this lookup and are executed every time.
                if (!qos.equalsIgnoreCase("BestEffort")) // check if message
                {
                    // already processed
                    


                    String result = null;
                    try
                    {
                        // Local EO mode keys entries by the full message key string, the other
                        // mode by the bare message id, so the two modes never find each other's
                        // entries.
                        if (cfg_.isEoHandlingLocal())
                        {
                            /*
                             * Reliable messaging with local persistency
                             */
                            result = idLog.getStatus(pmk.toString(), stmt);
                        }
                        else
                        {
                            /*
                             * Duplicate message detection with XI message id,
                             * independently of reliable messaging
                             */
                            result = idLog.getStatus(pmk.getMessageId(), stmt);
                        }
                    }
                    catch (SQLException sqle)
                    {
                        // A key-table read failure is reported with the table name, the open
                        // transaction is rolled back when autocommit is off, and the message is
                        // refused as a recoverable error.
                        TRACE
                            .errorT(
                                SIGNATURE,
                                Categories.JDBC,
                                "Database error accessing key table '"
                                    + cfg_.getEoTable() + "': "
                                    + sqle.toString());
                        TRACE
                            .catching(
                                "Database error accessing key table "
                                    + cfg_.getEoTable(),
                                sqle);
                        // Database key table handling error!
                        statusHistory_
                            .reportError(
                                "ERROR_SQLEXCEPTION_EOTABLE",
                                new Object[]
                                {
                                  cfg_.getEoTable(),
                                  sqle
                                },
                                        alertCtx);

                        // We have to rollback the current transaction.
                        if (!cfg_.getDbAutoCommit())
                        {
                            TRACE
                                .errorT(SIGNATURE,
                                    Categories.JDBC,
                                    "Error processing request, rollback: "
                                        + sqle);
                            try
                            {
                                conn.rollback();
                            }
                            catch (Exception e)
                            {
                                TRACE
                                    .errorT(SIGNATURE, Categories.JDBC,
                                        "Error while performing rollback: "
                                            + e
                                                .getClass());
                                TRACE.catching(
                                    "Error while performing rollback: ",
                                    e);
                            }
                        }
                        else
                        {
                            TRACE
                                .errorT(
                                    SIGNATURE,
                                    Categories.JDBC,
                                    "SOA.apt_jdbc.0044",
                                    "Error processing request, autocommit enabled, NOT rolling back transaction: "
                                        + sqle);
                        }

                        ExceptionUtil.throwRecoverModuleException(
                            "Database error accessing key table '"
                                + cfg_.getEoTable() + "': "
                                + sqle.toString(),
                            "DATABASE_ACCESSKEYTABLE_ERROR");
                    }

                    // A non-null result means the key is already stored: the database store
                    // answers "EXISTS", the id mapper returns whatever value was stored, such as
                    // "PENDING" or a timestamp.
                    if (result != null)
                    {
                        // Message already processed in case of duplicate
                        // detection with XI message id
                        if (!cfg_.isEoHandlingLocal())
                        {
                            // Outside local EO mode any stored key means the message was already
                            // done: a success audit entry is written and null is returned, and the
                            // finally above still returns the connection.
                            TRACE.infoT(SIGNATURE, Categories.JDBC,
                                "JDBC Adapter Receiver Channel "
                                    + cfg_.getChannelName()
                                    + ": Message already processed - skip");
                            AuditLog
                                .addAuditLog(
                                    pmk,
                                    qos,
                                    AuditLogStatus.SUCCESS,
                                    SIGNATURE,
                                    "JDBC_SUC_203",
                                    new Object[]
                                    { 
                                       cfg_.getChannelName() 
                                    });
                            TRACE
                                .infoT(SIGNATURE,
                                    Categories.JDBC,
                                    "Message {0} already processed - skip ",
                                    new Object[]
                                    { pmk.toString() });
                            return null;
                        }

                        // In case of Local messaging with persitency we need
                        // to check if the message was altready processed
                        if (result.equalsIgnoreCase("PENDING"))
                        {
                            // "PENDING" is written only in local mode with 'Error' conflict
                            // resolution, after the transform and before the commit, so finding it
                            // means an earlier attempt may already have run; 'Error' refuses the
                            // message, any other setting processes it again. The database store
                            // returns "EXISTS", so this branch is reached only with the id mapper.
                            if (cfg_.isEoConflictResolutionError())
                            {
                                // Error handling configured
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.JDBC,
                                        "SOA.apt_jdbc.0045",
                                        "Channel "
                                            + cfg_
                                                .getChannelName()
                                            + ": Message '"
                                            + pmk
                                                .getMessageId()
                                            + "' found with state 'PENDING' - not processed again due to 'Error' handling");
                                statusHistory_
                                    .reportError(
                                        "ERROR_PENDING_MESSAGE",
                                        new Object[]
                                        { pmk.getMessageId() },
                                        alertCtx);
                                ExceptionUtil
                                    .throwRecoverModuleException(
                                        new StringBuilder()
                                            .append(
                                                "Message '")
                                            .append(
                                                pmk
                                                    .getMessageId())
                                            .append(
                                                "' found with state 'PENDING' - not processed again due to conflict resolution 'Error' configured! ")
                                            .append(
                                                "To solve this issue, either remove message if really already processed from queue, or change JDBC adapter configuration to conflict resolution 'Redo' and process again!")
                                            .toString(),
                                        "JDBC_ADAPTER_MESSAGEPENDING_ERROR");
                            }
                            else
                            {
                                // Entry has state pending - process it again
                                TRACE.infoT(SIGNATURE, Categories.JDBC,
                                    "JDBC Adapter Receiver Channel "
                                        + cfg_.getChannelName()
                                        + ": Message fond with state 'PENDING' - processed again due to 'Redo' handling");
                            }
                        }
                        else
                        {
                            // Any other stored value, such as the timestamp written after a
                            // commit, marks the message as done, so it is skipped with a success
                            // audit entry.
                            TRACE.infoT(SIGNATURE, Categories.JDBC,
                                "JDBC Adapter Receiver Channel "
                                    + cfg_.getChannelName()
                                    + ": Message already processed - skip");
                            AuditLog
                                .addAuditLog(
                                    pmk,
                                    qos,
                                    AuditLogStatus.SUCCESS,
                                    SIGNATURE,
                                    "JDBC_SUC_203",
                                    new Object[]
                                    { 
                                      cfg_.getChannelName() 
                                    });
                            TRACE
                                .infoT(SIGNATURE,
                                    Categories.JDBC,
                                    "Message {0} already processed - skip ",
                                    new Object[]
                                    { pmk.toString() });
                            return null;
                        }
                    }
                }

                // Reached only when the message is new, BestEffort, or a 'PENDING' entry is being
                // redone.
                TRACE.infoT(SIGNATURE, Categories.JDBC,
                    "JDBC Adapter Receiver Channel "
                        + cfg_.getChannelName() + " entered; party "
                        + cfg_.getPartyName() + " / service "
                        + cfg_.getServiceName());
                AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS,
                    SIGNATURE, "JDBC_SUC_204",
                    new Object[]
                    { 
                        cfg_.getChannelName(),
                        cfg_.getPartyName(),
                        cfg_.getServiceName() 
                    });
                if (TRACE.beLogged(Severity.DEBUG))
                {
                    TRACE.debugT(SIGNATURE, Categories.JDBC,
                        "db connection extablished");
                }

                // instantiate generator class

                if (processorClass == null)
                {
                    // processorClass was set to null at the top of this method, so a new
                    // transformer is built and initialised for every message; the protocol name is
                    // compared ignoring case, and any protocol other than XML_SQL or XML_RAW ends
                    // in the 'processor class missing' error.
                    if ("XML_SQL".equalsIgnoreCase(cfg_
                        .getMessageProtocol()))
                    {
                        processorClass = new xml2sql("");
                    }
                    else if ("XML_RAW".equalsIgnoreCase(cfg_
                        .getMessageProtocol()))
                    {
                        processorClass = new raw2sql("");
                    }

                    if (processorClass != null)
                    {
                        // Initialize processor class
                        try
                        {
                            // Initialisation failures of the transformer are wrapped as
                            // recoverable initialization errors carrying the protocol name.
                            processorClass.init(cfg_);
                        }
                        catch (TransformException te)
                        {
                            ExceptionUtil
                                .throwRecoverModuleException(
                                    "Error initializing processor class for message protocol "
                                        + cfg_
                                            .getMessageProtocol()
                                        + ": "
                                        + te.toString(),
                                    "JDBC_ADAPTER_INITIALIZATION_ERROR");
                        }
                    }
                    else
                    {
                        // Processor class missing
                        ExceptionUtil
                            .throwRecoverModuleException(
                                "Processor class missing for message protocol "
                                    + cfg_.getMessageProtocol(),
                                "JDBC_ADAPTER_INITIALIZATION_ERROR");
                    }
                }

                // Only the main application payload is processed; without one an error is traced,
                // audited and reported, and null is returned without throwing, so
                // reportMessageProcessed further down is not reached.
                XMBPayload xmbPayload = XMBMessageOperator.getPayload(
                    message, PayloadType.APPLICATION);
                if (xmbPayload == null)
                {
                    TRACE
                        .errorT(
                            SIGNATURE,
                            Categories.JDBC,
                            "SOA.apt_jdbc.0046",
                            "Channel {0}: Message {1} does not have a main payload.",
                            new Object[]
                            {
                              cfg_.getChannelName(),
                              XMBMessageOperator.getMessageId(message) 
                            });
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                        SIGNATURE, "FILE_ERR_203");
                    statusHistory_
                        .reportError(
                            "ERROR_NO_MAIN_PAYLOAD",
                            new Object[]
                            { 
                              XMBMessageOperator
                                .getMessageId(message) 
                            },
                            alertCtx);

                    // Nothing to do
                    return null;
                }

                Binary toReceive = null;

                // Payload might be binary or string
                if (xmbPayload.getType() == 2) // binary
                {
                    toReceive = (Binary) xmbPayload.getContent();
                }
                else if (xmbPayload.getType() == 1) // text
                {
                    try
                    {
                        // Text payloads are encoded as UTF-8 bytes so both payload kinds reach the
                        // transformer as a Binary.
                        toReceive = new Binary((String) xmbPayload
                            .getContent(), "UTF-8");
                    }
                    catch (UnsupportedEncodingException uee)
                    {
                        TRACE.exiting(SIGNATURE);
                        ExceptionUtil.throwRecoverModuleException(uee
                            .toString(),
                            "JDBC_ADAPTER_PAYLOADCODEPAGE_ERROR");
                    }
                }
                else
                {
                    // Any payload type other than 1 or 2 raises an AAMAwareException, which the
                    // outer catch reports by its resource key and parameters.
                    throw new AAMAwareException(
                        "ERROR_UNKNOWN_PAYLOAD_FORMAT", new Object[]
                        { new Integer(xmbPayload.getType()) });
                }

                // toReceive stays null only if the payload content was null; then no SQL runs and
                // only a success audit entry records that there was nothing to do.
                if (toReceive != null)
                {
                    // Attempt counter and flag for the retry loop: only a TransformException sets
                    // parserError, so only transform failures are retried, at most
                    // getSqlErrorRetryCount times after the first attempt.
                    int retry = 0;
                    boolean parserError = false;

                    do
                    {
                        if (retry > 0)
                        {
                            TRACE
                                .warningT(
                                    SIGNATURE,
                                    Categories.JDBC,
                                    cfg_.getChannelName()
                                        + ": Entering retry # "
                                        + retry
                                        + " of "
                                        + cfg_
                                            .getSqlErrorRetryCount());
                        }

                        try
                        {
                            // A fresh stream over the payload bytes is built on every pass, so
                            // each retry parses the document from its start.
                            ByteArrayInputStream bais = new ByteArrayInputStream(
                                toReceive.getBytes());

                            if (TRACE.beLogged(Severity.DEBUG))
                            {
                                TRACE.debugT(SIGNATURE, Categories.JDBC,
                                    "Content to parse:\n" + toReceive);
                                TRACE.debugT(SIGNATURE, Categories.JDBC,
                                    "Processor class "
                                        + processorClass.toString());
                            }

                            // Cleared before each attempt so that a failure on a previous pass
                            // does not keep the loop going after a success.
                            parserError = false;
                            // The transformer executes its statements on stmt and conn and
                            // receives the output stream; its return value becomes the response
                            // returned for BestEffort messages.
                            response = processorClass.service(bais,
                                output, stmt, conn, cfg_
                                    .getLogSQLStatement(), pmk);

                            TRACE.infoT(SIGNATURE, Categories.JDBC,
                                "xml processor finished successfully");

                            // In non-local mode the timestamp entry is written before the commit;
                            // with the database store it goes through the same connection, so with
                            // autocommit off the key row and the executed SQL are committed or
                            // rolled back together.
                            if (cfg_.isEoHandlingLocal())
                            {
                                // In local mode with 'Error' resolution the entry is marked
                                // "PENDING" before the commit, so a crash between commit and the
                                // update below leaves a mark that makes the next delivery stop
                                // instead of executing twice.
                                if (cfg_.isEoConflictResolutionError())
                                {
                                    idLog.putStatus(pmk.toString(),
                                        "PENDING", stmt);
                                }

                            }
                            else
                            {
                                // idLog status set in db related search path
                                idLog.putStatus(pmk.getMessageId(),
                                    IDLOG_DATE_FORMAT
                                        .format(new Date()), stmt);
                            }
                            // commit transaction in case auto commit is
                            // disabled
                            if (!cfg_.getDbAutoCommit())
                            {
                                // With autocommit on, every statement above is already permanent,
                                // so there is nothing to commit here and a later failure cannot be
                                // undone.
                                conn.commit();
                            }
                            if (cfg_.isEoHandlingLocal())
                            {
                                // After a successful commit the local entry is overwritten with a
                                // GMT timestamp, which later lookups treat as already processed.
                                idLog.putStatus(pmk.toString(),
                                    IDLOG_DATE_FORMAT
                                        .format(new Date()), stmt);
                            }

                            // Message processed
                            TRACE.infoT(SIGNATURE, Categories.JDBC,
                                "Database request processed successfully");
                            AuditLog.addAuditLog(pmk, qos,
                                AuditLogStatus.SUCCESS, SIGNATURE,
                                "JDBC_SUC_205");

                            try
                            {
                                // Reports the finished message to the PMI agent, as SYNC for
                                // BestEffort and ASYNC otherwise; any failure here is only traced
                                // as a warning and does not fail the message.
                                PMI
                                    .invokeAdapterOutboundAgent(
                                        new MessageKey(alertCtx
                                            .getMessageId(),
                                            MessageDirection.INBOUND),
                                        "JDBC",
                                        qos.equalsIgnoreCase("BestEffort") ? ProcessingMode.SYNC
                                            : ProcessingMode.ASYNC,
                                        "");
                            }
                            catch (Exception t)
                            {
                                TRACE
                                    .warningT(SIGNATURE,
                                        Categories.JDBC,
                                        "Accessing PMI agent failed with:"
                                            + t.toString());
                            }

                            // Leaves the do-while after success; the retry counter is not
                            // advanced.
                            break;
                        }
                        catch (Exception e)
                        {
                            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0112",
                                e);

                            // entry is to be marked invalid in case of error
                            if (cfg_.isEoHandlingLocal())
                            {
                                // Only the id mapper store removes entries here; in the database
                                // store the rows written on this connection are undone by the
                                // rollback below when autocommit is off.
                                idLog.remove(pmk.toString());
                            }

                            // Rollback is only possible with autocommit off; with autocommit on,
                            // statements already executed in this attempt stay in the database.
                            if (!cfg_.getDbAutoCommit())
                            {
                                TRACE
                                    .errorT(SIGNATURE,
                                        Categories.JDBC,
                                        "SOA.apt_jdbc.0047",
                                        "Error processing request, rollback: "
                                            + e);
                                try
                                {
                                    conn.rollback();
                                }
                                catch (Exception e2)
                                {
                                    TRACE.catching(SIGNATURE,
                                        "SOA.apt_jdbc.0048", e2);
                                    TRACE
                                        .errorT(
                                            SIGNATURE,
                                            Categories.JDBC,
                                            "SOA.apt_jdbc.0048",
                                            "Error while performing rollback: "
                                                + e2);
                                }
                            }
                            else
                            {
                                TRACE
                                    .errorT(
                                        SIGNATURE,
                                        Categories.JDBC,
                                        "SOA.apt_jdbc.0049",
                                        "Error processing request, autocommit enabled, NOT rolling back transaction: "
                                            + e);
                            }

                            // TransformException marks the attempt as retryable; SQLException is
                            // reported as a key-table error and aborts at once; any other
                            // exception is reported as ERROR_TRANSFORM and, with parserError still
                            // false, is rethrown below.
                            if (e instanceof TransformException)
                            {
                                statusHistory_.reportError(
                                    "ERROR_TRANSFORM",
                                    new Object[]
                                    { e },
                                    alertCtx);
                                parserError = true;
                            }
                            else if (e instanceof SQLException)
                            {
                                statusHistory_
                                    .reportError(
                                        "ERROR_SQLEXCEPTION_EOTABLE",
                                        new Object[]
                                        {
                                          cfg_
                                              .getEoTable(),
                                          e
                                        },
                                                alertCtx);

                                ExceptionUtil
                                    .throwRecoverModuleException(
                                        "Database error accessing key table '"
                                            + cfg_.getEoTable()
                                            + "': "
                                            + e.toString(),
                                        "DATABASE_ACCESSKEYTABLE_ERROR");
                            }
                            else
                            {
                                statusHistory_.reportError(
                                    "ERROR_TRANSFORM",
                                    new Object[]
                                    { e },
                                    alertCtx);
                            }

                            // Get rid of JDBC resources
                            closeStatement(stmt);
                            // The connection goes back to the pool before any retry so the retry
                            // starts on a fresh one; setting conn and stmt to null keeps the
                            // finally from returning them again if the reconnect fails.
                            resourcePool_.returnResource(conn);
                            stmt = null;
                            conn = null;

                            // Rethrows unless this was a transform failure with retries left; e.g.
                            // with a retry count of 2, failures at retry 0 and 1 retry, a failure
                            // at retry 2 is thrown, giving three attempts; with a count of 0 the
                            // first failure is thrown.
                            if ((retry >= cfg_.getSqlErrorRetryCount())
                                || !parserError)
                            {
                                throw e;
                            }

                            TRACE
                                .warningT(
                                    SIGNATURE,
                                    Categories.JDBC,
                                    cfg_.getChannelName()
                                        + ": Processing failed - will retry immediately");
                            // The retry number is reported 1-based, so the first retry appears as
                            // 1.
                            statusHistory_
                                .reportError(
                                    "RETRY_N",
                                    new Object[]
                                    { new Integer(retry + 1) },
                                            alertCtx);

                            // after setting the conn=null statement, we need
                            // to connect again to retry the update. sets flag
                            // to false. set back to true if reconnect is
                            // successful.
                            isReconnectSucceeded = false;

                            // reconnect

                            if (cfg_.getDBMaxConnectionLimit() == 1)
                            {
                                // Reconnect follows the same timeout rules as the first
                                // acquisition at the top of the method.
                                if (cfg_.getPoolWaitTimeout() > 0)
                                {
                                    conn = (Connection) resourcePool_
                                        .getResource(cfg_
                                            .getPoolWaitTimeout());
                                    TRACE
                                        .infoT(
                                            SIGNATURE,
                                            Categories.JDBC,
                                            " The value for parameter 'PoolWaitTimeout' is: "
                                                + cfg_
                                                    .getPoolWaitTimeout());
                                }
                                else
                                {
                                    // Specifying an arbitrary value
                                    // here,since we wait forever.
                                    conn = (Connection) resourcePool_
                                        .getResource(0);
                                }
                            }
                            else
                            {
                                conn = (Connection) resourcePool_
                                    .getResource(cfg_
                                        .getPoolWaitTimeout());
                            }
                            stmt = conn.createStatement();

                            try
                            {
                                // Unlike the first acquisition, any Throwable from setting the
                                // timeout is swallowed here and traced only at debug level.
                                if (cfg_.getSQLQueryTimeOut() > 0)
                                {
                                    stmt.setQueryTimeout(cfg_
                                        .getSQLQueryTimeOut());
                                }
                            }
                            catch (Throwable t)
                            {
                                if (TRACE.beLogged(Severity.DEBUG))
                                {
                                    TRACE
                                        .catching(SIGNATURE,
                                            "SOA.apt_jdbc.0113",
                                            t);
                                }
                            }

                            isReconnectSucceeded = true;

                        }

                        // Reached only after a retryable failure, because success leaves the loop
                        // by break and other failures throw.
                        retry++;

                    }
                    // Loops again only while the last attempt was a transform failure and the
                    // counter has not passed the configured retry count.
                    while ((retry <= cfg_.getSqlErrorRetryCount())
                        && (parserError));
                }
                else
                {
                    // Nothing to do
                    if (TRACE.beLogged(Severity.DEBUG))
                    {
                        TRACE.debugT(SIGNATURE, Categories.JDBC,
                            "WARNING:*****No document found - nothing to do*****");
                    }
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS,
                        SIGNATURE, "JDBC_SUC_209");
                }

            }
            finally
            {
                // Dropped so each message starts without a transformer.
                processorClass = null;

                // conn is null when the pool never supplied one or when a retry released it and
                // the reconnect failed; in both cases there is nothing to return.
                if (conn != null)
                {

                    closeStatement(stmt);
                    resourcePool_.returnResource(conn);
                    stmt = null;
                }

            }
        }
        catch (ResourcePoolException re)
        {

            /* Log a MessageTrace and a catching with its reference number */
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0114", re);

            // Pool exhaustion or a pool wait timeout is handed over together with the configured
            // limit and timeout, which the helper uses to build its error.
            ExceptionUtil.handleJDBCResourcePoolException(re, cfg_
                .getDBMaxConnectionLimit(), cfg_.getPoolWaitTimeout());
        }

        // Counted as processed only when the body finished without an early return or an escaping
        // exception, including the case of a payload with no content.
        statusHistory_.reportMessageProcessed(alertCtx);
        // in case command defined to execute after message processing then do
        // it here
        if (cfg_.hasOSCommand())
        {
            // An optional operating system command runs after every processed message; its launch
            // is audited first and any failure is audited as a warning without failing the
            // message.
            try
            {
                AuditLog.addAuditLog(pmk, qos, AuditLogStatus.SUCCESS,
                    SIGNATURE, "FILE_SUC_027", new Object[]
                    { cfg_.getOSCommand() });
                // The command runs with the configured timeout and terminate flag, and its
                // standard output and error go to the trace through two TraceWriter instances
                // prefixed with the command text.
                CommandLauncher.exec(
                    cfg_.getOSCommand(),
                    cfg_.getOSCommandTimeout(),
                    cfg_.getOSCommandTerminate(),
                    new TraceWriter(VERSION_ID, SIGNATURE, cfg_
                        .getOSCommand()
                        + " (STDOUT): ", Categories.JDBC, 300),
                    new TraceWriter(VERSION_ID, SIGNATURE, cfg_
                        .getOSCommand()
                        + " (STDERR): ", Categories.JDBC, 300));

            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0050", e);
                TRACE.errorT(SIGNATURE, Categories.JDBC,
                    "SOA.apt_jdbc.0050",
                    "Error {0} excuting command {1} - proceed anyway",
                    new Object[]
                    {
                        e.toString(),
                        cfg_.getOSCommand() 
                    });
                AuditLog.addAuditLog(pmk, qos, AuditLogStatus.WARNING,
                    SIGNATURE, "FILE_ERR_042", new Object[]
                    { cfg_.getOSCommand() });
            }
        }
        // end OS search path

        if (qos.equalsIgnoreCase("BestEffort"))
        {
            // For BestEffort the transformer's result is returned unless it is a
            // DevNullOutputStream, in which case null is returned; every other quality of service
            // falls through to return null at the end.
            if (response instanceof DevNullOutputStream)
            {
                // There is no response from adapter to PI, after message has
                // been processed by the adapter
                TRACE.exiting(SIGNATURE, null);
                return null;
            }
            else
            {
                // Response from adapter to PI, after message has been processed
                // by the adapter
                TRACE.exiting(SIGNATURE, response);
                return response;
            }
        }
        }
        catch (Exception res)
        {
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0115", res);
            // Exceptions raised by the adapter itself carry a resource key and parameters, which
            // are localized for the trace and the audit log; a wrapped cause is logged as is.
            if (res instanceof AAMAwareException)
            {
                // Has been thrown by adapter itself
                AAMAwareException aame = (AAMAwareException) res;
                if (aame.getCause() != null)
                {
                    // Wrapped exception
                    TRACE.errorT(SIGNATURE, Categories.JDBC,
                        "SOA.apt_jdbc.0051",
                        "JDBC Message processing failed with "
                            + aame.getCause());
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                        SIGNATURE, "JDBC_ERR_602", new Object[]
                        { aame.getCause() });
                }
                else
                {
                    TRACE
                        .errorT(SIGNATURE, Categories.JDBC,
                            "SOA.apt_jdbc.0052",
                            "JDBC processing failed: "
                                + LocalizationUtil
                                    .localizeMessage(aame
                                        .getRbKey(), aame
                                        .getParams()));
                    AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                        SIGNATURE, "JDBC_ERR_602", new Object[]
                        {
                            LocalizationUtil.localizeMessage(aame
                                .getRbKey(), aame.getParams()) 
                        });
                }
                // When the failure came after the connection was released for a retry but before a
                // new one was in place, ERROR_RETRY_DBFAILED is reported instead of the
                // exception's own key.
                if (!isReconnectSucceeded)
                {
                    statusHistory_.reportError("ERROR_RETRY_DBFAILED",
                        new Object[]
                        { }, alertCtx);
                    ExceptionUtil.throwRecoverModuleException(res
                        .toString(), "JDBC_ADAPTER_PROCESSING_ERROR",
                        res);
                }
                else
                {
                    statusHistory_.reportError(aame.getRbKey(), aame
                        .getParams(), alertCtx);
                    ExceptionUtil.throwRecoverModuleException(
                        LocalizationUtil.localizeMessage(aame
                            .getRbKey(), aame.getParams()),
                        "JDBC_ADAPTER_PROCESSING_ERROR",
                        (Exception) aame.getCause());
                }
            }
            else
            {
                // Any other exception, including module exceptions raised within the body, is
                // traced, audited, reported as ERROR_MSG and rethrown as a recoverable processing
                // error carrying the original exception.
                TRACE.errorT(SIGNATURE, Categories.JDBC,
                    "SOA.apt_jdbc.0053",
                    "JDBC Adapter processing failed with "
                        + res.toString());
                AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                    SIGNATURE, "JDBC_ERR_602", new Object[]
                    { res.toString() });
                statusHistory_.reportError("ERROR_MSG", new Object[]
                { res }, alertCtx);
                ExceptionUtil.throwRecoverModuleException(res.toString(),
                    "JDBC_ADAPTER_PROCESSING_ERROR", res);
            }
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory is turned into a plain Exception so that it can be audited,
            // reported and rethrown as a recoverable module exception with its own error code.
            String error = "Out of memory error occurred in jdbc";
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0169", e);
            Exception jdbc_ex = new Exception(error);
            TRACE.throwing(SIGNATURE, jdbc_ex);
            AuditLog.addAuditLog(pmk, qos, AuditLogStatus.ERROR,
                SIGNATURE, "JDBC_ERR_602", new Object[]
                { error });
            statusHistory_
                .reportError("ERROR_MSG", new Object[]
                { jdbc_ex }, alertCtx);
            ExceptionUtil.throwRecoverModuleException(jdbc_ex.toString(),
                "JDBC_ADAPTER_OOM", jdbc_ex);
        }
        finally
        {
            threadNameTicket.restoreThreadName();
        }
        TRACE.exiting(SIGNATURE);
        return null;
    }

    public Channel getChannel()
    {
        return channel_;
    }

    /**
     * Sets up the channel: reads the configuration, builds the status monitor, the connection pool
     * and the key store, and, outside server startup and without lazy connect, probes the
     * database; isInitialized becomes true only if none of this failed, and init itself never
     * throws.
     */
    public void init(Channel channel, AdminAdapter handler,
        boolean startupServer)
    {
        final String SIGNATURE = "init(Channel, AdminAdapter, boolean)";
        TRACE.entering(SIGNATURE, new Object[]
                       {
                         XI2JDBC.VERSION,
                         channel.getParty(),
                         channel.getService(),
                         channel.getChannelName()
                       });

        // Initialize the channel object itself
        this.channel_ = channel;
        this.handler = handler;

        XI2JDBCAlertContextInformation alertCtx = null;

        Connection conn = null;
        Statement stmt = null;
        try
        {
            // Recorded even if init later fails.
            startTime = new Date();

            /*
             * Get the configuration provider for read access
             */
            provider_ = CPAConfigurationProvider.getInstance(channel_);

            /*
             * Initialize configuration parameters.
             * 
             * Notice: The following try/catch block needs to be designed in
             * case of further adapters where the cfg_ might be NULL!!!
             */
            try
            {
                // cfg_ is assigned before its init call so the catch block below can still build
                // an alert context and read the channel name after a configuration failure.
                cfg_ = new XI2JDBCConfiguration();
                cfg_.init(provider_, adapterProperties_);

                // Overwrite default context
                alertCtx = new XI2JDBCAlertContextInformation(cfg_);
                // Built from the channel-specific context, replacing any default, so later reports
                // carry this channel's details.
                statusHistory_ = new AAMStatusMonitor(alertCtx);

                // Check if service is suspended
                if (cfg_.checkIfSuspendChannelsForService())
                {
                    // A suspended service is treated as a configuration error, which marks the
                    // channel as not initialized.
                    throw new ConfigurationException(
                        "Adapter mode 'SUSPENDED' found");
                }
            }
            catch (ConfigurationException e)
            {

                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0116", e);

                // See above
                alertCtx = new XI2JDBCAlertContextInformation(cfg_);
                statusHistory_ = new AAMStatusMonitor(alertCtx);

                // Channel configuration NOT activated
                if (e instanceof ConfigurationNotActivatedException)
                {
                    // An inactive channel returns at once: isInitialized stays false and neither
                    // the pool nor the key store is created, so processMessage refuses messages
                    // and stop finds no pool to destroy.
                    TRACE.infoT(SIGNATURE, Categories.JDBC,
                        "Channel {0} configuration is inactive - return",
                        new Object[]
                        { cfg_.getChannelName() });
                    statusHistory_.reportError(e, alertCtx);
                    return;
                }
                else
                {
                    // Configuration errors occurred
                    statusHistory_.reportError(e, alertCtx);
                    // Other configuration errors do not return; the pool and key store are still
                    // created below, but the channel stays uninitialized.
                    errorHappened = true;
                }

            }

            // History settings
            if (statusHistory_ instanceof StatusHistory)
            {
                ((StatusHistory) statusHistory_).setMaxSize(cfg_
                    .getHistoryLength());
            }

            /* Initialize JDBC connection pool */
            resourcePool_ = new JDBCConnectionPool(cfg_);

            // The key store uses the configured EO table and column names only when database
            // persistence is on; any failure to build it is reported and blocks initialization.
            try
            {
                /* Mapping table */
                idLog = new HashWrapper(cfg_.isEoHandlingDb(), cfg_
                    .getEoTable(), cfg_.getEoTableColumnNameId(), cfg_
                    .getEoTableColumnNameTs());
            }
            catch (Exception e)
            {
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0117", e);
                statusHistory_.reportError(
                    "ERROR_SQLEXCEPTION_EOTABLE_INIT", new Object[]
                    {
                        cfg_.getEoTable(),
                        e 
                    },
                            alertCtx);
                errorHappened = true;
            }

            // After an error only the trace entry is written; the connectivity probe and the
            // success report are skipped, so isInitialized stays false.
            if (errorHappened)
            {
                TRACE.errorT(SIGNATURE, Categories.JDBC,
                    "SOA.apt_jdbc.0054", "Configuration error in {0}: {1}",
                    new Object[]
                    { 
                       cfg_.getChannelName(), 
                       statusHistory_.getLastError() 
                    });
            
            }
            else
            {
            	//Connectivity is checked only outside server startup and if lazy connection is active neither for channel nor for service
                if (startupServer == false)
                {
                      // Ends up true when lazy connect is active for either the channel or the
                      // service; the service flag is consulted only when the channel flag is
                      // false.
                      boolean temp = false;
                      //Check if Lazy connection is active for channel
                      if  ( cfg_.checkIfLazyConnectActive() )
                      {
                         temp = cfg_.checkIfLazyConnectActive();
                      }
                      else        //Check if Lazy connection is active for service
                      {
                         temp = cfg_.checkIfLazyConnectionActiveForService();
                      }
                        

                    // The probe runs only when neither lazy connect setting is active, which means
                    // the first message opens the first connection otherwise.
                    if ( !temp )
                    {
                          try
                          {
                                try
                                {
                                    // Get a connection from pool
                                    conn = (Connection) resourcePool_.getResource(-1);
                                    // Creating a statement confirms that the connection from the
                                    // pool is usable; a pool failure is handled by the outer
                                    // catch, a SQL failure by the catch-all of init.
                                    stmt = conn.createStatement();

                                    // In database EO mode a count over the key table checks that
                                    // the table is reachable; a failure is reported but does not
                                    // set errorHappened, so the channel still initializes.
                                    if (cfg_.isEoHandlingDb() && stmt != null)
                                    {
                                        try
                                        {
                                            ResultSet rs = stmt
                                                .executeQuery("SELECT COUNT(*) FROM "
                                                    + cfg_.getEoTable());
                                            if (rs != null)
                                            {
                                                rs.close();
                                            }
                                            rs = null; 
                                        }
                                        catch (SQLException e)
                                        {
                                            TRACE
                                                .catching(
                                                    SIGNATURE,
                                                    "SOA.apt_jdbc.0055", e);
                                            TRACE
                                                .errorT(
                                                    SIGNATURE,
                                                    Categories.JDBC,
                                                    "SOA.apt_jdbc.0055",
                                                    "Configuration problem for EO handling mode 'database persistence': "
                                                        + "Cannot access configured table '"
                                                        + cfg_.getEoTable()
                                                        + "' - check configuration:"
                                                        + e);
                                            statusHistory_
                                                .reportError(
                                                    "ERROR_SQLEXCEPTION_EOTABLE",
                                                    new Object[]
                                                    {
                                                      cfg_
                                                          .getEoTable(),
                                                      e
                                                    },
                                                            alertCtx);
                                        }
                                    }

                                }
                                finally
                                {
                                    // The probe connection is always returned to the pool, whether
                                    // or not the count query succeeded.
                                    if (conn != null)
                                    {
                                        closeStatement(stmt);
                                        resourcePool_
                                            .returnResource(conn);
                                        stmt = null;
                                    }
                                }
                            }
                            catch (ResourcePoolException rep)
                            {

                                /*
                                 * Log a MessageTrace and a catching with its
                                 * reference number
                                 */
                                TRACE.catching(SIGNATURE,
                                    "SOA.apt_jdbc.0118", rep);

                                // Pool errors are passed on with the configured limit and the same
                                // wait argument used for the probe.
                                ExceptionUtil
                                    .handleJDBCResourcePoolException(rep,
                                        cfg_
                                            .getDBMaxConnectionLimit(),
                                        -1);
                            }
                       }
                   }

                // The connection URL is masked and the password printed only as "***" or "<NOT
                // SET>", so no credential reaches the trace.
                TRACE.infoT(SIGNATURE, Categories.JDBC,
                    "JDBC Receiver Adapter initialized with values:\n"
                        + "  jdbcDriver '" + cfg_.getJdbcDriver()
                        + "'\n" + "  cfg_.getJdbcConnectionUrl() '"
                        + StringUtil.getMaskedURL(cfg_
                            .getJdbcConnectionUrl())
                        + "'\n" + "  dbuser '" + cfg_.getDbUser()
                        + "'\n" + "  dbpassword '"
                        + (cfg_.getDbPassword() != null ? "***"
                            : "<NOT SET>") + "'\n"
                        + "  message protocol "
                        + cfg_.getMessageProtocol());

                // Setting the flag and reporting success under the instance lock keeps them
                // together with respect to dispatchMessage, which creates copies under the same
                // lock.
                synchronized (this)
                {
                    isInitialized = true;
                    // AAM initialization success
                    statusHistory_.reportSuccessfulInitialization(alertCtx);
                }
            }
        }
        catch (Exception e)
        {
            // Unexpected failures are reported by their resource key when they are
            // AAMAwareException and under CHANNEL_CONFIG_ERROR_UNEXPECTED otherwise; isInitialized
            // stays false.
            TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0119", e);
            if (e instanceof AAMAwareException)
            {
                AAMAwareException aame = (AAMAwareException) e;
                statusHistory_.reportError(aame.getRbKey(), aame
                    .getParams(), alertCtx);
            }
            else
            {
                statusHistory_.reportError(
                    "CHANNEL_CONFIG_ERROR_UNEXPECTED", new Object[]
                    { e }, alertCtx);
            }
            TRACE.errorT(SIGNATURE, Categories.JDBC,
                "SOA.apt_jdbc.0056", "Error initializing channel: " + e);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Starting only writes the configuration dump file.
     */
    public void start()
    {
        logConfigurationProperties();
    }

    /**
     * Destroys the shared pool, then calls stop on each registered worker copy; because copies
     * have clones_ set to null, on them the call only writes the trace entries.
     */
    public void stop(boolean serviceTermination)
    {
        final String SIGNATURE = "stop(boolean)";
        TRACE.entering(SIGNATURE, new Object[]
                       { 
                         new Boolean(serviceTermination)
                       });
        TRACE.infoT(SIGNATURE, Categories.JDBC, "Stopping " + this);

        // Null exactly on worker copies, so only the channel instance destroys the pool.
        if (clones_ != null)
        {

            if (resourcePool_ != null)
            {
                resourcePool_.destroy();
            }

            // Iterating under the same lock that dispatchMessage uses keeps the set from changing
            // during the loop.
            synchronized (this)
            {
                Iterator ii = clones_.iterator();
                while (ii.hasNext())
                {
                    XI2JDBC clone = (XI2JDBC) ii.next();
                    clone.stop(serviceTermination);
                }
            }
        }
        TRACE.exiting(SIGNATURE);

    }

    /**
     * Reports the channel as inactive to monitoring only when the deactivation cause is SHUTDOWN;
     * other causes are only traced.
     */
    public void deactivate(DeactivateData data)
    {
        final String SIGNATURE = "deactivate(DeactivateData data)";
        TRACE.entering(SIGNATURE);
        TRACE.infoT(SIGNATURE, CATEGORY, "Making Inactive " + this);

        MonitoringManagerFactory monitoringStatus = MonitoringManagerFactory
            .getInstance();
        DeactivateData.DeactivateCause cause = data.getCause();
        if (cause.equals(DeactivateData.DeactivateCause.SHUTDOWN))
        {
            monitoringStatus.getMonitoringManager().reportChannelStatus(
                "http://sap.com/xi/XI/System", "JDBC", channel_,
                ChannelState.INACTIVE, "DEACTIVATE_CHANNEL_001");
        }
        TRACE.exiting(SIGNATURE);

    }

    // helper method
    private void closeStatement(Statement stmt)
    {
        final String SIGNATURE = "closeStatement(Statement stmt)";
        TRACE.entering(SIGNATURE, new Object[]
                       { 
                         stmt 
                       });
        // Close errors are swallowed and traced only at debug level, so cleanup code never fails
        // because of them.
        try
        {
            stmt.close();
        }
        catch (Exception e)
        {
            if (TRACE.beLogged(Severity.DEBUG))
            {
                TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0120", e);
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    private void logConfigurationProperties()
    {
        final String SIGNATURE = "logConfigurationProperties()";
        TRACE.entering(SIGNATURE);
        try
        {
            // The path is relative to the process working directory and contains channel, service
            // and party names, so each channel gets one dump file, overwritten on every start.
            File file = new File(
                "log/services/com.sap.aii.adapter.jdbc.svc/"
                    + "config_" + cfg_.getChannelName() + "_"
                    + cfg_.getServiceName() + "_"
                    + cfg_.getPartyName() + ".txt");
            // Creating the file fails if the directory does not exist; that exception, like every
            // other one here, is only traced.
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            cfg_.dumpConfiguration(fos);

            // write last error info to dump file
            Status lastError;

            // The last recorded error, if any, is appended after the configuration dump so a
            // failed init can be read from the same file.
            if ((lastError = statusHistory_.getLastError()) != null)
            {
                // This writer wraps the same stream, so closing it also closes fos.
                PrintWriter out = new PrintWriter(fos);
                out.println();
                out.println("*** Error Information ***");
                StringUtil.printStringLines(out, lastError
                    .getStatusDescription(true));
                out.flush();
                out.close();
            }

            fos.close();
            
        }
        catch (Exception t)
        {
            // Dump failures are traced at info level and never stop the channel from starting.
            TRACE.infoT(SIGNATURE, Categories.JDBC,
                "dumping properties failed with " + t.toString());
            TRACE.catching("Dumping properties failed", t);
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Helper class for db and map based handling of communication parties ids
     * for duplicate message detection
     */
    class HashWrapper
    {
        /**
         * SQL prefixes are built once in the constructor and stay null when the id mapper is used;
         * their table and column names come from the configuration, while keys are bound as
         * parameters.
         */
        private String SELECT_ID_MAP_SQL = null;

        private String INSERT_ID_MAP_SQL = null;

        private String DELETE_ID_MAP_SQL = null;

        private String CLEANUP_ID_MAPS_SQL = null;

        /**
         * Store used when database persistence is off; entries are created with an archive time.
         */
        MessageIDMapper midmap = MessageIDMapper.getInstance();

        /**
         * Fixed at construction from the configuration; selects between database table and id
         * mapper for every operation.
         */
        boolean inDB;

        /**
         * Key table name, used only in database mode.
         */
        String table;

        /**
         * Column holding the message key.
         */
        String col1;

        /**
         * Column holding the write time, compared by the cleanup.
         */
        String col2;

        boolean dbfirsttime;

        /**
         * Builds the statement prefixes; e.g. table T with columns ID and TS gives "SELECT ID FROM
         * T WHERE ID= ", "INSERT INTO T (ID,TS) VALUES " and "DELETE FROM T WHERE TS < ", to which
         * the callers append "?", "(?,?)" or a quoted limit.
         */
        HashWrapper(boolean dbBased, String table, String col1,
            String col2)
        {
            inDB = dbBased;
            if (inDB)
            {
                dbfirsttime = true;
                this.table = table;
                this.col1 = col1;
                this.col2 = col2;
                SELECT_ID_MAP_SQL = "SELECT " + col1 + " FROM " + table
                    + " WHERE " + col1 + "= ";
                INSERT_ID_MAP_SQL = "INSERT INTO " + table + " (" + col1
                    + "," + col2 + ") VALUES ";
                DELETE_ID_MAP_SQL = "DELETE FROM " + table + " WHERE "
                    + col1 + " = ";
                CLEANUP_ID_MAPS_SQL = "DELETE FROM " + table + " WHERE "
                    + col2 + " < ";
            }
        }

        /**
         * Replaces any entry for the key: the id mapper stores the given status, while the
         * database mode deletes and inserts a row whose second column is the current epoch
         * milliseconds as text, not the status argument; returns false only when the id mapper
         * cannot create the entry.
         */
        boolean putStatus(String key, String status, Statement stmt)
            throws SQLException
        {
            if (!inDB)
            {
                // Entries expire a day after writing: written at 1,000,000 ms they get an archive
                // time of 87,400,000 ms.
                long archiveAfter = new Date().getTime()
                    + (GARBAGE_COLLECTOR_TIMER);
                // The old entry is removed first so that rewriting a key, e.g. from "PENDING" to a
                // timestamp, creates a fresh mapping.
                midmap.remove(key);
                try
                {
                    midmap.createIDMap(key, status, archiveAfter, true);
                }
                catch (UtilException me)
                {
                    XI2JDBC.TRACE.catching("Cannot create IDMap", me);
                    return false;
                }
            }
            else
            {
                // key is bound as parameter on the statement's connection
                PreparedStatement delete = stmt.getConnection()
                    .prepareStatement(DELETE_ID_MAP_SQL + "?");
                try
                {
                    delete.setString(1, key);
                    delete.executeUpdate();
                }
                finally
                {
                    delete.close();
                }
                // Uses the statement's connection, so with autocommit off the delete and insert
                // join the message transaction and are committed or rolled back with it.
                PreparedStatement insert = stmt.getConnection()
                    .prepareStatement(INSERT_ID_MAP_SQL + "(?,?)");
                try
                {
                    insert.setString(1, key);
                    insert.setString(2, new Long(new Date().getTime())
                        .toString());
                    insert.executeUpdate();
                }
                finally
                {
                    insert.close();
                }
            }
            return true;
        }

        /**
         * Returns null when no entry exists; the id mapper returns the stored status, while the
         * database returns "EXISTS" for any matching row, so callers cannot see "PENDING" from the
         * database.
         */
        String getStatus(String key, Statement stmt) throws SQLException
        {
            if (!inDB)
            {
                return midmap.getMappedId(key);
            }
            else
            {
                // FIXME test sql syntax across DBs or isolate always!
                PreparedStatement select = stmt.getConnection()
                    .prepareStatement(SELECT_ID_MAP_SQL + "?");
                try
                {
                    select.setString(1, key);
                    ResultSet rs = select.executeQuery();
                    // The result set is closed explicitly only on a hit; in both cases the
                    // prepared statement is closed in the finally.
                    if (rs.next())
                    {
                        rs.close();
                        return "EXISTS";
                    }
                    return null; // does not exist
                }
                finally
                {
                    select.close();
                }
            }
        }

        /**
         * Only the id mapper entry is removed; database rows are not touched here.
         */
        void remove(String key)
        {
            if (!inDB)
            {
                midmap.remove(key,false);
            }
        }

        // helper to keep db table clean
        int doGarbageCollectionInDB(Statement stmt) throws SQLException
        {
            // Deletes rows whose time column is below now minus one day: at now =
            // 1,000,000,000,000 ms the limit is 999,913,600,000, appended as a quoted literal; the
            // return value is the number of deleted rows.
            return stmt.executeUpdate(CLEANUP_ID_MAPS_SQL
                + "'"
                + (new Date().getTime() - (GARBAGE_COLLECTOR_TIMER))
                + "'");
        }

    }

    /**
     * Dereferences cfg_, so it needs init to have assigned the configuration; stop and the
     * dispatcher trace use it.
     */
    public String toString()
    {
        return "XI2JDBC[" + cfg_.getPartyName() + ":"
            + cfg_.getServiceName() + ":" + cfg_.getChannelName() + "]";
    }

    /**
     * Constructor for XI2JDBC.
     * 
     * @param ctx
     */
    public XI2JDBC(ApplicationServiceContext ctx)
    {
        // Timestamps written as status values are therefore in GMT.
        IDLOG_DATE_FORMAT.setTimeZone(TZ_GMT);
        // Starting the cleanup clock at construction delays the first key-table cleanup on this
        // instance by a full day.
        this.lastMessageTime = System.currentTimeMillis();
        this.adapterProperties_ = ctx.getServiceState().getProperties();
        // Only the channel instance gets a set; copies leave it null.
        this.clones_ = new HashSet<XI2JDBC>();
    }

    /**
     * Helper constructor used to create copies for parallel processing.
     * 
     * @param original
     *            The XI2JDBC instance which should be cloned.
     */
    public XI2JDBC(XI2JDBC original)
    {
        // Initalized expencive or frequently needed data only
        this.adapterProperties_ = original.adapterProperties_;
        // Copies share configuration, channel, key store, status monitor and pool by reference, so
        // they see and affect the same state as the channel instance; lastMessageTime is not set
        // and stays 0.
        this.cfg_ = original.cfg_;
        this.channel_ = original.channel_;
        this.handler = original.handler;
        this.idLog = original.idLog;
        this.isInitialized = original.isInitialized;
        this.provider_ = original.provider_;
        this.statusHistory_ = original.statusHistory_;
        this.startTime = original.startTime;
        this.resourcePool_ = original.resourcePool_;

        // Uninitalized values are null or set to default values
        this.clones_ = null;
        this.errorHappened = false;
        // A private formatter per copy because SimpleDateFormat must not be used by several
        // threads at once.
        this.IDLOG_DATE_FORMAT = new SimpleDateFormat(
            "yyyyMMdd-HHmmss-SSS");
        IDLOG_DATE_FORMAT.setTimeZone(TZ_GMT);
    }

    /**
     * Getter for XI2JDBCConfiguration instance.
     * 
     * @return The XI2JDBCConfiguration instance.
     */
    XI2JDBCConfiguration getConfiguration()
    {
        return cfg_;
    }

    /**
     * Method to get the database connection for use for asynchronous alerts
     * 
     * @return conn a database connection
     */
    Connection getDBConnection()
    {
        // Returns null instead of throwing when the pool cannot supply a connection, so callers
        // must check for null.
        java.sql.Connection conn;
        try
        {
            // Passes 5000 as the pool wait argument; any ResourcePoolException is turned into a
            // null result.
            conn = (Connection) resourcePool_.getResource(5000);
        }
        catch (ResourcePoolException e)
        {
            conn = null;
        }
        return conn;
    }

}
